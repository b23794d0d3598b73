/*
 * Contract for two suspend calculations that take a Context, a calorie value and a gram count.
 * calculateMacros also takes a percentage decrease, a percentage increase and a calorie
 * adjustment. Both complete with Unit, so any result has to surface elsewhere.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend calculations over a context and numeric inputs.
 */
public interface NutritionCalculator {

    Object calculateCalories(
            Context context,
            double foodCalories,
            int grams,
            Continuation<? super Unit> cont
    );

    Object calculateMacros(
            Context context,
            double foodCalories,
            double percentageDecrease,
            double percentageIncrease,
            double caloriesAdjustment,
            int grams,
            Continuation<? super Unit> cont
    );
}
