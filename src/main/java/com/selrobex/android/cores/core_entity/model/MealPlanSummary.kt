/*
 * Describes one summary entry of a meal plan, with its bounds, catalogue ids, sort order and
 * nutrients, and copies it to and from an Android Parcel. MealPlan2 uses sortOrder to pick a
 * summary for a goal. It also writes each summary inline into its own parcel, so this field order
 * is part of MealPlan2's parcel layout as well.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class MealPlanSummary(
    var id: Long = 0,
    var lowerBound: Long = 0,
    var upperBound: Long = 0,
    var mealPlanCatalogueIds: MutableList<Long> = mutableListOf(),
    var name: String = "",
    var sortOrder: Int = 0,
    var description: String = "",
    var startValue: Long = 0,
    var endValue: Long = 0,
    var nutrients: MealPlanSummaryNutrients = MealPlanSummaryNutrients()
) : Parcelable {
    /**
     * Reads in writeToParcel's order: three longs, then the id count followed by that many longs,
     * then the strings and numbers, and finally the nutrients inline.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        mutableListOf<Long>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(parcel.readLong())
            }
        },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        MealPlanSummaryNutrients.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(lowerBound)
        parcel.writeLong(upperBound)
        parcel.writeInt(mealPlanCatalogueIds.size)
        for (item in mealPlanCatalogueIds) {
            parcel.writeLong(item)
        }
        parcel.writeString(name)
        parcel.writeInt(sortOrder)
        parcel.writeString(description)
        parcel.writeLong(startValue)
        parcel.writeLong(endValue)
        // The nutrients are written without class information, so the constructor reads them back
        // with MealPlanSummaryNutrients.CREATOR at exactly this position.
        nutrients.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MealPlanSummary> {
        override fun createFromParcel(parcel: Parcel): MealPlanSummary {
            return MealPlanSummary(parcel)
        }

        override fun newArray(size: Int): Array<MealPlanSummary?> {
            return arrayOfNulls(size)
        }
    }
}
