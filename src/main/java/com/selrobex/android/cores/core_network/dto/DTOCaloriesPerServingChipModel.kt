/*
 * Models a calories-per-serving filter chip as an integer range. It shows the range as localized
 * text in calories or kilojoules, writes it to JSON for search requests and writes it to a Parcel.
 * The lower bound from doubles as displayOrder and the upper bound to as id, and the display text,
 * equality and serialized values all key off these two. In kilojoules the display picks fixed
 * texts by the lower bound, while JSON output adjusts the bounds through getFromValue and
 * getToValue.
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

/**
 * Both bounds default to 0, and a bound of 0 is left out of the JSON.
 */
class DTOCaloriesPerServingChipModel(private val from: Int = 0, private val to: Int = 0) :
    DisplayableDto, Parcelable {

    override fun getId(): Int =
        to

    override fun getDisplayText(isKilojoules: Boolean, context: Context) =
        if (isKilojoules) {
            context.run {
                // In kilojoules the text depends only on the lower bound. The values 0, 100 and
                // 250 select fixed ranges, and any other lower bound falls to the more_than text,
                // so the upper bound is never shown.
                when (displayOrder) {
                    0 -> getString(
                        R.string.less_than,
                        getString(
                            R.string.kilojoules_per_serving,
                            "450"
                        )
                    )
                    100 -> getString(
                        R.string.kilojoules_per_serving,
                        getString(
                            R.string.value_range,
                            "450",
                            "1050"
                        )
                    )
                    250 -> getString(
                        R.string.kilojoules_per_serving,
                        getString(
                            R.string.value_range,
                            "1050",
                            "2100"
                        )
                    )
                    else -> getString(
                        R.string.more_than,
                        getString(
                            R.string.kilojoules_per_serving,
                            "2100"
                        )
                    )
                }
            }
        } else {
            context.run {
                when (displayOrder) {
                    // Worked case: from 0, to 99 gives the less_than text around
                    // calories_per_serving of 100, since the shown value is to + 1.
                    0 -> getString(
                        R.string.less_than,
                        getString(
                            R.string.calories_per_serving,
                            (id + 1).toString()
                        )
                    )
                    // Lower bounds 100 and 250 both show the stored range as-is; e.g. from 100, to
                    // 249 shows 100 and 249. Any other lower bound shows from - 1, so from 500
                    // gives the more_than text with 499.
                    100 -> getString(
                        R.string.calories_per_serving,
                        getString(
                            R.string.value_range,
                            displayOrder.toString(),
                            id.toString()
                        )
                    )
                    250 -> getString(
                        R.string.calories_per_serving,
                        getString(
                            R.string.value_range,
                            displayOrder.toString(),
                            id.toString()
                        )
                    )
                    else -> getString(
                        R.string.more_than,
                        getString(
                            R.string.calories_per_serving,
                            (displayOrder - 1).toString()
                        )
                    )
                }
            }
        }

    override fun getDisplayOrder(): Int =
        from

    /**
     * Equality and hashCode use only the lower bound, so two chips with the same from but
     * different to are equal and collide in sets and maps.
     */
    override fun equals(other: Any?): Boolean =
        other is DTOCaloriesPerServingChipModel && other.displayOrder == displayOrder

    override fun hashCode() = displayOrder

    override fun describeContents() = 0

    /**
     * Writes from, then to; CREATOR reads them back in that order, so the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(from)
            writeInt(to)
        }
    }

    // In kilojoules, a lower bound of 100 is sent as 107
    fun getFromValue(isKj: Boolean): Int =
        if (isKj) {
            when (displayOrder) {
                100 -> 107
                else -> displayOrder
            }
        } else {
            displayOrder
        }

    // In kilojoules, an upper bound of 99 is sent as 106
    fun getToValue(isKj: Boolean): Int =
        if (isKj) {
            when (id) {
                99 -> 106
                else -> id
            }
        } else {
            id
        }

    class DTOCaloriesPerServingRangeSerializer(
        val appContext: Context,
        val isKilojoules: Boolean
    ) : JsonSerializer<DTOCaloriesPerServingChipModel> {
        override fun serialize(
            src: DTOCaloriesPerServingChipModel?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null src yields an empty object rather than JSON null.
            val json = JsonObject()
            with(json) {
                src?.let {
                    // Bounds of 0 or below are left out. In kilojoules a chip from 0 to 99 becomes
                    // {"to":106}, and one from 100 to 249 becomes {"from":107,"to":249}.
                    if (it.displayOrder > 0) addProperty("from", it.getFromValue(isKilojoules))
                    if (it.id > 0) addProperty("to", it.getToValue(isKilojoules))
                }
            }
            return json
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOCaloriesPerServingChipModel> = object :
            Parcelable.Creator<DTOCaloriesPerServingChipModel> {
            override fun createFromParcel(source: Parcel): DTOCaloriesPerServingChipModel {
                return DTOCaloriesPerServingChipModel(source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<DTOCaloriesPerServingChipModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
