/*
 * Checks StreakCalculator.calculate, which counts consecutive weeks that met a goal of logged days
 * and reports this week's progress. The init block puts a Proxy DateTimeHelper into the global
 * GeneralUtilsHolder, so calendars come from day numbers alone and any other DateTimeHelper call
 * fails the check.
 */
package com.selrobex.android.streak

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class StreakCalculatorTest {

    init {
        // Day ints are days since 1 January 1970; weeks start on Monday here.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader,
            arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "getCalendarForDateInt")
            GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
                firstDayOfWeek = Calendar.MONDAY
                // Day 20012 becomes 20012 × 86,400,000 ms, midnight UTC on 16 October 2024; with
                // Monday-first weeks that week starts on day 20010.
                timeInMillis = (args[0] as Int) * 86_400_000L
            }
        } as DateTimeHelper
    }

    @Test
    fun weeksThatMetTheGoalCountUpToLastWeekWhileThisWeekIsStillOpen() {
        val today = 20012 // Wednesday 16 October 2024
        val logged = setOf(
            19900, // before streaks were counted
            19996, 19997, 19998, // week of 30 September: met
            20003, 20005, 20007, // week of 7 October: met
            20012, // this week: 1 of 3
            20020 // after today
        )

        val result = StreakCalculator.calculate(StreakGoalOption.THREE, logged, today)

        // Count 2 is the two met weeks just before this open week, StreakProgress(1, 3) is one
        // logged day of three this week, and 20012 is both today and the last logged day up to
        // today.
        assertEquals(StreakResult(2, 20012, StreakProgress(1, 3)), result)
        // With no logged day in the week of 7 October the run before this week is broken, so the
        // count is 0.
        assertEquals(
            0,
            StreakCalculator.calculate(StreakGoalOption.THREE, setOf(19996, 19997, 19998), today).count
        )
    }
}
