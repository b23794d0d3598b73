/*
 * Checks that MonthDayView lays out a month page as whole Monday-to-Sunday weeks, filling the
 * first and last weeks with days of the neighbouring months and flagging those as out of the
 * month. Each month position counts months on from the first day's month.
 */
package com.test.tudou.library.monthswitchpager.view

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import monthcalendar.CalendarDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonthDayViewTest {

    @Test
    fun monthGridRunsFromMondayToSundayAcrossTheNeighbouringMonths() {
        val view = MonthDayView(ApplicationProvider.getApplicationContext(), true)
        // The month of this day is position 0, so position 1 below is March.
        view.setFirstDay(CalendarDay(2024, Calendar.FEBRUARY, 1))

        // February 2024 starts on a Thursday and ends on a Thursday
        view.setMonthPosition(0)
        var days = view.getmDays()
        // Monday 29 January to Sunday 3 March is 3 January days, 29 February days and 3 March
        // days: 35, or five full weeks.
        assertEquals(35, days.size)
        assertEquals(CalendarDay(2024, Calendar.JANUARY, 29), days.first())
        assertTrue(days.first().isOutMonth)
        // Monday 29 January is index 0, so Thursday 1 February falls at index 3.
        assertEquals(CalendarDay(2024, Calendar.FEBRUARY, 1), days[3])
        assertFalse(days[3].isOutMonth)
        // 29 February is 28 days after 1 February: index 3 + 28 = 31.
        assertEquals(CalendarDay(2024, Calendar.FEBRUARY, 29), days[31])
        assertEquals(CalendarDay(2024, Calendar.MARCH, 3), days.last())
        assertTrue(days.last().isOutMonth)

        // one page later: March 2024 starts on a Friday and ends on a Sunday
        view.setMonthPosition(1)
        days = view.getmDays()
        // Monday 26 February to Sunday 31 March is 4 + 31 = 35 days. March ends on a Sunday, so
        // the last cell belongs to March.
        assertEquals(35, days.size)
        assertEquals(CalendarDay(2024, Calendar.FEBRUARY, 26), days.first())
        assertEquals(CalendarDay(2024, Calendar.MARCH, 31), days.last())
        assertFalse(days.last().isOutMonth)
    }
}
