/*
 * Describes a meal plan catalogue entry with its display properties and published plan summaries,
 * and picks one summary to match a weight goal. findSummaryForGoal sorts the summaries by
 * dayCount, then takes the largest at or below the target day count for a loss goal, the nearest
 * for a steady goal, or the smallest at or above it for a gain goal. Localized names come from
 * string resources, looked up first by typeId and then by plan name. When parcelled, the summaries
 * are written as a count followed by each summary in turn.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanEntity
import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.R.string as StringResources

class MealPlanCatalogue constructor(
    override var id: Long = 0L,
    override var name: String = "",
    override var planTypeName: String = "",
    override var typeId: Long = 0,
    override var description: String = "",
    override var commonFood: String = "",
    override var about: String = "",
    override var totalWeeks: Long = 0,
    override var totalDays: Long = 0,
    override var displayProperties: DisplayProperty = DefaultDisplayProperty(),
    var publishedMealPlansSummary: List<PublishedMealPlanSummary> = ArrayList(),
): Parcelable, MealPlanEntity{

    /**
     * Returns a new list in ascending dayCount; the search helpers below rely on this order to
     * stop at the first mismatch.
     */
    private fun sortedSummaries(): List<PublishedMealPlanSummary> =
        publishedMealPlansSummary.sortedWith(SummaryComparator())

    private class SummaryComparator : Comparator<PublishedMealPlanSummary> {
        override fun compare(p1: PublishedMealPlanSummary, p2: PublishedMealPlanSummary): Int =
            compareValues(p1.dayCount, p2.dayCount)
    }

    /**
     * Walks down from the largest dayCount, keeping each candidate still at or above value, so it
     * returns the smallest dayCount not below value. If every dayCount is below value the loop
     * breaks at once and the largest is returned. E.g. dayCounts 7, 14, 28 with value 10 yield 14,
     * and value 40 yields 28. An empty list throws NoSuchElementException.
     */
    private fun findSummaryAtOrAboveValue(
        value: Int,
        summaries: List<PublishedMealPlanSummary>
    ): PublishedMealPlanSummary {
        var result = summaries.last()
        for (i in summaries.indices.reversed()) {
            val candidate = summaries[i]
            if (candidate.dayCount >= value) {
                result = candidate
            } else {
                break
            }
        }
        return result
    }

    /**
     * Walks up from the smallest dayCount, keeping the largest dayCount not above value. If every
     * dayCount exceeds value it falls back to the smallest. E.g. dayCounts 7, 14, 28 with value 20
     * yield 14, and value 3 yields 7.
     */
    private fun findSummaryAtOrBelowValue(
        value: Int,
        summaries: List<PublishedMealPlanSummary>
    ): PublishedMealPlanSummary {
        var result = summaries.first()
        for (candidate in summaries) {
            if (candidate.dayCount <= value) {
                result = candidate
            } else {
                break
            }
        }
        return result
    }

    /**
     * Values outside the range clamp to the first or last summary. Otherwise each adjacent pair is
     * split at its integer midpoint, and a value at or below it picks the lower one, so ties go
     * low. E.g. for 7 and 14 the midpoint is 7 + 7/2 = 10, so value 10 gives 7 and 11 gives 14.
     */
    private fun findNearestSummary(
        value: Int,
        summaries: List<PublishedMealPlanSummary>
    ): PublishedMealPlanSummary {
        if (value <= summaries.first().dayCount) {
            return summaries.first()
        }
        if (value >= summaries.last().dayCount) {
            return summaries.last()
        }
        for (i in 0 until summaries.size - 1) {
            val lower = summaries[i]
            val upper = summaries[i + 1]
            val midPoint = lower.dayCount + (upper.dayCount - lower.dayCount) / 2
            if (value <= midPoint) {
                return lower
            }
        }
        return summaries.last()
    }

    private fun isSteadyGoal(rdiGoal: OrdinalItem): Boolean =
        RecommendedDailyIntake.RDIGoal.Steady == rdiGoal

    private fun isLossGoal(rdiGoal: OrdinalItem): Boolean =
        RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek == rdiGoal ||
            RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek == rdiGoal

    private fun isGainGoal(rdiGoal: OrdinalItem): Boolean =
        RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek == rdiGoal ||
            RecommendedDailyIntake.RDIGoal.GainHalfPoundAWeek == rdiGoal

    /**
     * The three search branches need at least one summary. A goal in none of the three groups
     * takes the first summary of the unsorted list, not the sorted one.
     */
    fun findSummaryForGoal(
        totalDaysForGoal: Int,
        rdiGoal: OrdinalItem
    ): PublishedMealPlanSummary {
        val summaries = sortedSummaries()
        return when {
            isLossGoal(rdiGoal) -> findSummaryAtOrBelowValue(totalDaysForGoal, summaries)
            isSteadyGoal(rdiGoal) -> findNearestSummary(totalDaysForGoal, summaries)
            isGainGoal(rdiGoal) -> findSummaryAtOrAboveValue(totalDaysForGoal, summaries)
            else -> publishedMealPlansSummary.first()
        }
    }

    /**
     * Maps an exact English plan name to its resource; any other name yields an empty string.
     */
    private fun getLocalizedPlanName(context: Context): String {
        return when(name) {
            "Balanced" -> context.getString(StringResources.meal_plan_balanced)
            "High Protein, Low Carb" -> context.getString(StringResources.meal_plan_high_protein_low_carb)
            "Mediterranean" -> context.getString(StringResources.meal_plan_mediterranean)
            "Vegetarian" -> context.getString(StringResources.meal_plan_vegetarian)
            "Intermittent Fasting" -> context.getString(StringResources.meal_plan_intermittent_fasting)
            "Keto Style" -> context.getString(StringResources.meal_plan_keto_style)
            else -> ""
        }
    }

    /**
     * typeId wins over the name. Only a typeId outside 1 to 6 falls through to the name lookup, so
     * an unknown type with an unknown name gives an empty string.
     */
    fun getLocalizedTypeName(context: Context): String {
        return when {
            typeId == 6L -> context.getString(StringResources.meal_plan_vegetarian)
            typeId == 5L -> context.getString(StringResources.meal_plan_balanced)
            typeId == 3L -> context.getString(StringResources.meal_plan_intermittent_fasting)
            typeId == 2L -> context.getString(StringResources.meal_plan_mediterranean)
            typeId == 4L -> context.getString(StringResources.meal_plan_high_protein_low_carb)
            typeId == 1L -> context.getString(StringResources.meal_plan_keto_style)
            else -> getLocalizedPlanName(context)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(planTypeName)
        dest.writeLong(typeId)
        dest.writeString(description)
        dest.writeString(commonFood)
        dest.writeString(about)
        dest.writeLong(totalWeeks)
        dest.writeLong(totalDays)
        // The cast requires displayProperties to be Parcelable, as DefaultDisplayProperty is; any
        // other DisplayProperty throws ClassCastException here.
        dest.writeParcelable(displayProperties as Parcelable, flags)
        // The count goes first so createFromParcel knows how many summaries to read back.
        dest.writeInt(publishedMealPlansSummary.size)
        publishedMealPlansSummary.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<com.selrobex.android.cores.core_entity.model.MealPlanCatalogue> {
        override fun createFromParcel(source: Parcel): MealPlanCatalogue {
            // Arguments are read in exactly the order writeToParcel wrote them; displayProperties
            // must be non-null or the assertion throws.
            return MealPlanCatalogue(
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readLong(),
                source.readParcelable(MealPlanCatalogue::class.java.classLoader)!!,
                ArrayList<PublishedMealPlanSummary>().apply {
                    // Each summary is read through PublishedMealPlanSummary.CREATOR, matching the
                    // direct writeToParcel calls used when writing.
                    repeat(source.readInt()) {
                       add( PublishedMealPlanSummary.CREATOR.createFromParcel(source))
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<MealPlanCatalogue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
