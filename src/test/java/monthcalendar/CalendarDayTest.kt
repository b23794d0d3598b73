/*
 * Tests where a CalendarDay sits in a Monday-first week, its future and current-week flags
 * measured against today from CalendarDayUtils, and its check that rejects impossible dates.
 */
package monthcalendar

import monthcalendar.CalendarDayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class CalendarDayTest {

    @Test
    fun weekColumnsRunFromMondayToSunday() {
        // 1 January 2024 is a Monday, 7 January a Sunday
        val monday = CalendarDay(2024, Calendar.JANUARY, 1)
        val wednesday = CalendarDay(2024, Calendar.JANUARY, 3)
        val sunday = CalendarDay(2024, Calendar.JANUARY, 7)
        // Columns are numbered 1 (Monday) to 7 (Sunday).
        assertEquals(1, monday.weekColumn)
        assertEquals(3, wednesday.weekColumn)
        assertEquals(7, sunday.weekColumn)
        assertTrue(monday.isWeekEdge && sunday.isWeekEdge)
        assertFalse(wednesday.isWeekEdge)
        assertTrue(sunday.isInPreviousRow)
        assertFalse(monday.isInPreviousRow)
    }

    @Test
    fun futureAndCurrentWeekAreMeasuredFromToday() {
        val now = CalendarDayUtils.getCalendar()
        val today = CalendarDay(now)
        // Steps back weekColumn − 1 days to this week's Monday. On a Thursday (column 4) that is 3
        // days back.
        val monday = (now.clone() as Calendar).apply { add(Calendar.DATE, 1 - today.weekColumn) }
        // Seven days after this Monday starts next week, which is future but not current.
        val nextMonday = (monday.clone() as Calendar).apply { add(Calendar.DATE, 7) }
        // The day before this Monday ends last week, so it is neither current nor future.
        val lastSunday = (monday.clone() as Calendar).apply { add(Calendar.DATE, -1) }

        assertFalse(today.isFuture)
        assertTrue(today.isCurrentWeek)
        assertTrue(CalendarDay(monday).isCurrentWeek)
        assertFalse(CalendarDay(nextMonday).isCurrentWeek)
        assertTrue(CalendarDay(nextMonday).isFuture)
        assertFalse(CalendarDay(lastSunday).isCurrentWeek)
        assertFalse(CalendarDay(lastSunday).isFuture)
    }

    @Test
    fun onlyRealDatesAreValid() {
        assertTrue(CalendarDay(2024, Calendar.FEBRUARY, 29).isValid)
        assertFalse(CalendarDay(2023, Calendar.FEBRUARY, 29).isValid)
        // Month 12 lies past Calendar.DECEMBER (11), and day 0 comes before the first. Neither is
        // a real date, and 29 February exists only in leap 2024.
        assertFalse(CalendarDay(2024, 12, 1).isValid)
        assertFalse(CalendarDay(2024, Calendar.MARCH, 0).isValid)
    }
}
