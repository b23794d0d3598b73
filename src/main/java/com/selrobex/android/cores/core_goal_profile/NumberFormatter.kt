/*
 * Rounds positive values half-up to one decimal and drops trailing zeros (2.45 gives "2.5", 3.0
 * gives "3"); zero or less gives "".
 */
package com.selrobex.android.cores.core_goal_profile

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatter {
  fun formatDecimal(value: Double): String {
    if (value <= 0.0) return ""
    val rounded = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros()
    return rounded.toPlainString()
  }
}
