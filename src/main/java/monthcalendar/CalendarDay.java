package monthcalendar;

import java.util.Calendar;

import monthcalendar.CalendarDayUtils;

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

    /** A real date: the month is 0..11 and the day lies within that month. */
    public boolean isValid() {
        return month >= Calendar.JANUARY && month <= Calendar.DECEMBER
                && day >= 1 && day <= CalendarDayUtils.getDaysInMonth(month, year);
    }

    /** The day's column in a Monday-first week row, 1 (Monday) to 7 (Sunday). */
    public int getWeekColumn() {
        Calendar calendar = CalendarDayUtils.getCalendar();
        calendar.clear();
        calendar.set(year, month, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - Calendar.SUNDAY;
    }

    /** Monday or Sunday: the first or last column of its row. */
    public boolean isWeekEdge() {
        int column = getWeekColumn();
        return column == 1 || column == 7;
    }

    /**
     * A Sunday: the month grid moves its row counter on at the week's last day, before that day's
     * decoration is drawn, so the day stands in the previous row.
     */
    public boolean isInPreviousRow() {
        return getWeekColumn() == 7;
    }

    /** After today. */
    public boolean isFuture() {
        return compareDate(new CalendarDay(CalendarDayUtils.getCalendar())) > 0;
    }

    /** Within today's Monday-to-Sunday week. */
    public boolean isCurrentWeek() {
        Calendar monday = CalendarDayUtils.getCalendar();
        CalendarDay today = new CalendarDay(monday);
        monday.add(Calendar.DATE, 1 - today.getWeekColumn());
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        return compareDate(new CalendarDay(monday)) >= 0 && compareDate(new CalendarDay(sunday)) <= 0;
    }

    private int compareDate(CalendarDay other) {
        if (year != other.year) {
            return Integer.compare(year, other.year);
        }
        if (month != other.month) {
            return Integer.compare(month, other.month);
        }
        return Integer.compare(day, other.day);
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
