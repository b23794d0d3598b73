/*
 * Represents a meal plan as a start and end date pair and answers date questions about it: whether
 * a given day, a calendar or today falls inside it, whether it has ended, and whether another
 * EntityDates covers the same days. Most checks reduce each moment to a calendar date in the zone
 * from GeneralUtilsHolder (the default zone when that is null) and then compare inclusively, while
 * isOnDay, endsBefore and endsOnOrAfter compare raw millis against a CalendarDay. In those
 * comparison methods a missing start or end falls back to the current time, while isActive,
 * startsOn and isSameRange return false instead. formatRange builds a label through a formatter
 * cached in the companion and shared by all instances. The Parcelable members write and read the
 * four fields in one fixed order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import calendar.CalendarDay
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import app.factories.WidgetComponentProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * startDateInMs and endDateInMs take part only in equality, hashing, toString and parceling; the
 * CalendarDay constructor leaves them at 0.
 */
class MealPlanDuration(
    private var startDate: Date? = null,
    private var endDate: Date? = null,
    private var startDateInMs: Long = 0L,
    private var endDateInMs: Long = 0L
) : Parcelable, EntityDates {

    /**
     * Plan length in days; both ends count, so the CalendarDay constructor places the end
     * LENGTH_IN_DAYS - 1 days after the start, and lastDayIndex adds this value to the weekday.
     */
    private val LENGTH_IN_DAYS = 7

    companion object {
        // Shared formatter for the range label, created lazily on first use
        private var dateFormat: SimpleDateFormat? = null

        /**
         * Replaces the cached formatter; passing null makes the next formatRange call build a
         * fresh one from the current app locale.
         */
        fun setDateFormat(format: SimpleDateFormat?) {
            dateFormat = format
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MealPlanDuration> = MealPlanDurationCreator()
    }

    // Number of whole weeks (604800000 ms each) between the epoch and the start date
    override fun getStatus(): Int = ((startDate?.time ?: Date().time) / 604800000L).toInt()

    override fun getStartDate(): Date? {
        return startDate
    }

    override fun getEndDate(): Date? {
        return endDate
    }

    /**
     * A null start falls back to the current time.
     */
    fun toStartCalendarDay(): CalendarDay {
        return CalendarDay(startDate?.time ?: Date().time)
    }

    /**
     * The start ends up exactly at key.millis, time of day included, and the end six days later,
     * so the plan covers seven calendar days inclusively; for example, a key on 29 Jan gives an
     * end on 4 Feb.
     */
    constructor(key: CalendarDay) : this() {
        val timeZone = GeneralUtilsHolder.generalUtils.gmtTimeZone
        val startDateCal: Calendar = Calendar.getInstance(timeZone ?: TimeZone.getDefault())
        val year: Int = startDateCal.get(Calendar.YEAR)
        val month: Int = startDateCal.get(Calendar.MONTH)
        val day: Int = startDateCal.get(Calendar.DAY_OF_MONTH)

        startDateCal.clear()
        startDateCal.set(year, month, day)

        startDateCal.time = Date(key.millis)
        setStartDate(startDateCal.time)

        // add carries across month and year boundaries.
        startDateCal.add(Calendar.DAY_OF_MONTH, LENGTH_IN_DAYS - 1)
        setEndDate(startDateCal.time)
    }

    /**
     * Day of week of the end date in the shared zone, from 1 for Sunday to 7 for Saturday as
     * Calendar numbers them; with no end date, the cleared calendar's default date is used.
     */
    val endWeekday: Int
        get() {
            val cal: Calendar = GregorianCalendar(GeneralUtilsHolder.generalUtils.gmtTimeZone)
            cal.clear()
            val endDate: Date? = getEndDate()
            if (endDate != null) cal.time = endDate
            return cal.get(Calendar.DAY_OF_WEEK)
        }

    /**
     * The weekday shifted by one week, so values run from 8 to 14; for example, an end on Saturday
     * (7) gives 14.
     */
    val lastDayIndex: Int
        get() = endWeekday + LENGTH_IN_DAYS

    /**
     * Truncates the checked day, the start and the end to midnight of their dates in the shared
     * zone and tests start <= day <= end, so a day equal to the end date counts even when its time
     * is later; for example, an end on Sunday at 10:00 and a check on Sunday at 23:00 both become
     * Sunday 00:00 and return true.
     */
    fun containsDay(
        calendarDay: CalendarDay
    ): Boolean {
        // Both calendars are cleared so their time fields stay at zero; toDayMillis reuses them
        // for all three values and overwrites only the date fields each time.
        val startDayCalendar: Calendar = Calendar.getInstance(
            GeneralUtilsHolder.generalUtils.gmtTimeZone ?: TimeZone.getDefault()
        ).apply {
            clear()
        }
        val endDateCalendar: Calendar =
            Calendar.getInstance(
                GeneralUtilsHolder.generalUtils.gmtTimeZone ?: TimeZone.getDefault()
            ).apply {
                clear()
            }
        val toCheckDateValue: Long = calendarDay.calendar.time.time
        val planStartDateValue: Long = startDate?.time ?: Date().time
        val planEndDateValue: Long = endDate?.time ?: Date().time
        val dd: Long = toDayMillis(startDayCalendar, endDateCalendar, toCheckDateValue)
        val dds: Long = toDayMillis(startDayCalendar, endDateCalendar, planStartDateValue)
        val dde: Long = toDayMillis(startDayCalendar, endDateCalendar, planEndDateValue)
        return ((dd >= dds) && (dd <= dde))
    }

    /**
     * Works like containsDay, but the working calendar starts from dayCalendar's own time, so
     * every compared value keeps that time of day while taking its date from the argument, the
     * start or the end; because all three share that time, the test is by calendar date.
     */
    fun isWithinRange(dayCalendar: Calendar): Boolean {
        val calendarTime: Date? = dayCalendar.time
        val startDateCal: Calendar = Calendar.getInstance(
            GeneralUtilsHolder.generalUtils.gmtTimeZone ?: TimeZone.getDefault()
        ).apply {
            clear()
            time = calendarTime
        }
        val endDateCal: Calendar =
            Calendar.getInstance(
                GeneralUtilsHolder.generalUtils.gmtTimeZone ?: TimeZone.getDefault()
            ).apply {
                clear()
            }

        val dd: Long = dateToDayMillis(startDateCal, endDateCal, calendarTime)
        val dds: Long = dateToDayMillis(startDateCal, endDateCal, startDate)
        val dde: Long = dateToDayMillis(startDateCal, endDateCal, endDate)

        return (dd >= dds) && (dd <= dde)
    }

    /**
     * Compares the raw start and end millis, times included, inclusively against the millis of a
     * CalendarDay built from todayCalendar's year, month and day.
     */
    fun isOnDay(todayCalendar: Calendar): Boolean {
        val today: Long =
            CalendarDay(
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH),
                todayCalendar.get(Calendar.DAY_OF_MONTH)
            ).millis
        return (startDate?.time ?: Date().time) <= today && today <= (endDate?.time ?: Date().time)
    }

    /**
     * For the same arguments and a non-null end, the result is exactly the negation of endsBefore.
     */
    fun endsOnOrAfter(todayCalendar: Calendar): Boolean {
        val today: Long =
            CalendarDay(
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH),
                todayCalendar.get(Calendar.DAY_OF_MONTH)
            ).millis
        return (endDate?.time ?: Date().time) >= today
    }

    /**
     * Uses the utilities' own calendar for today.
     */
    fun isOnToday(): Boolean {
        return isOnDay(GeneralUtilsHolder.generalUtils.todayCalendar)
    }

    fun endsBefore(todayCalendar: Calendar): Boolean {
        val today: Long =
            CalendarDay(
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH),
                todayCalendar.get(Calendar.DAY_OF_MONTH)
            ).millis
        return (endDate?.time ?: Date().time) < today
    }

    /**
     * True only when a start exists and the end is at or after midnight today in the shared zone;
     * Date equality compares millis, so an end at exactly midnight counts.
     */
    val isActive: Boolean
        get() {
            val todayCalendar: Calendar =
                Calendar.getInstance(GeneralUtilsHolder.generalUtils.gmtTimeZone ?: TimeZone.getDefault())
            val year: Int = todayCalendar.get(Calendar.YEAR)
            val month: Int = todayCalendar.get(Calendar.MONTH)
            val day: Int = todayCalendar.get(Calendar.DAY_OF_MONTH)
            // Clearing before set drops the hour, minute, second and millisecond, so today becomes
            // midnight.
            todayCalendar.clear()
            todayCalendar.set(year, month, day)
            val today: Date? = todayCalendar.getTime()
            return (this.startDate != null) && (
                endDate != null && (
                    endDate!!.after(
                        today
                    ) || (
                        endDate == today
                        )
                    )
                )
        }

    /**
     * Returns false when there is no start; otherwise it turns the start millis into a CalendarDay
     * and compares it with the argument.
     */
    fun startsOn(calendarDay: CalendarDay): Boolean {
        val date: Date = startDate ?: return false
        return CalendarDay(date.time) == calendarDay
    }

    /**
     * Matches by calendar date only and ignores times, so a start at 08:00 and one at 20:00 on the
     * same day count as equal; returns false when other or any of the four dates is missing.
     */
    fun isSameRange(other: EntityDates?): Boolean {
        if (other == null) {
            return false
        }
        val planStartDate: Calendar = calendarFromMillis(
            (startDate?.time ?: return false)
        )
        val planEndDate: Calendar = calendarFromMillis(
            (endDate?.time ?: return false)
        )
        val toCheckStartDate: Calendar = calendarFromMillis(
            (other.getStartDate()?.time ?: return false)
        )
        val toCheckEndDate: Calendar = calendarFromMillis(
            (other.getEndDate()?.time ?: return false)
        )
        return isSameDay(planStartDate, toCheckStartDate) && isSameDay(planEndDate, toCheckEndDate)
    }

    /**
     * Uses the device default zone rather than the shared zone the other checks use, so
     * isSameRange compares dates as they appear locally.
     */
    private fun calendarFromMillis(millis: Long): Calendar {
        val c: Calendar = Calendar.getInstance()
        c.setTimeInMillis(millis)
        return c
    }

    /**
     * Copies the date of millis, as read in calendarHelper's zone, into calendarForModification
     * and returns the resulting millis; the caller must have cleared the time fields first for the
     * result to be midnight, and both calendars are changed.
     */
    private fun toDayMillis(
        calendarForModification: Calendar,
        calendarHelper: Calendar,
        millis: Long
    ): Long {
        calendarHelper.timeInMillis = millis
        calendarForModification.set(Calendar.DAY_OF_MONTH, calendarHelper.get(Calendar.DAY_OF_MONTH))
        calendarForModification.set(Calendar.MONTH, calendarHelper.get(Calendar.MONTH))
        calendarForModification.set(Calendar.YEAR, calendarHelper.get(Calendar.YEAR))
        return calendarForModification.timeInMillis
    }

    /**
     * Same as toDayMillis but takes a Date and uses the current time for null.
     */
    private fun dateToDayMillis(
        calendarForModification: Calendar,
        calendarHelper: Calendar,
        millis: Date?
    ): Long {
        calendarHelper.time = millis ?: Date()
        calendarForModification.set(Calendar.DAY_OF_MONTH, calendarHelper.get(Calendar.DAY_OF_MONTH))
        calendarForModification.set(Calendar.MONTH, calendarHelper.get(Calendar.MONTH))
        calendarForModification.set(Calendar.YEAR, calendarHelper.get(Calendar.YEAR))
        return calendarForModification.timeInMillis
    }

    /**
     * The era is not compared.
     */
    private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return (
            cal1.get(
                Calendar.DAY_OF_MONTH
            ) == cal2.get(
                Calendar.DAY_OF_MONTH
            )
            ) && (
            cal1.get(
                Calendar.MONTH
            ) == cal2.get(
                Calendar.MONTH
            )
            ) && (
            cal1.get(
                Calendar.YEAR
            ) == cal2.get(
                Calendar.YEAR
            )
            )
    }

    fun setEndDate(endDate: Date?) {
        this.endDate = endDate
    }

    fun setStartDate(startDate: Date?) {
        this.startDate = startDate
    }

    suspend fun formatRange(
        context: Context
    ): String {
        if (dateFormat == null) {
            val locale: Locale = WidgetComponentProvider()
                .getUtilityHelper(context).getCurrentAppLanguageLocale(context)
            val pattern = DateFormat.getBestDateTimePattern(locale, "d MMM")
            val defaultLocale: Locale = Locale.getDefault()
            dateFormat = SimpleDateFormat(pattern, defaultLocale)
            val timeZone = GeneralUtilsHolder.generalUtils.gmtTimeZone
            dateFormat?.timeZone = timeZone ?: TimeZone.getDefault()
        }

        if ((this.startDate != null) && (this.endDate != null)) {
            val startLabel: String? = dateFormat?.format(this.startDate)
            val endLabel: String = dateFormat?.format(this.endDate) ?: ""
            return "$startLabel - $endLabel"
        }
        return ""
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all four fields; Date equality is by millis.
     */
    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) {
            return true
        }
        if ((other !is MealPlanDuration)) {
            return false
        }
        if (this.startDate != other.startDate) {
            return false
        }
        if (this.endDate != other.endDate) {
            return false
        }
        if (this.startDateInMs != other.startDateInMs) {
            return false
        }
        return this.endDateInMs == other.endDateInMs
    }

    /**
     * Combines the same four fields as equals, multiplying by 31 at each step, so hashCode stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result: Int = 0
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + startDateInMs.hashCode()
        result = 31 * result + endDateInMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "MealPlanDuration(startDate=" + startDate + ", " +
            "endDate=" + endDate + ", " +
            "startDateInMs=" + startDateInMs + ", " +
            "endDateInMs=" + endDateInMs +
            ")"
    }

    /**
     * Reads the fields in the order writeToParcel writes them: start, end, start ms, end ms.
     */
    class MealPlanDurationCreator : Parcelable.Creator<MealPlanDuration> {
        override fun createFromParcel(
            parcel: Parcel
        ): MealPlanDuration {
            return MealPlanDuration(
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(
            size: Int
        ): Array<MealPlanDuration?> {
            return arrayOfNulls<MealPlanDuration>(size)
        }
    }

    /**
     * Any change to this order needs the same change in MealPlanDurationCreator, or values land in
     * the wrong fields.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeLong(startDateInMs)
        dest.writeLong(endDateInMs)
    }
}
