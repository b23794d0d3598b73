package com.selrobex.android.cores.core_common_utils.utils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class WeekCalculatorTest {
    private fun day(year: Int, month: Int, dayOfMonth: Int, firstDay: Int) =
        GregorianCalendar(TimeZone.getTimeZone("GMT")).apply {
            clear()
            firstDayOfWeek = firstDay
            set(year, month, dayOfMonth)
        }

    @Test
    fun weeksTurnOnTheCalendarsFirstDayOfWeek() {
        // 1970-01-01 is a Thursday: with Monday weeks, Sunday the 4th is still week 0.
        assertEquals(0, WeekCalculator.weeksSinceEpoch(day(1970, Calendar.JANUARY, 1, Calendar.MONDAY)))
        assertEquals(0, WeekCalculator.weeksSinceEpoch(day(1970, Calendar.JANUARY, 4, Calendar.MONDAY)))
        assertEquals(1, WeekCalculator.weeksSinceEpoch(day(1970, Calendar.JANUARY, 5, Calendar.MONDAY)))
        // with Sunday weeks the 4th already starts week 1
        assertEquals(1, WeekCalculator.weeksSinceEpoch(day(1970, Calendar.JANUARY, 4, Calendar.SUNDAY)))
        // a weekly streak compares consecutive weeks
        val sunday = WeekCalculator.weeksSinceEpoch(day(2024, Calendar.MARCH, 10, Calendar.MONDAY))
        val monday = WeekCalculator.weeksSinceEpoch(day(2024, Calendar.MARCH, 11, Calendar.MONDAY))
        assertEquals(sunday + 1, monday)
    }
}
