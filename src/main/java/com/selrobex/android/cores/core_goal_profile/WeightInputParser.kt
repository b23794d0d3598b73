/*
 * Turns typed weight text into kilograms and flags whether the number is outside the measure's
 * range or gives a BMI under the normal lower bound.
 */
package com.selrobex.android.cores.core_goal_profile

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Weight

object WeightInputParser {
  data class Parsed(
    val kg: Double?,
    val isIllegal: Boolean,
    val isBmiIllegal: Boolean,
  ) {
    /**
     * The BMI flag does not affect validity.
     */
    val isValid: Boolean get() = kg != null && !isIllegal
  }

  fun parse(value: String, measure: WeightMeasure, heightCm: Double): Parsed {
    // A comma decimal such as "70,5" parses as 70.5; unparseable text leaves kg null and both
    // flags false.
    val input = value.replace(',', '.').toDoubleOrNull()
    val kgFromInput = input?.let { number ->
      when (measure) {
        WeightMeasure.Kg -> number
        else -> Weight.lbsToKgs(number)
      }
    }
    // The range is checked on the number as typed, in the measure's own units, not on the
    // converted kilograms.
    val isIllegal = input != null && (input < measure.minValue || input > measure.maxValue)
    // Skipped when height is unknown (zero or less).
    val isBmiIllegal = kgFromInput != null && heightCm > 0.0 && run {
      val bmi = Weight.calculateBmi(kgFromInput, heightCm)
      bmi < Weight.getBmiNormalLower()
    }
    return Parsed(kg = kgFromInput, isIllegal = isIllegal, isBmiIllegal = isBmiIllegal)
  }
}
