/*
 * Turns a widget data snapshot, the day's journal entries and seven weekly calorie totals into one
 * WidgetViewState for a home-screen widget. toViewState is the only public entry point. It reads
 * goal and energy from WidgetData, adds up macronutrient energy through totalCalories, and picks a
 * bar-chart scale through exceedsLimit. It also builds weekday labels and today's highlight from
 * the default locale and clock. The class holds no fields, so each result depends only on the
 * arguments, the current day and the locale, and because toViewState suspends it must be called
 * from a coroutine.
 */
package com.selrobex.android.ui.widget

import android.content.Context
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.WidgetData
import app.factories.WidgetUpdater2.WidgetViewState
import java.text.DateFormatSymbols
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

/**
 * Maps widget data to a [WidgetViewState] without touching any RemoteViews.
 */
class WidgetViewStateMapper {

    /**
     * Sums the energy of [entryType] (its amount times its kcal per gram) over all given journal
     * entries.
     */
    private suspend fun totalCalories(
        entryType: EntryDisplayable,
        journalDayData: Array<RecipeJournalEntry>,
        otherNutrientsValue: Int,
        activityContext: Context
    ): Double {
        // Starts at zero, so an empty entry array yields 0.0, which makes toViewState skip the
        // macro percentage split.
        var total = 0.0
        for (entry in journalDayData) {
            // Every entry is measured by the same entry type with the same otherNutrientsValue and
            // context; the results are simply added.
            val cal = entryType.getCalories(entry, otherNutrientsValue, activityContext)
            total += cal
        }
        return total
    }

    /**
     * Calculates the percentage of the goal for each day and checks if any exceeds 106%.
     */
    private fun exceedsLimit(
        sunday: Int,
        monday: Int,
        tuesday: Int,
        wednesday: Int,
        thursday: Int,
        friday: Int,
        saturday: Int,
        goal: Double
    ): Boolean {
        // A zero goal would make each ratio infinite or NaN, so this returns false and toViewState
        // falls back to the fixed goal-based scale.
        if (goal == 0.0) return false
        // One day is enough to return true, and Int divided by Double is floating-point division.
        // With goal 2000, a day of 2200 gives 110, which is over 106, while 2100 gives 105, which
        // is not.
        return (sunday / goal) * 100 > 106.0 || (monday / goal) * 100 > 106.0 ||
            (tuesday / goal) * 100 > 106.0 || (wednesday / goal) * 100 > 106.0 ||
            (thursday / goal) * 100 > 106.0 || (friday / goal) * 100 > 106.0 ||
            (saturday / goal) * 100 > 106.0
    }

