/*
 * Exercises TimerSupport's timer under the key "food_add_timer_key". Its methods work as follows:
 * setStringPreference starts the timer, removePreference pauses it, setFlagPreference resumes it,
 * getLongPreference reads the elapsed milliseconds and removeTimer clears it. An unknown or
 * cleared timer reads 0.
 */
package com.selrobex.android.cores.core_utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TimerRegistryTest {

    @Test
    fun elapsedTimeLeavesOutPausesAndRestartsFromZero() {
        val timers = TimerSupport()
        assertEquals(0L, timers.getLongPreference("food_add_timer_key"))

        // start, pause at once, wait, resume: the wait is not counted
        timers.setStringPreference("food_add_timer_key")
        timers.removePreference("food_add_timer_key")
        Thread.sleep(300)
        timers.setFlagPreference("food_add_timer_key")
        val elapsed = timers.getLongPreference("food_add_timer_key")
        // The 300 ms pause must not be counted, so elapsed has to stay under 200 ms even on a slow
        // run.
        assertTrue("elapsed $elapsed", elapsed in 0L..200L)

        // a restart drops the earlier pause data; a cleared timer reads 0
        timers.setStringPreference("food_add_timer_key")
        assertTrue(timers.getLongPreference("food_add_timer_key") in 0L..200L)
        timers.removeTimer("food_add_timer_key")
        assertEquals(0L, timers.getLongPreference("food_add_timer_key"))
    }

    @Test
    fun aSecondResumeWithoutAPauseKeepsTheElapsedTime() {
        val timers = TimerSupport()
        timers.setStringPreference("food_add_timer_key")
        timers.removePreference("food_add_timer_key")
        timers.setFlagPreference("food_add_timer_key")
        Thread.sleep(300)
        timers.setFlagPreference("food_add_timer_key")
        val elapsed = timers.getLongPreference("food_add_timer_key")
        // A resume without a preceding pause must not reset the clock, so the 300 ms sleep is
        // counted; the 250 ms threshold leaves slack for timer granularity.
        assertTrue("elapsed $elapsed", elapsed >= 250L)
    }
}
