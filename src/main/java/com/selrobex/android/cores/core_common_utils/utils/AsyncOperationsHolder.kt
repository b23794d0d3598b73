package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

object AsyncOperationsHolder {
    /**
     * No-op default: both calculations return at once and do nothing until this is reassigned.
     */
    @JvmStatic
    var asyncOperations: NutritionCalculator = object : NutritionCalculator {
        override suspend fun calculateCalories(
            context: Context,
            calories: Double,
            rdi: Int
        ) = Unit

        override suspend fun calculateMacros(
            context: Context,
            carb: Double,
            protein: Double,
            fat: Double,
            goal: Double,
            maxPercentage: Int
        ) = Unit
    }
}
