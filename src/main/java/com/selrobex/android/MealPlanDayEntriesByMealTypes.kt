/*
 * Sorts one day's meal plan entries into ten fixed buckets, one per listed MealType, and answers
 * per-meal questions about them. addEntries offers each entry to every bucket. The inner
 * MealTypeBucket keeps only entries whose meal equals its own type, appending them and adding
 * their energy to a running calorie total. The per-meal getters then read one bucket: whether any
 * entry is a recipe, the entry names joined into one string, or the calorie sum. Buckets only grow
 * and are never cleared, so the getters reflect every entry added so far and should be read after
 * all addEntries calls.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

class MealPlanDayEntriesByMealTypes() {
    /**
     * Each bucket holds a distinct meal type, so an entry lands in at most one bucket; an entry
     * whose meal matches none of these ten is silently dropped.
     */
    private val preBreakfast = MealTypeBucket(MealType.PreBreakfast)
    private val breakfast = MealTypeBucket(MealType.Breakfast)
    private val secondBreakfast = MealTypeBucket(MealType.SecondBreakfast)
    private val elevenses = MealTypeBucket(MealType.Elevenses)
    private val lunch = MealTypeBucket(MealType.Lunch)
    private val afternoonTea = MealTypeBucket(MealType.AfternoonTea)
    private val tea = MealTypeBucket(MealType.Tea)
    private val dinner = MealTypeBucket(MealType.Dinner)
    private val supper = MealTypeBucket(MealType.Supper)
    private val other = MealTypeBucket(MealType.Other)

    /**
     * Appends without de-duplication or reset, so passing the same list twice doubles both the
     * entries and the calorie totals.
     */
    fun addEntries(entries: List<MealPlanEntry>) {
        entries.forEach { entry ->
            preBreakfast.addToBucketOrSkip(entry)
            breakfast.addToBucketOrSkip(entry)
            secondBreakfast.addToBucketOrSkip(entry)
            elevenses.addToBucketOrSkip(entry)
            lunch.addToBucketOrSkip(entry)
            afternoonTea.addToBucketOrSkip(entry)
            tea.addToBucketOrSkip(entry)
            dinner.addToBucketOrSkip(entry)
            supper.addToBucketOrSkip(entry)
            other.addToBucketOrSkip(entry)
        }
    }

    /**
     * False for an empty bucket, and also when the bucket holds only entries whose isRecipe flag
     * is false.
     */
    fun hasPreBreakfastRecipe(): Boolean {
        return preBreakfast.hasRecipe()
    }

    fun hasBreakfastRecipe(): Boolean {
        return breakfast.hasRecipe()
    }

    fun hasSecondBreakfastRecipe(): Boolean {
        return secondBreakfast.hasRecipe()
    }

    fun hasElevensesRecipe(): Boolean {
        return elevenses.hasRecipe()
    }

    fun hasLunchRecipe(): Boolean {
        return lunch.hasRecipe()
    }

    fun hasAfternoonTeaRecipe(): Boolean {
        return afternoonTea.hasRecipe()
    }

    fun hasTeaRecipe(): Boolean {
        return tea.hasRecipe()
    }

    fun hasDinnerRecipe(): Boolean {
        return dinner.hasRecipe()
    }

    fun hasSupperRecipe(): Boolean {
        return supper.hasRecipe()
    }

    fun hasOtherRecipe(): Boolean {
        return other.hasRecipe()
    }

    /**
     * Names come out in the order the entries were added, for example "Oats" then "Toast" gives
     * "Oats, Toast"; an empty bucket yields an empty string.
     */
    fun preBreakfastNames(): String {
        return StreamSupport.stream(preBreakfast.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    /**
     * Returns the bucket's running total, which is 0.0 until a pre-breakfast entry is added.
     */
    fun preBreakfastCalories(): Double {
        return preBreakfast.calories
    }

    fun breakfastNames(): String {
        return StreamSupport.stream(breakfast.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun breakfastCalories(): Double {
        return breakfast.calories
    }

    fun secondBreakfastNames(): String {
        return StreamSupport.stream(secondBreakfast.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun secondBreakfastCalories(): Double {
        return secondBreakfast.calories
    }

    fun elevensesNames(): String {
        return StreamSupport.stream(elevenses.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun elevensesCalories(): Double {
        return elevenses.calories
    }

    fun lunchNames(): String {
        return StreamSupport.stream(lunch.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun lunchCalories(): Double {
        return lunch.calories
    }

    fun afternoonTeaNames(): String {
        return StreamSupport.stream(afternoonTea.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun afternoonTeaCalories(): Double {
        return afternoonTea.calories
    }

    fun teaNames(): String {
        return StreamSupport.stream(tea.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun teaCalories(): Double {
        return tea.calories
    }

    fun dinnerNames(): String {
        return StreamSupport.stream(dinner.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun dinnerCalories(): Double {
        return dinner.calories
    }

    fun supperNames(): String {
        return StreamSupport.stream(supper.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun supperCalories(): Double {
        return supper.calories
    }

    fun otherNames(): String {
        return StreamSupport.stream(other.entries).map { obj: MealPlanEntry -> obj.name }.collect(Collectors.joining(", "))
    }

    fun otherCalories(): Double {
        return other.calories
    }

    // Collects the entries of a single meal type and sums their calories.
    private inner class MealTypeBucket(val mealType: MealType) {
        /**
         * Keeps entries in insertion order, which the name-joining getters rely on for their
         * output order.
         */
        val entries = ArrayList<MealPlanEntry>()
        /**
         * Only addEntry changes this, so it stays the sum of getEnergyPerEntry over entries, for
         * example 120.5 and 80.0 give 200.5.
         */
        var calories: Double = 0.0
            private set

        fun addEntry(mealPlanEntry: MealPlanEntry) {
            entries.add(mealPlanEntry)
            calories += mealPlanEntry.getEnergyPerEntry()
        }

        /**
         * Compares the entry's meal to this bucket's type by equality; an entry with any other
         * meal leaves both the list and the total unchanged.
         */
        fun addToBucketOrSkip(entry: MealPlanEntry) {
            if (entry.meal == mealType) addEntry(entry)
        }

        fun hasRecipe(): Boolean {
            return entries.any { it.isRecipe }
        }
    }
}
