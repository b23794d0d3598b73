/*
 * Checks that DayMaskConverter packs a set of day numbers into a bitmask anchored at the latest
 * day, and unpacks it again.
 */
package app.streak

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DayMaskConverterTest {

    @Test
    fun loggedDaysRoundTripThroughTheMaskAnchoredAtTheLatestDay() {
        val mask = DayMaskConverter.toMask(setOf(10, 8, 1))!!

        // Bit n stands for anchorDay minus n, so days 10, 8 and 1 set bits 0, 2 and 9.
        assertEquals(DayMask(bitmask = 0b1000000101, anchorDay = 10), mask)
        assertEquals(setOf(10, 8, 1), DayMaskConverter.toLoggedDays(mask))
    }

    @Test
    fun daysOutsideTheThirtyOneDayWindowAreDroppedAndNoDaysGiveNoMask() {
        val mask = DayMaskConverter.toMask(setOf(100, 70, 69))!!

        // Day 70 lies 30 days before the anchor and is kept; day 69 lies 31 days before and is
        // dropped.
        assertEquals(setOf(100, 70), DayMaskConverter.toLoggedDays(mask))
        assertNull(DayMaskConverter.toMask(emptySet()))
    }
}
