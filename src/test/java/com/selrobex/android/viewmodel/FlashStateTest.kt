/*
 * Applies nextFlashState four times from Off and expects Auto, On, Off, then Auto again.
 */
package com.selrobex.android.viewmodel

import org.junit.Assert.assertEquals
import org.junit.Test

class FlashStateTest {

    @Test
    fun flashButtonCyclesOffAutoOnAndBackToOff() {
        var state = FlashState.Off
        val seen = mutableListOf<FlashState>()
        repeat(4) {
            state = FlashState.nextFlashState(state)
            seen += state
        }
        assertEquals(listOf(FlashState.Auto, FlashState.On, FlashState.Off, FlashState.Auto), seen)
    }
}
