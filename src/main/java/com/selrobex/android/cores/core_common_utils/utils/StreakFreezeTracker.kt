package com.selrobex.android.cores.core_common_utils.utils

/**
 * Holds the number of streak freezes the user has, as the weigh-in streak screen last read it from
 * the settings store.
 */
object StreakFreezeTracker {
    private var freezeCount: Int = 0

    fun setFreezeCount(count: Int) {
        freezeCount = count
    }
}

/** The process-wide streak freeze tracker. */
fun streakFreezeTracker(): StreakFreezeTracker = StreakFreezeTracker
