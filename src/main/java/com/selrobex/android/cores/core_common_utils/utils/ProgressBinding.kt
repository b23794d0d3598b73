package com.selrobex.android.cores.core_common_utils.utils

/**
 * One weigh-in as the goal check-in compares them: its amount and its day number.
 */
interface ProgressBinding {
    val amount: Double
    val dateInt: Int
}
