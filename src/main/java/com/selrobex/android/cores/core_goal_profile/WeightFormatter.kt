/*
 * Shows kilograms in the chosen measure, rounded half-up to one decimal, with whole numbers
 * printed without ".0"; zero or less gives "".
 */
package com.selrobex.android.cores.core_goal_profile

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Weight
import java.math.BigDecimal
import java.math.RoundingMode

object WeightFormatter {
  fun formatWeight(kg: Double, measure: WeightMeasure): String {
    if (kg <= 0.0) return ""
    val value = Weight.amountFor(kg, measure)
    val rounded = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toDouble()
    // 72.04 rounds to 72.0 and prints "72"; 72.46 prints "72.5".
    return if (rounded % 1.0 == 0.0) {
      rounded.toInt().toString()
    } else {
      rounded.toString()
    }
  }
}
