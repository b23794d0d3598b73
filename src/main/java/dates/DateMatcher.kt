package dates

import java.util.Calendar
import java.util.Date

/**
 * Compares two points in time by calendar day in the device's time zone.
 */
object DateMatcher {

    /**
     * True when both dates fall on the same year, month and day; a missing date matches nothing.
     */
    fun isSameDate(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
