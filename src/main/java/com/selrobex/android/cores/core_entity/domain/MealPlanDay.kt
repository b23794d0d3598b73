/*
 * Holds one day of a meal plan as a position and a nullable list of entries, and derives filtered
 * copies and nutrient totals from it. Every filter and total treats a null entries list as empty,
 * and the totals all sum through the private sumNutrients. The companion CREATOR and writeToParcel
 * share one format: the position, a 0/1 presence flag, then the size and each entry, so null
 * entries survive the round trip as null.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.IMealType

open class MealPlanDay @JvmOverloads constructor(
    open var position: Int = 0,
    open var entries: List<MealPlanEntry>? = mutableListOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MealPlanDay> {
        override fun createFromParcel(parcel: Parcel): MealPlanDay {
            val position = parcel.readInt()

            val isMutableListNotNull = parcel.readInt() != 0
            val entries = if (isMutableListNotNull) {
                val size = parcel.readInt()
                mutableListOf<MealPlanEntry>().apply {
                    for (index in 0 until size) {
                        // readParcelable returns null for a null slot, and such items are dropped,
                        // so the rebuilt list can be shorter than size.
                        val item :MealPlanEntry? = parcel.readParcelable(MealPlanDay::class.java.classLoader)
                        if (item != null) {
                            add(item)
                        }
                    }
                }
            } else {
                null
            }

            return MealPlanDay(position, entries)
        }

        override fun newArray(size: Int): Array<MealPlanDay?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Copies each entry with its mealPlanId set to 0, and turns a null list into an empty one.
     */
    open fun copyWithoutIds(): MealPlanDay = MealPlanDay(
        position = position,
        entries = entries?.map { entry ->
            entry.copy().apply { mealPlanId = 0L }
        } ?: emptyList()
    )

    /**
     * Entries come out grouped in the order of enabledMealTypes, not in their original order. With
     * types [Dinner, Breakfast] and entries [B1, D1, B2], the result is [D1, B1, B2], and a type
     * listed twice repeats its entries.
     */
    open fun filterByMealTypes(enabledMealTypes: List<IMealType>): MealPlanDay = MealPlanDay(
        position = position,
        entries = enabledMealTypes.flatMap { eachEnabledMealType ->
            entries?.filter { entry ->
                entry.meal == eachEnabledMealType
            } ?: emptyList()
        }
    )

    open fun filterByMealType(mealType: IMealType): MealPlanDay = MealPlanDay(
        position = position,
        entries = entries?.filter { entry -> entry.meal == mealType } ?: emptyList()
    )

    open fun getEntriesForMeal(meal: IMealType): List<MealPlanEntry> =
        entries?.filter { entry -> entry.meal == meal } ?: emptyList()

    open fun getTotalsForMeal(mealType: MealType): NutritionTotals {
        return sumNutrients(entries?.filter { entry -> entry.meal == mealType } ?: emptyList())
    }

    /**
     * Recomputed from the entries on each read.
     */
    open val totals: NutritionTotals
        get() = sumNutrients(entries ?: emptyList())

    open fun hasEntries(): Boolean = entries?.isNotEmpty() ?: false

    private fun sumNutrients(entriesForTotal: List<MealPlanEntry>): NutritionTotals {
        var energy = 0.0
        var fat = 0.0
        var carbs = 0.0
        var protein = 0.0
        var cholesterol = 0.0
        var sugar = 0.0
        var fiber = 0.0
        var sodium = 0.0
        var netCarbs = 0.0

        for (entry in entriesForTotal) {
            energy += entry.energyPerEntry
            fat += entry.fatPerEntry
            carbs += entry.carbohydratePerEntry
            protein += entry.proteinPerEntry
            cholesterol += entry.cholesterolPerEntry
            sugar += entry.sugarPerEntry
            fiber += entry.fiberPerEntry
            sodium += entry.sodiumPerEntry
            netCarbs += entry.netCarbsPerEntry
        }

        // The argument order follows the NutritionTotals constructor, not the order of the sums
        // above.
        return NutritionTotals(energy, carbs, protein, fat, sugar, fiber, sodium, cholesterol, netCarbs)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(position)
            val currentEntries = entries
            if (currentEntries == null) {
                // The presence flag lets createFromParcel tell a null list from an empty one.
                writeInt(0) // Boolean.FALSE
            } else {
                writeInt(1) // Boolean.TRUE
                writeInt(currentEntries.size)
                currentEntries.forEach { item ->
                    writeParcelable(item, flags)
                }
            }
        }
    }
}
