/*
 * Converts a year-month-day string into days since the Unix epoch in GMT, returning 0 for any
 * malformed or impossible date.
 */
package app.checkin

import java.util.GregorianCalendar
import java.util.TimeZone

object DateStringParser {
    fun parseEpochDay(raw: String): Int {
        val parts = raw.split("-").takeIf { it.size == 3 } ?: return 0
        val year = parts[0].toIntOrNull() ?: return 0
        val month = parts[1].toIntOrNull() ?: return 0
        val day = parts[2].toIntOrNull() ?: return 0
        if (year < 1900 || month !in 1..12 || day !in 1..31) return 0

        // clear() zeroes the time fields. Non-lenient mode makes timeInMillis throw for dates such
        // as a 30th of February instead of rolling them over.
        val calendar = GregorianCalendar(TimeZone.getTimeZone("GMT")).apply {
            clear()
            isLenient = false
            set(year, month - 1, day)
        }
        return try {
            (calendar.timeInMillis / (24L * 60L * 60L * 1000L)).toInt()
        } catch (e: IllegalArgumentException) {
            0
        }
    }
}
