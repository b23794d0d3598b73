/*
 * Checks that each SortType maps back to itself through its custom position, that positions -1 and
 * 5 fall back to Default, and one server string.
 */
package com.selrobex.android.ui.fragments

import org.junit.Assert.assertEquals
import org.junit.Test

class SortTypeTest {
    @Test
    fun customPositionMapsBackAndUnknownFallsBackToDefault() {
        SortType.values().forEach { assertEquals(it, SortType.fromCustomPosition(it.customPosition())) }
        assertEquals(SortType.Default, SortType.fromCustomPosition(-1))
        assertEquals(SortType.Default, SortType.fromCustomPosition(5))
        assertEquals("caloriesPerServingDescending", SortType.EnergyHighLow.getServerString())
    }
}
