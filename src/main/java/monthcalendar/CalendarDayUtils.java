package monthcalendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import monthcalendar.CalendarDay;

/**
 * Calendar arithmetic for the month calendars, all in one time zone.
 */
public final class CalendarDayUtils {
    public static TimeZone timeZone = TimeZone.getDefault();

    private CalendarDayUtils() {
    }

    /** Now, in the calendars' time zone. */
    public static Calendar getCalendar() {
        return Calendar.getInstance(timeZone);
    }

    /** Now, in the calendars' time zone and the default locale (for week and month names). */
    public static Calendar getCalendarWithLocale() {
        return Calendar.getInstance(timeZone, Locale.getDefault());
    }

    /** Days in the zero-based month of the year, February counting the leap day. */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = getCalendar();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * How many months date's month lies after start's month: 0 for the same month, negative when
     * date is earlier.
     */
    public static int getMonthPosition(CalendarDay start, CalendarDay date) {
        return (date.year - start.year) * 12 + date.month - start.month;
    }

    /** The first day of start's week (the locale's first day of the week): where a week strip's first week begins. */
    public static calendar.CalendarDay getFirstShowDay(CalendarDay start) {
        Calendar day = getCalendarWithLocale();
        day.clear();
        day.set(start.year, start.month, start.day);
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        return new calendar.CalendarDay(day);
    }

    /** How many weeks a week strip shows, from start's week through end's. */
    public static int countBetween(CalendarDay start, CalendarDay end) {
        long days = Math.round((end.getTimeInMillis() - getFirstShowDay(start).getTimeInMillis()) / 86_400_000.0);
        return (int) (days / 7) + 1;
    }
}
