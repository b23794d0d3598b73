/*
 * Holds a streak count, the newest counted day int and optional weekly progress.
 */
package com.selrobex.android.streak

data class StreakResult(
    val count: Int,
    val lastRecordedDateInt: Int,
    val weeklyProgress: StreakProgress?,
)
