/*
 * Checks Measure.convertTo between mass units and between kcal and kJ. A pair with no conversion,
 * g to mcg here, returns the value unchanged, and the companion convert keeps Double.MIN_VALUE.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_entity.domain.Measure.Companion.convert
import org.junit.Assert.assertEquals
import org.junit.Test

class MeasureTest {
    @Test
    fun convertsMassAndEnergyUnitsAndKeepsTheEmptyMarker() {
        assertEquals(2500.0, Measure.g.convertTo(2.5, Measure.mg), 0.0)
        assertEquals(0.3, Measure.mg.convertTo(300.0, Measure.g), 1e-9)
        // 1 mg = 1000 mcg, so 1.5 mg gives 1500.
        assertEquals(1500.0, Measure.mg.convertTo(1.5, Measure.mcg), 1e-9)
        assertEquals(100.0, Measure.kj.convertTo(418.4, Measure.kcal), 0.01)
        assertEquals(418.4, Measure.kcal.convertTo(100.0, Measure.kj), 0.01)
        // Pairs without a conversion keep the value.
        assertEquals(7.0, Measure.g.convertTo(7.0, Measure.mcg), 0.0)
        assertEquals(Double.MIN_VALUE, Measure.mg.convert(Double.MIN_VALUE, Measure.g), 0.0)
    }
}
