/*
 * Holds one meal plan with its display properties and published summaries, copies it to and from
 * an Android Parcel, and picks a summary for a weight goal. findSummaryForGoal sorts the summaries
 * by ascending sortOrder and passes the sorted list to one of three search helpers, chosen by
 * whether the goal loses, holds or gains weight. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, including the summary count before the summaries.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty
import com.selrobex.android.cores.core_common_utils.utils.OrdinalLeanPlumItem
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake

class MealPlan2(
    var id: Long = 0,
    var name: String = "",
    var planTypeName: String = "",
    var goalTypeId: Long = 0,
    var description: String = "",
    var commonFood: String = "",
    var about: String = "",
    var startValue: Long = 0,
    var endValue: Long = 0,
    var displayProperties: DisplayProperty = MealPlanDisplayProperties(),
    var publishedMealPlansSummary: List<MealPlanSummary> = mutableListOf()
) : Parcelable {

    /**
     * Each readString()!! throws if a null string was read. The display properties come back
     * through readParcelable with this class's loader and are cast to DisplayProperty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readParcelable<Parcelable>(MealPlan2::class.java.classLoader) as DisplayProperty,
        mutableListOf<MealPlanSummary>().apply {
            // This count tells how many inline summaries follow. No class name precedes them, so
            // each is read with MealPlanSummary.CREATOR.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(MealPlanSummary.CREATOR.createFromParcel(parcel))
            }
        }
    )

    /**
     * Fallback for getLocalizedGoalType: it matches the exact English name, including case and
     * spacing, and returns an empty string for any other name.
     */
    private fun localizeName(context: Context): String {
        return when (name) {
            "Balanced" -> context.getString(StringResources.mealPlanTypeBalanced)
            "High Protein, Low Carb" -> context.getString(StringResources.mealPlanTypeHighProteinLowCarb)
            "Mediterranean" -> context.getString(StringResources.mealPlanTypeMediterranean)
            "Vegetarian" -> context.getString(StringResources.mealPlanTypeVegetarian)
            "Intermittent Fasting" -> context.getString(StringResources.mealPlanTypeIntermittentFasting)
            "Keto Style" -> context.getString(StringResources.mealPlanTypeKetoStyle)
            else -> ""
        }
    }

    private fun isLosing(goal: OrdinalLeanPlumItem) =
        RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek == goal ||
        RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek == goal

    private fun isSteady(goal: OrdinalLeanPlumItem) =
        RecommendedDailyIntake.RDIGoal.Steady == goal

    private fun isGaining(goal: OrdinalLeanPlumItem) =
        RecommendedDailyIntake.RDIGoal.GainHalfPoundAWeek == goal ||
        RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek == goal

    private fun sortedPublishedSummaries(): List<MealPlanSummary> {
        return publishedMealPlansSummary.sortedWith(MealPlanSummaryComparator())
    }

    /**
     * Walks down from the top of the ascending list while sortOrder is at least the target, so it
     * returns the lowest entry at or above the target. For sortOrders 1, 3, 5, a target of 4 gives
     * 5, a target of 0 gives 1, and a target of 6 gives the last entry, 5.
     */
    private fun findSummaryAtOrBefore(
        sortOrder: Int,
        list: List<MealPlanSummary>
    ): MealPlanSummary {
        var found = list.last()
        for (i in list.lastIndex downTo 0) {
            val lower = list[i]
            if (lower.sortOrder >= sortOrder) {
                found = lower
                continue
            }
            break
        }
        return found
    }

    /**
     * Walks up the list while sortOrder stays at or below the target and returns the highest such
     * entry. For 1, 3, 5, a target of 4 gives 3, and a target below every entry gives the first.
     */
    private fun findSummaryAtOrBelow(sortOrder: Int, list: List<MealPlanSummary>): MealPlanSummary {
        var found = list.first()
        for (item in list) {
            if (item.sortOrder <= sortOrder) {
                found = item
                continue
            }
            break
        }
        return found
    }

    /**
     * Clamps the target to the ends of the list. Then, for each neighbouring pair, it returns the
     * lower entry if the target is within half the gap, and ties go to the lower entry. The half
     * is rounded down, so with sortOrders 1 and 4 the half is 1 and a target of 3 gives 4.
     */
    private fun findNearestSummary(sortOrder: Int, list: List<MealPlanSummary>): MealPlanSummary {
        if (sortOrder <= list.first().sortOrder) {
            return list.first()
        }
        if (sortOrder >= list.last().sortOrder) {
            return list.last()
        }
        for (i in 0 until list.lastIndex) {
            val lower = list[i]
            val upper = list[i + 1]
            val half = (upper.sortOrder - lower.sortOrder) / 2
            if (sortOrder <= lower.sortOrder + half) {
                return lower
            }
        }
        return list.last()
    }

    /**
     * Every branch throws NoSuchElementException on an empty summary list. A goal that is none of
     * the five listed returns the first summary in its unsorted order.
     */
    fun findSummaryForGoal(sortOrder: Int, rdiGoal: OrdinalLeanPlumItem): MealPlanSummary {
        val list = sortedPublishedSummaries()
        return if (isLosing(rdiGoal)) {
            findSummaryAtOrBelow(sortOrder, list)
        } else if (isSteady(rdiGoal)) {
            findNearestSummary(sortOrder, list)
        } else if (isGaining(rdiGoal)) {
            findSummaryAtOrBefore(sortOrder, list)
        } else {
            publishedMealPlansSummary.first()
        }
    }

    /**
     * Ids 1 to 6 each map to a fixed plan-type string. Any other id falls back to matching the
     * name.
     */
    fun getLocalizedGoalType(context: Context): String {
        return when (goalTypeId) {
            1L -> context.getString(StringResources.mealPlanTypeKetoStyle)
            2L -> context.getString(StringResources.mealPlanTypeMediterranean)
            3L -> context.getString(StringResources.mealPlanTypeIntermittentFasting)
            4L -> context.getString(StringResources.mealPlanTypeHighProteinLowCarb)
            5L -> context.getString(StringResources.mealPlanTypeBalanced)
            6L -> context.getString(StringResources.mealPlanTypeVegetarian)
            else -> localizeName(context)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(planTypeName)
        parcel.writeLong(goalTypeId)
        parcel.writeString(description)
        parcel.writeString(commonFood)
        parcel.writeString(about)
        parcel.writeLong(startValue)
        parcel.writeLong(endValue)
        // This cast throws unless the held DisplayProperty is also Parcelable. writeParcelable
        // stores the object's class so the reader can rebuild the right type.
        parcel.writeParcelable(displayProperties as Parcelable, flags)
        parcel.writeInt(publishedMealPlansSummary.size)
        for (item in publishedMealPlansSummary) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sorts by ascending sortOrder. sortedWith is stable, so equal sortOrders keep their list
     * order.
     */
    class MealPlanSummaryComparator : Comparator<MealPlanSummary> {
        override fun compare(o1: MealPlanSummary, o2: MealPlanSummary): Int {
            return compareValues(o1.sortOrder, o2.sortOrder)
        }
    }

    companion object CREATOR : Parcelable.Creator<MealPlan2> {
        override fun createFromParcel(parcel: Parcel): MealPlan2 {
            return MealPlan2(parcel)
        }

        override fun newArray(size: Int): Array<MealPlan2?> {
            return arrayOfNulls(size)
        }
    }
}
