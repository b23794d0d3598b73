/*
 * Holds a summary of a published meal plan (ids, catalogue ids, name, calories, description,
 * timestamps and nutrient totals) and moves it through an Android Parcel. writeToParcel writes the
 * fields in constructor order, then passes the same parcel on to MealPlanSummaryNutrients.
 * createFromParcel must read in exactly that order, or every later field shifts.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class MealPlanCataloguePublishedMealPlanSummary(
    var id: Long = 0L,
    var createdByFacebookUserId: Long = 0L,
    var referenceMealPlanId: Long = 0L,
    var mealPlanCatalogueIds: MutableList<Number> = mutableListOf(),
    var name: String = "",
    var calories: Int = 0,
    var description: String = "",
    var modifiedDateTimeMillis: Long = 0L,
    var createDateTimeMillis: Long = 0L,
    var nutrients: MealPlanSummaryNutrients = MealPlanSummaryNutrients()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(createdByFacebookUserId)
            writeLong(referenceMealPlanId)
            // The size prefix tells the reader how many longs follow; for example, ids [3, 7] are
            // written as 2, 3L, 7L.
            writeInt(mealPlanCatalogueIds.size)
            // Each Number is narrowed with toLong, so a Double such as 2.9 comes back as 2L.
            mealPlanCatalogueIds.forEach { id ->
                writeLong(id.toLong())
            }
            writeString(name)
            writeInt(calories)
            writeString(description)
            writeLong(modifiedDateTimeMillis)
            writeLong(createDateTimeMillis)
            nutrients.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MealPlanCataloguePublishedMealPlanSummary> {
        override fun createFromParcel(parcel: Parcel): MealPlanCataloguePublishedMealPlanSummary {
            return MealPlanCataloguePublishedMealPlanSummary(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
            mutableListOf<Number>().apply {
                // The count is read once, when the range is built and before any id is read, so
                // the list comes back as the written number of Longs.
                for (i in 0 until parcel.readInt()) {
                    this.add(parcel.readLong())
                }
            },
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                MealPlanSummaryNutrients.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MealPlanCataloguePublishedMealPlanSummary?> {
            return arrayOfNulls(size)
        }
    }
}
