/*
 * Models a protein-percentage filter chip whose bounds are stored in percent and convert to and
 * from units of 5 percent. Any upper bound of 55 or more is shown and serialized as 100. Equality
 * and hashing use only the lower bound. The Parcel stores from and then to, and the serializer
 * leaves out any bound that is not positive.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringIds
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOProteinPerPortionPercentChipModel(private val from: Int, private val to: Int): DisplayableDto, Parcelable {

    override fun getId(): Int {
        return to
    }

    override fun getDisplayOrder(): Int {
        return from
    }

    /**
     * Integer division truncates, so from 12 gives 2 units, and ofUnits(2, ...) rebuilds it as 10.
     */
    val fromUnits: Int
        get() = (displayOrder/5)

    val toUnits: Int
        get() = (id/5)

    /**
     * For example, to 50 stays 50, while to 55 or to 70 becomes 100.
     */
    private val cappedTo: Int
        get() = if (to < 55) to else 100

    override fun getDisplayText(isShort: Boolean, context: Context): String {
        // For example, from 20 and to 60 gives the protein_label text followed by " 20-100%".
        return context.getString(StringIds.protein_label) + " " + displayOrder + "-" + cappedTo + "%"
    }

    /**
     * Chips with the same lower bound compare equal whatever their upper bounds are.
     */
    override fun equals(o: Any?): Boolean {
        return (o is DTOProteinPerPortionPercentChipModel) && (o.displayOrder == displayOrder)
    }

    override fun hashCode(): Int {
        return displayOrder
    }

    override fun writeToParcel(dest: Parcel, flags: Int){
        dest.apply {
            writeInt(from)
            writeInt(to)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class DTOProteinPerPortionPercentRangeSerializer: JsonSerializer<DTOProteinPerPortionPercentChipModel> {
        override fun serialize(
                src: DTOProteinPerPortionPercentChipModel?,
                typeOfSrc: Type?,
                context: JsonSerializationContext?
        ): JsonElement {
            return JsonObject().also { convertedJSONProperties ->

                src?.let {

                    // The guard tests the raw upper bound, but the value written is cappedTo, so
                    // to 55 is sent as 100.
                    if (it.displayOrder > 0) {
                        convertedJSONProperties.addProperty("from", it.displayOrder)
                    }
                    if (it.id > 0) {
                        convertedJSONProperties.addProperty("to", it.cappedTo)
                    }
                }
            }
        }
    }

    class ProteinPercentCreator: Parcelable.Creator<DTOProteinPerPortionPercentChipModel>{
        /**
         * The reads must follow writeToParcel's order: from, then to.
         */
        override fun createFromParcel(parcel: Parcel): DTOProteinPerPortionPercentChipModel {
            return DTOProteinPerPortionPercentChipModel(
                    from = parcel.readInt(),
                    to = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DTOProteinPerPortionPercentChipModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DTOProteinPerPortionPercentChipModel> = ProteinPercentCreator()

        /**
         * Each unit is 5 percent, so ofUnits(4, 11) gives from 20 and to 55, which then displays
         * and serializes as 100.
         */
        fun ofUnits(unitFrom: Int, unitTo: Int): DTOProteinPerPortionPercentChipModel{
            return DTOProteinPerPortionPercentChipModel((unitFrom*5), (unitTo*5))
        }
    }
}
