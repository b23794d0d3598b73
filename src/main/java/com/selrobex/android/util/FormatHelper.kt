package com.selrobex.android.util

import android.content.Context
import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The older screens' name for the number and date helpers of [Utils]: the diary's selected date,
 * today, rounding and locale formatting.
 */
object FormatHelper {

    /** Forgets the selected date, so the diary starts on today again. */
    fun refreshState() = Utils.clearSelectedDate()

    val selectedDate: Calendar
        get() = Utils.getSelectedDate()

    fun setSelectedDate(date: Calendar) = Utils.setSelectedDate(date)

    fun getCurrentDateInt(): Int = Utils.getSelectedDateInt()

    fun getCurrentDate(): Int = Utils.getSelectedDateInt()

    fun currentDateKey(): Int = Utils.getSelectedDateInt()

    val todayCalendar: Calendar
        get() = Utils.getTodayCalendar()

    val timeZone: TimeZone
        get() = Utils.getGmtTimeZone()

    fun getNow(): Calendar = Utils.getTodayCalendar()

    fun round(value: Double, places: Int): Double = Utils.roundTo(value, places)

    suspend fun formatNumber(context: Context, value: Double, digits: Int): String =
        Utils.printAmount(context, value, digits)

    suspend fun formatDecimal(context: Context, value: Double, places: Int): String =
        Utils.printRoundedAmount(context, value, places)

    /** The number typed in the user's locale; 0 when the text is no number. */
    fun parseNumber(text: String): Double =
        try {
            NumberFormat.getInstance().parse(text.trim())?.toDouble() ?: 0.0
        } catch (e: ParseException) {
            0.0
        }

    /** The date in the given format, read in the app's GMT day zone. */
    fun formatDate(context: Context, date: Date, format: DateFormat): String {
        format.timeZone = Utils.getGmtTimeZone()
        return format.format(date)
    }
}
