/*
 * Works out a daily carbohydrate target from sex, age, weight and height using
 * RecommendedDailyIntake figures, with rounding done through RoundingUtils.
 */
package com.selrobex.android.cores.core_entity.domain

import rounding.RoundingUtils
import kotlin.math.max

object NutritionGoalCalculator {
    
    private fun roundToNearest10(d: Double): Int { return (RoundingUtils.round(d/10)*10) }
    private fun roundToNearest100(d: Double): Int { return (RoundingUtils.round(d/100)*100) }

    // 55% of the rounded energy requirement, but never below the sex-specific minimum
    fun recommendedCarbohydrate(sex: Sex, age: Int, weight: Double, height: Double): Int {
        val eer: Double = RecommendedDailyIntake.energyRequirement(sex, age, weight, height)
        val minCarbGo: Double = if (sex === Sex.Male) RecommendedDailyIntake.maleCarbohydrateMinimum() else RecommendedDailyIntake.femaleCarbohydrateMinimum()
        val min: Double = minCarbGo
        // Example: if RoundingUtils.round rounds to nearest, an eer of 2343 becomes 2340 × 0.55 =
        // 1287, and the result rounds to 1300 unless the minimum is larger.
        val proposedCarbGo: Double = roundToNearest10(eer) * 0.55
        return roundToNearest100(max(min, proposedCarbGo))
    }

    fun kilojoulesToCalories(kilojoules: Int): Int {
        return RoundingUtils.round(kilojoules * 4.184)
    }

}
