package nm;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import lm.CalendarDay;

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
}
