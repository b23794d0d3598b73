/*
 * Models a carbohydrate percentage range chip built on 5-percent steps. It is shown as a label and
 * sent in search JSON, with the upper bound clamped to 100 from 55 upward. from serves as the
 * display order and to as the id. Equality and hashCode use only from, and the Parcel writes and
 * CREATOR reads the two ints in the same order.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.selrobex.android.R
import java.lang.reflect.Type

class DTOCarbohydratePerPortionPercentChipModel(private val from: Int, private val to: Int) :
    DisplayableDto, Parcelable {

    // An upper bound of 55% or more is treated as 100%
    private val clampedTo: Int get() = if (id >= 55) 100 else id

    override fun getId(): Int =
        to

    override fun getDisplayText(isKilojoules: Boolean, context: Context) =
        context.getString(R.string.carbohydrate) + " $displayOrder-$clampedTo%"

    override fun getDisplayOrder(): Int =
        from

    override fun equals(other: Any?): Boolean =
        other is DTOCarbohydratePerPortionPercentChipModel && other.displayOrder == displayOrder

    /**
     * Steps use integer division, so a bound of 12 gives step 2, which fromSteps turns back into
     * 10; only multiples of 5 round-trip.
     */
    fun getFromStep(): Int = displayOrder / 5
    fun getToStep(): Int = id / 5

    override fun hashCode() = displayOrder

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(from)
            writeInt(to)
        }
    }

    class DTOCarbohydratePerPortionPercentRangeSerializer :
        JsonSerializer<DTOCarbohydratePerPortionPercentChipModel> {

        override fun serialize(
            src: DTOCarbohydratePerPortionPercentChipModel?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val json = JsonObject()
            with(json) {
                src?.let {
                    // A from of 0 is omitted and so is a to of 0, so the range 0-55 is sent as
                    // {"to":100}.
                    if (it.displayOrder > 0) addProperty("from", it.displayOrder)
                    if (it.id > 0) addProperty("to", it.clampedTo)
                }
            }
            return json
        }
    }

    companion object {
        /**
         * Worked case: fromSteps(2, 11) builds from 10, to 55, which displays as 10-100% and
         * serializes as {"from":10,"to":100}.
         */
        fun fromSteps(fromStep: Int, toStep: Int): DTOCarbohydratePerPortionPercentChipModel =
            DTOCarbohydratePerPortionPercentChipModel(fromStep * 5, toStep * 5)

        @JvmField
        val CREATOR: Parcelable.Creator<DTOCarbohydratePerPortionPercentChipModel> = object :
            Parcelable.Creator<DTOCarbohydratePerPortionPercentChipModel> {
            override fun createFromParcel(source: Parcel): DTOCarbohydratePerPortionPercentChipModel =
                DTOCarbohydratePerPortionPercentChipModel(source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<DTOCarbohydratePerPortionPercentChipModel?> =
                arrayOfNulls(size)
        }
    }
}
