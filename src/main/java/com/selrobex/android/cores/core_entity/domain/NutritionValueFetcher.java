/*
 * Contract for fetching a nutrition value for a food in a measure unit, taking a coroutine
 * continuation and returning Object.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;

import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues;

import kotlin.coroutines.Continuation;

public interface NutritionValueFetcher {
    Object fetchValue(FoodWithNutritionalValues food, Context context, Measure measureUnit, Continuation continuation);

    abstract class NutritionValueFetcherDefaults {
        /**
         * Bit 4 of defaultMask swaps measureUnit for Measure.g: a mask of 4 ignores the unit
         * passed, while a mask of 0 keeps it. The continuation goes through unchanged.
         */
        public static Object fetchValue(NutritionValueFetcher fetcher, FoodWithNutritionalValues food,
                                        Context context, Measure measureUnit,
                                        Continuation continuation,
                                        int defaultMask, Object handler) {
            // A non-null handler throws before anything is delegated.
            if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchValue");
            if ((defaultMask & 4) != 0) measureUnit = Measure.g;
            return fetcher.fetchValue(food, context, measureUnit, continuation);
        }
    }
}
