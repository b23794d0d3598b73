package lm;

import java.util.Calendar;

import nm.CalendarDayUtils;

/**
 * One day of the month calendars: its year, zero-based month and day of month, and how the month
 * grid shows it. Two days are equal when their dates are, whatever their display flags.
 */
public class CalendarDay {
    public final int year;
    public final int month;
    public final int day;
    /** Drawn in the disabled text colour. */
    public boolean disabled;
    private boolean outMonth;
    private boolean enabled = true;
    private boolean selectable = true;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight of this day in the calendars' time zone. */
    public long getTimeInMillis() {
        Calendar calendar = CalendarDayUtils.getCalendar();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public boolean isOutMonth() {
        return outMonth;
    }

    public void setOutMonth(boolean outMonth) {
        this.outMonth = outMonth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CalendarDay)) {
            return false;
        }
        CalendarDay that = (CalendarDay) other;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return "CalendarDay(" + year + "-" + (month + 1) + "-" + day + ")";
    }
}
