/*
 * Checks that 100 kcal converts to 418.4 kJ and back, that Double.MIN_VALUE passes through
 * unchanged, and that index 1 gives Kilojoules.
 */
package com.selrobex.android.cores.core_entity.domain

import org.junit.Assert.assertEquals
import org.junit.Test

class EnergyMeasureTest {
    @Test
    fun convertsBetweenKilocaloriesAndKilojoulesAndKeepsTheEmptyMarker() {
        assertEquals(418.4, EnergyMeasure.toKilojoules(100.0), 0.01)
        assertEquals(100.0, EnergyMeasure.toCalories(418.4), 0.01)
        assertEquals(Double.MIN_VALUE, EnergyMeasure.toKilojoules(Double.MIN_VALUE), 0.0)
        assertEquals(EnergyMeasure.Kilojoules, EnergyMeasure.fromIndex(1))
    }
}
