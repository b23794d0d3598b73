package com.selrobex.android.ui.bottom_nav

import com.selrobex.android.ui.bottom_nav.FoodLogSignals.Signal
import org.junit.Assert.assertEquals
import org.junit.Test

class FoodLogSignalsTest {

    @Test
    fun firstAndSecondLoggedFoodsFireTheirSignalsOnce() {
        // Without a session count, only the first and second logged food fire.
        assertEquals(listOf(Signal.FIRST), FoodLogSignals.resolveSignals(1, null))
        assertEquals(listOf(Signal.SECOND), FoodLogSignals.resolveSignals(2, null))
        assertEquals(emptyList<Signal>(), FoodLogSignals.resolveSignals(3, null))
        // Two foods logged in one session from none: both steps were crossed.
        assertEquals(listOf(Signal.FIRST, Signal.SECOND), FoodLogSignals.resolveSignals(2, 2))
        // The session took the total from 1 to 2: only the second step was crossed.
        assertEquals(listOf(Signal.SECOND), FoodLogSignals.resolveSignals(2, 1))
        // Both steps lie before the session's first food.
        assertEquals(emptyList<Signal>(), FoodLogSignals.resolveSignals(5, 2))
    }
}
