/*
 * Computes a weekly streak from a set of logged day ints. Logs are grouped into week indices, the
 * distinct days in the current week become the progress, and weeks that meet the goal's
 * days-per-week are counted backwards from this week or last week. The EVERYDAY goal returns an
 * empty result with no progress.
 */
package com.selrobex.android.streak

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator

object StreakCalculator {
    fun calculate(
        goal: StreakGoalOption,
        loggedDayInts: Set<Int>,
        todayInt: Int,
    ): StreakResult = when (goal) {
        StreakGoalOption.EVERYDAY     -> StreakResult(0, 0, null)
        StreakGoalOption.THREE        -> buildStreakResult(goal.daysPerWeek, loggedDayInts, todayInt)
        StreakGoalOption.ONCE         -> buildStreakResult(goal.daysPerWeek, loggedDayInts, todayInt)
    }

    private fun buildStreakResult(
        requiredDaysPerWeek: Int,
        loggedDayInts: Set<Int>,
        todayInt: Int,
    ): StreakResult {
        // 19982 is the earliest day int that counts towards a streak
        val validLogs = loggedDayInts.filter { it >= 19982 && it <= todayInt }
        // With no valid logs the streak is zero, but the progress still carries the required
        // days-per-week.
        if (validLogs.isEmpty()) {
            return StreakResult(0, 0, StreakProgress(0, requiredDaysPerWeek))
        }
        val cal      = GeneralUtilsHolder.generalUtils
        val daysByWeek = validLogs
            .groupBy { WeekCalculator.weeksSinceEpoch(cal.getCalendarForDateInt(it)) }
            .mapValues { (_, days) -> days.toSet() }
        val currentWeek = WeekCalculator.weeksSinceEpoch(cal.getCalendarForDateInt(todayInt))
        val progress    = StreakProgress(
            daysByWeek[currentWeek]?.size ?: 0,
            requiredDaysPerWeek,
        )
        val qualifyingWeeks = daysByWeek.filterValues { it.size >= requiredDaysPerWeek }.keys.sorted()
        val streak = countConsecutiveDays(qualifyingWeeks, currentWeek)
        // The last recorded date is the newest valid log, or 0 when there is no streak.
        val lastRecordedDate = if (streak > 0) validLogs.max() else 0
        return StreakResult(streak, lastRecordedDate, progress)
    }

    private fun countConsecutiveDays(sortedWeeks: List<Int>, currentWeek: Int): Int {
        if (sortedWeeks.isEmpty()) return 0
        if (!sortedWeeks.contains(currentWeek) && !sortedWeeks.contains(currentWeek - 1)) return 0
        // The count may start from last week, so a streak still counts while the current week has
        // not yet qualified. Example: with qualifying weeks [10, 11, 13] and current week 14,
        // counting starts at 13 and gives 1; with current week 12 it starts at 11 and gives 2.
        var startIndex = sortedWeeks.indexOf(currentWeek).takeIf { it >= 0 }
            ?: sortedWeeks.indexOf(currentWeek - 1)
        if (startIndex < 0) return 0
        var count = 1
        while (startIndex > 0 && sortedWeeks[startIndex] == sortedWeeks[startIndex - 1] + 1) {
            count++
            startIndex--
        }
        return count
    }
}
