package calendar

import monthcalendar.CalendarDayUtils
import java.util.Calendar
import java.util.Date

/**
 * A calendar day (year, zero-based month, day of month), equal to any other day with the same date;
 * the month views' [monthcalendar.CalendarDay] with the instant and Calendar the meal plan and diary screens read.
 */
open class CalendarDay(year: Int, month: Int, day: Int) : monthcalendar.CalendarDay(year, month, day) {

    constructor(calendar: Calendar) : this(
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
    )

    /** The day that holds [millis], in the calendars' time zone. */
    constructor(millis: Long) : this(CalendarDayUtils.getCalendar().apply { timeInMillis = millis })

    constructor(date: Date) : this(date.time)

    /** Today. */
    constructor() : this(System.currentTimeMillis())

    /** Midnight at the start of this day. */
    val millis: Long get() = timeInMillis

    /** A new Calendar set to midnight at the start of this day. */
    val calendar: Calendar get() = CalendarDayUtils.getCalendar().apply { timeInMillis = millis }
}