    /**
     * Maps a [WidgetData] snapshot (+ this-week calories) to a [WidgetViewState].
     *
     * @param data - all the data associated with the application provided
     * @param thisWeeksCalories - this weeks calories data provided, Sunday first
     * @return the WidgetViewState
     */
    suspend fun toViewState(
        data: WidgetData?,
        journalDayData: RecipeJournalDay?,
        thisWeeksCalories: List<Number>,
        activityContext: Context,
        otherNutrientsValue: Int
    ): WidgetViewState {
        // Null data gives 0.0 for both the energy eaten and the goal, which leads to zero progress
        // and zero goal-based bar heights further down.
        val foodEnergyTotal: Double = data?.getFoodEnergy(activityContext)?.toDouble() ?: 0.0
        val rdi: Double = data?.getRdiWithConversion(activityContext)?.toDouble() ?: 0.0
        data?.getRdi(activityContext)
        // The goal is truncated, not rounded, for display, so 1999.7 becomes "1999".
        var rdiString = if (rdi == Double.MIN_VALUE) "" else rdi.toInt().toString()
        val rdiTextString = data?.getEnergyMeasureShort(activityContext) ?: ""

        // With 2500 eaten against a goal of 2000 this gives 125.0; if either value is zero or
        // negative the progress is 0.
        val progressPercentage: Double = if (rdi > 0 && foodEnergyTotal > 0) (foodEnergyTotal / rdi) * 100 else 0.0

        // Strictly above 100, so eating exactly the goal does not count as over.
        val isOverAmount: Boolean = progressPercentage > 100
        var overAmount: Double = foodEnergyTotal

        // When over, the shown energy becomes the excess, so 2500 - 2000 = 500; otherwise it stays
        // the full amount eaten.
        if (isOverAmount) {
            overAmount -= rdi
        }

        val displayOverAmountTotal = GeneralUtilsHolder.generalUtils.printAmount(activityContext, overAmount, 0)

        // A null day or a null entry list becomes an empty array, so all three macro totals come
        // out as 0.
        val journalDayEntryDisplayable: Array<RecipeJournalEntry> =
            (journalDayData?.entries2?.toTypedArray() ?: emptyList<RecipeJournalEntry>().toTypedArray())

        // The order matters: index 0, 1 and 2 feed total1, total2 and total3, which become the
        // carbs, fat and protein percentages.
        val typesArray = arrayOf(
            AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE,
            AbstractJournalEntry().FAT_ENTRY_VALUE,
            AbstractJournalEntry().PROTEIN_ENTRY_VALUE
        )

        // The goal truncated to Int is passed as totalCalories' otherNutrientsValue argument, not
        // the toViewState parameter of the same name.
        val total1 = totalCalories(typesArray[0], journalDayEntryDisplayable, rdi.toInt(), activityContext)
        var total2 = totalCalories(typesArray[1], journalDayEntryDisplayable, rdi.toInt(), activityContext)
        var total3 = totalCalories(typesArray[2], journalDayEntryDisplayable, rdi.toInt(), activityContext)
        val totalSum = total1 + total2 + total3

        var percentageCarbs = 0
        var percentageFat = 0
        var percentageProtein = 0
        // Guards the division; with no macro energy logged, all three percentages stay 0 instead
        // of being forced to sum to 100.
        if (totalSum > 0.0) {
            percentageCarbs = GeneralUtilsHolder.generalUtils.roundTo(total1 / totalSum * 100, 0).toInt()
            percentageFat = GeneralUtilsHolder.generalUtils.roundTo(total2 / totalSum * 100, 0).toInt()
            percentageProtein = GeneralUtilsHolder.generalUtils.roundTo(total3 / totalSum * 100, 0).toInt()

            // Rounding may not add up to 100, so carbs absorb the difference
            val difference = (percentageCarbs + percentageFat + percentageProtein) - 100
            // For 33.4, 33.3 and 33.3 the rounded values are 33, 33 and 33, so the difference is
            // -1 and carbs become 34. For 33.5, 33.5 and 33.0 the rounded values sum to 101, so
            // carbs drop to 33.
            percentageCarbs -= difference
        }

        // Needs at least seven elements with Sunday at index 0, otherwise an
        // IndexOutOfBoundsException is thrown; toInt drops any fraction.
        val calForSunday = thisWeeksCalories[0].toInt()
        val calForMonday = thisWeeksCalories[1].toInt()
        val calForTuesday = thisWeeksCalories[2].toInt()
        val calForWednesday = thisWeeksCalories[3].toInt()
        val calForThursday = thisWeeksCalories[4].toInt()
        val calForFriday = thisWeeksCalories[5].toInt()
        val calForSaturday = thisWeeksCalories[6].toInt()

        // Only strictly positive totals count as logged, so zero or negative days get the empty
        // bar drawable.
        val isDataPresentSunday = calForSunday > 0
        val isDataPresentMonday = calForMonday > 0
        val isDataPresentTuesday = calForTuesday > 0
        val isDataPresentWednesday = calForWednesday > 0
        val isDataPresentThursday = calForThursday > 0
        val isDataPresentFriday = calForFriday > 0
        val isDataPresentSaturday = calForSaturday > 0

        // True means some day is over 106% of the goal, so bars are scaled to the largest day
        // instead of to the goal.
        val shouldUseNewScaling = exceedsLimit(calForSunday, calForMonday, calForTuesday, calForWednesday, calForThursday, calForFriday, calForSaturday, goal = rdi)
        var maxYValue = 0

        var barHeightSunday = 0.0
        var barHeightMonday = 0.0
        var barHeightTuesday = 0.0
        var barHeightWednesday = 0.0
        var barHeightThursday = 0.0
        var barHeightFriday = 0.0
        var barHeightSaturday = 0.0
        // Both branches clamp every bar into the range 2 to 69, so a day with nothing logged still
        // shows a 2-unit stub.
        val maxChartHeight = 69.0
        val minBarHeight = 2.0

        if (shouldUseNewScaling) {
            // The largest day maps to the full 69. For example, a maximum of 2600 gives 69 / 2600
            // ≈ 0.02654.
            val scaleFactor = maxChartHeight / maxOf(
                calForSunday,
                *intArrayOf(calForMonday, calForTuesday, calForWednesday, calForThursday, calForFriday, calForSaturday)
            )

            // The goal is placed on the same scale as the bars. With a goal of 2000 and that
            // factor, 2000 × 0.02654 ≈ 53.08 rounds to 53, below the tallest bar.
            maxYValue = GeneralUtilsHolder.generalUtils.roundTo(scaleFactor * rdi, 0).toInt()

            barHeightSunday = max(min(calForSunday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightMonday = max(min(calForMonday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightTuesday = max(min(calForTuesday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightWednesday = max(min(calForWednesday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightThursday = max(min(calForThursday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightFriday = max(min(calForFriday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightSaturday = max(min(calForSaturday * scaleFactor, maxChartHeight), minBarHeight)
        } else {
            // The goal maps to a height of 65 here, so a day at exactly 106% of the goal reaches
            // 68.9, just under the 69 cap.
            maxYValue = 65
            // With no positive goal every product is 0, so each bar gets the 2-unit minimum.
            val scaleFactor = if (rdi > 0) 65.0 / rdi else 0.0

            barHeightSunday = max(min(calForSunday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightMonday = max(min(calForMonday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightTuesday = max(min(calForTuesday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightWednesday = max(min(calForWednesday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightThursday = max(min(calForThursday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightFriday = max(min(calForFriday * scaleFactor, maxChartHeight), minBarHeight)
            barHeightSaturday = max(min(calForSaturday * scaleFactor, maxChartHeight), minBarHeight)
        }

        // shortWeekdays is indexed by Calendar day constants, 1 for Sunday through 7 for Saturday,
        // with index 0 unused; it follows the default locale.
        val shortWeekdays = DateFormatSymbols().shortWeekdays

        var miOSMonday = shortWeekdays[2]
        var miOSTuesday = shortWeekdays[3]
        var miOSWednesday = shortWeekdays[4]
        var miOSThursday = shortWeekdays[5]
        var miOSFriday = shortWeekdays[6]
        var miOSSaturday = shortWeekdays[7]
        var miOSSunday = shortWeekdays[1]

        // Monday, Wednesday and Friday keep their first character, while the other four days keep
        // two. In an English locale "Mon" becomes "M", "Tue" becomes "Tu" and "Sun" becomes "Su".
        miOSMonday = if (miOSMonday.isNotEmpty()) miOSMonday.take(1) else miOSMonday
        miOSTuesday = if (miOSTuesday.length > 1) miOSTuesday.take(2) else miOSTuesday
        miOSWednesday = if (miOSWednesday.isNotEmpty()) miOSWednesday.take(1) else miOSWednesday
        miOSThursday = if (miOSThursday.length > 1) miOSThursday.take(2) else miOSThursday
        miOSFriday = if (miOSFriday.isNotEmpty()) miOSFriday.take(1) else miOSFriday
        miOSSaturday = if (miOSSaturday.length > 1) miOSSaturday.take(2) else miOSSaturday
        miOSSunday = if (miOSSunday.length > 1) miOSSunday.take(2) else miOSSunday

        // Read in the default time zone; exactly one of the seven days below gets the highlight
        // circle and white text.
        val calendar = Calendar.getInstance()
        val day: Int = calendar.get(Calendar.DAY_OF_WEEK)

        // A value of 0 stands for no background resource on days other than today.
        val backgroundDrawableMon = if (day == Calendar.MONDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableTue = if (day == Calendar.TUESDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableWed = if (day == Calendar.WEDNESDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableThu = if (day == Calendar.THURSDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableFri = if (day == Calendar.FRIDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableSat = if (day == Calendar.SATURDAY) R.drawable.widget_current_day_circle else 0
        val backgroundDrawableSun = if (day == Calendar.SUNDAY) R.drawable.widget_current_day_circle else 0

        val colorIndexMon = if (day == Calendar.MONDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexTue = if (day == Calendar.TUESDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexWed = if (day == Calendar.WEDNESDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexThu = if (day == Calendar.THURSDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexFri = if (day == Calendar.FRIDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexSat = if (day == Calendar.SATURDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary
        val colorIndexSun = if (day == Calendar.SUNDAY) R.color.fs_color_text_white_primary else R.color.fs_color_text_black_secondary

        val rdiTextWithPrefix = activityContext.getString(R.string.ios_widget_goal)
        // The when expression covers true, false and null on the nullable result, so null data
        // produces an empty unit.
        val energyUnit = when (data?.isLoggedIn(activityContext)) {
            true -> activityContext.getString(R.string.KilojouleShort)
            false -> activityContext.getString(R.string.CaloriesShort)
            null -> ""
        }

        // Yields the goal label, a colon, the truncated goal and the unit, separated by spaces.
        val description = "$rdiTextWithPrefix: $rdiString $energyUnit"

        // When not over, a goal of 2000 with measure "kcal" gives "/2000 kcal". When over, the
        // slash is dropped and this sits beside currentEnergy, which then shows only the excess.
        val over_rdi_or_empty: String = (if (isOverAmount) "" else "/") + rdiString + " " + rdiTextString

        // progressPercent truncates toward zero, so 125.9 becomes 125. isLoading is always false
        // from this mapper, dateInt passes otherNutrientsValue through unchanged, and rdiHeight
        // carries the chosen goal height.
        return WidgetViewState(
            currentEnergy = displayOverAmountTotal,
            goalEnergy = over_rdi_or_empty,
            progressPercent = progressPercentage.toInt(),
            carbsPercent = percentageCarbs,
            fatPercent = percentageFat,
            proteinPercent = percentageProtein,
            mondayPercent = barHeightSunday.toInt(),
            tuesdayPercent = barHeightMonday.toInt(),
            wednesdayPercent = barHeightTuesday.toInt(),
            thursdayPercent = barHeightWednesday.toInt(),
            fridayPercent = barHeightThursday.toInt(),
            saturdayPercent = barHeightFriday.toInt(),
            sundayPercent = barHeightSaturday.toInt(),
            mondayDrawable = if (isDataPresentSunday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            tuesdayDrawable = if (isDataPresentMonday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            wednesdayDrawable = if (isDataPresentTuesday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            thursdayDrawable = if (isDataPresentWednesday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            fridayDrawable = if (isDataPresentThursday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            saturdayDrawable = if (isDataPresentFriday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            sundayDrawable = if (isDataPresentSaturday) R.drawable.widged_linear_graph_gradient else R.drawable.widged_linear_graph_empty,
            mondayText = miOSMonday,
            tuesdayText = miOSTuesday,
            wednesdayText = miOSWednesday,
            thursdayText = miOSThursday,
            fridayText = miOSFriday,
            saturdayText = miOSSaturday,
            sundayText = miOSSunday,
            mondayBackgroundDrawable = backgroundDrawableMon,
            tuesdayBackgroundDrawable = backgroundDrawableTue,
            wednesdayBackgroundDrawable = backgroundDrawableWed,
            thursdayBackgroundDrawable = backgroundDrawableThu,
            fridayBackgroundDrawable = backgroundDrawableFri,
            saturdayBackgroundDrawable = backgroundDrawableSat,
            sundayBackgroundDrawable = backgroundDrawableSun,
            mondayTextColor = colorIndexMon,
            tuesdayTextColor = colorIndexTue,
            wednesdayTextColor = colorIndexWed,
            thursdayTextColor = colorIndexThu,
            fridayTextColor = colorIndexFri,
            saturdayTextColor = colorIndexSat,
            sundayTextColor = colorIndexSun,
            goalText = description,
            shouldDisplayOver = isOverAmount,
            isLoading = false,
            rdiInt = rdiString,
            energyMeasure = rdiTextString,
            dateInt = otherNutrientsValue,
            rdiHeight = maxYValue
        )
    }
}
