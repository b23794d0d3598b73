package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.coroutines.Continuation;

/**
 * Suspend calculations over a context and numeric inputs.
 */
public interface NutritionCalculator {

    Object computeValue(
            Context context,
            double foodCalories,
            int grams,
            Continuation cont
    );

    /**
     * Both methods are suspend calls that deliver through cont. grams is an int, while the
     * calorie, percentage and adjustment inputs are doubles.
     */
    Object computeAdjustedValue(
            Context context,
            double foodCalories,
            double percentageDecrease,
            double percentageIncrease,
            double caloriesAdjustment,
            int grams,
            Continuation cont
    );
}
