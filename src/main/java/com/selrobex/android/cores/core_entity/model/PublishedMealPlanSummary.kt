/*
 * Describes a published meal plan: ids, a list of catalogue ids, name, day count, description,
 * timestamps and nutrients. writeToParcel and createFromParcel walk the fields in the same order.
 * The nutrients object reads and writes its own part at the end of the same parcel.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class PublishedMealPlanSummary (
    var id: Long = 0,
    var userId: Long = 0,
    var catalogueId: Long = 0,
    var mealPlanCatalogueIds: List<Number> = mutableListOf(),
    var name: String = "",
    var dayCount: Int = 0,
    var description: String = "",
    var createdTime: Long = 0,
    var updatedTime: Long = 0,
    var nutrients: MealPlanSummaryNutrients = MealPlanSummaryNutrients()
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(userId)
        dest.writeLong(catalogueId)
        // The list is length-prefixed. For example, ids [5, 9] go out as int 2, then long 5 and
        // long 9, and the reader uses that count to know how many longs to take before the name.
        dest.writeInt(mealPlanCatalogueIds.size)
        mealPlanCatalogueIds.forEach {
            // Each Number is narrowed with toLong, so a Double 2.7 is written as 2.
            dest.writeLong(it.toLong())
        }
        dest.writeString(name)
        dest.writeInt(dayCount)
        dest.writeString(description)
        dest.writeLong(createdTime)
        dest.writeLong(updatedTime)
        // Nutrients come last, matching MealPlanSummaryNutrients.CREATOR reading from the same
        // parcel after updatedTime.
        nutrients.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublishedMealPlanSummary> {
        override fun createFromParcel(parcel: Parcel): PublishedMealPlanSummary {
            return PublishedMealPlanSummary(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                arrayListOf<Long>().apply {
                    repeat(parcel.readInt()) { add(parcel.readLong()) }
                },
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                MealPlanSummaryNutrients.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PublishedMealPlanSummary?> {
            return arrayOfNulls(size)
        }
    }
}
