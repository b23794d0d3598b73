/*
 * Groups meal plan entries into ten fixed buckets, one per MealType, and reports three things for
 * each bucket: the joined entry names, whether any entry is a recipe, and the summed energy.
 * addEntries routes each entry to the bucket whose type is the same instance as the entry's meal.
 * That bucket appends the entry and adds its energy to a running total. Buckets are never cleared,
 * so repeated addEntries calls accumulate and the getters reflect everything added so far.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import java.util.Objects
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

class MealSummary {
    /**
     * Each field is one bucket fixed to its MealType, and the getters read these fields directly,
     * so supporting another meal type needs a new field, a routing call in addEntries and its own
     * getters.
     */
    private val preBreakfast = MealGroup(MealType.PreBreakfast)
    private val breakfast = MealGroup(MealType.Breakfast)
    private val secondBreakfast = MealGroup(MealType.SecondBreakfast)
    private val elevenses = MealGroup(MealType.Elevenses)
    private val lunch = MealGroup(MealType.Lunch)
    private val afternoonTea = MealGroup(MealType.AfternoonTea)
    private val tea = MealGroup(MealType.Tea)
    private val dinner = MealGroup(MealType.Dinner)
    private val supper = MealGroup(MealType.Supper)
    private val other = MealGroup(MealType.Other)

    /**
     * Names are joined in insertion order with a comma and a space, so entries "Oats" then "Toast"
     * give "Oats, Toast", and a bucket with no entries yields a string with no names; every names
     * getter below works the same way.
     */
    fun getPreBreakfastNames(): String = StreamSupport.stream(preBreakfast.entries)
        .map { it.name }.collect(Collectors.joining(", "))

    fun hasPreBreakfastRecipe(): Boolean = preBreakfast.hasRecipe()

    fun getPreBreakfastCalories(): Double = preBreakfast.calories

    fun getBreakfastNames(): String = StreamSupport.stream(breakfast.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasBreakfastRecipe(): Boolean = breakfast.hasRecipe()

    fun getBreakfastCalories(): Double = breakfast.calories

    fun getSecondBreakfastNames(): String = StreamSupport.stream(secondBreakfast.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasSecondBreakfastRecipe(): Boolean = secondBreakfast.hasRecipe()

    fun getSecondBreakfastCalories(): Double = secondBreakfast.calories

    fun getElevensesNames(): String = StreamSupport.stream(elevenses.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasElevensesRecipe(): Boolean = elevenses.hasRecipe()

    fun getElevensesCalories(): Double = elevenses.calories

    fun getLunchNames(): String = StreamSupport.stream(lunch.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasLunchRecipe(): Boolean = lunch.hasRecipe()

    fun getLunchCalories(): Double = lunch.calories

    fun getAfternoonTeaNames(): String = StreamSupport.stream(afternoonTea.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasAfternoonTeaRecipe(): Boolean = afternoonTea.hasRecipe()

    fun getAfternoonTeaCalories(): Double = afternoonTea.calories

    fun getTeaNames(): String = StreamSupport.stream(tea.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasTeaRecipe(): Boolean = tea.hasRecipe()

    fun getTeaCalories(): Double = tea.calories

    fun getDinnerNames(): String = StreamSupport.stream(dinner.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasDinnerRecipe(): Boolean = dinner.hasRecipe()

    fun getDinnerCalories(): Double = dinner.calories

    fun getSupperNames(): String = StreamSupport.stream(supper.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasSupperRecipe(): Boolean = supper.hasRecipe()

    fun getSupperCalories(): Double = supper.calories

    fun getOtherNames(): String = StreamSupport.stream(other.entries)
            .map { it.name }.collect(Collectors.joining(", "))

    fun hasOtherRecipe(): Boolean = other.hasRecipe()

    fun getOtherCalories(): Double = other.calories

    /**
     * Every entry is offered to all ten buckets in turn, and at most one accepts it because each
     * bucket holds a distinct type. An entry whose meal matches none of the ten is not stored
     * anywhere. Passing the same entry twice counts its name and energy twice.
     */
    fun addEntries(entries: List<MealPlanEntry>) {
        entries.forEach { entry: MealPlanEntry ->
            addEntryIfSameMeal(
                preBreakfast,
                entry
            )
            addEntryIfSameMeal(
                breakfast,
                entry
            )
            addEntryIfSameMeal(
                secondBreakfast,
                entry
            )
            addEntryIfSameMeal(
                elevenses,
                entry
            )
            addEntryIfSameMeal(
                lunch,
                entry
            )
            addEntryIfSameMeal(
                afternoonTea,
                entry
            )
            addEntryIfSameMeal(
                tea,
                entry
            )
            addEntryIfSameMeal(
                dinner,
                entry
            )
            addEntryIfSameMeal(
                supper,
                entry
            )
            addEntryIfSameMeal(
                other,
                entry
            )
        }
    }

    private fun addEntryIfSameMeal(
        mealGroup: MealGroup,
        mealPlanEntry: MealPlanEntry
    ) {
        // The comparison is by reference identity, not equals, so the entry's meal must be the
        // very same MealType instance as the bucket's.
        if (mealPlanEntry.meal === mealGroup.mealType) {
            mealGroup.addEntry(mealPlanEntry)
        }
    }

    private inner class MealGroup(val mealType: MealType) {
        /**
         * Entries keep the order in which addEntries delivered them, and that order sets the order
         * of the joined names.
         */
        val entries: MutableList<MealPlanEntry> =
            ArrayList()
        /**
         * Running total starting at 0.0 and changed only by addEntry; entries of 250.0 and 120.5
         * give 370.5.
         */
        var calories = 0.0
            private set

        fun addEntry(mealPlanEntry: MealPlanEntry) {
            entries.add(mealPlanEntry)
            // Energy is summed when an entry is inserted, so the total never needs recomputing,
            // but it never shrinks either, since nothing removes entries.
            calories += mealPlanEntry.getEnergyPerEntry()
        }

        fun hasRecipe(): Boolean {
            val list = entries
            // An empty bucket answers false at once; otherwise the loop returns true on the first
            // recipe entry and false when it finds none.
            if (Objects.nonNull(list) && list.isEmpty()) return false
            for (mpe in list) {
                if (mpe.isRecipe) return true
            }
            return false
        }
    }
}
