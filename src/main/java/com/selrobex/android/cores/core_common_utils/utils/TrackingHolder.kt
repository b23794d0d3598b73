/*
 * Holds a replaceable NutritionCalculator, readable from Java as a static field. The default's
 * suspend methods return at once without doing anything, so calls are silently dropped until
 * another calculator is assigned.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

object TrackingHolder {
    @JvmStatic
    var tracker: NutritionCalculator = object : NutritionCalculator {
        override suspend fun calculateCalories(
            context: Context,
            gramsConsumed: Double,
            mealType: Int
        ) {
            // Do nothing
        }

        override suspend fun calculateMacros(
            context: Context,
            startDay: Double,
            endDay: Double,
            gramsConsumed: Double,
            mealType: Double,
            someValue: Int
        ) {
            // Do nothing.
        }
    }
}
