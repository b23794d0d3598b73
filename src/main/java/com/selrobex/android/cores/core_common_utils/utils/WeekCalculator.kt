package com.selrobex.android.cores.core_common_utils.utils

import java.time.LocalDate
import java.util.Calendar
import java.util.TimeZone

/**
 * Numbers the weeks for the weekly streaks: week 0 holds 1 January 1970, and each week starts on
 * the first day of the week of the calendar handed in.
 */
object WeekCalculator {
    /** The zone the app counts its day numbers in. */
    @JvmStatic
    fun timeZone(): TimeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()

    @JvmStatic
    fun weeksSinceEpoch(calendar: Calendar): Int {
        val epochDay = LocalDate.of(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        ).toEpochDay()
        // 1 January 1970 was a Thursday: count the days from the start of its week.
        val daysIntoFirstWeek = (Calendar.THURSDAY - calendar.firstDayOfWeek + 7) % 7
        return Math.floorDiv(epochDay + daysIntoFirstWeek, 7L).toInt()
    }
}
