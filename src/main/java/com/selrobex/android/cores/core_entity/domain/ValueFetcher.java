/*
 * Declares one suspending-style fetch of a value for a food, context and measure, plus a static
 * helper that fills an omitted measure with Measure.g.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;

import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues;

import kotlin.coroutines.Continuation;

public interface ValueFetcher {

    abstract class ValueFetcherDefaults {
        /**
         * Example: nMask 4 sends Measure.g whatever measure holds, while nMask 0 sends the given
         * measure. A non-null superCallMarker is rejected before any fetch happens.
         */
        public static Object fetchValue(ValueFetcher valueFetcher, FoodWithNutritionalValues foodWithNutritionalValues, Context context, Measure measure, Continuation continuation, int nMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchValue");
            }
            // bit 2 of the mask means the measure argument was omitted and falls back to Measure.g
            return valueFetcher.fetchValue(foodWithNutritionalValues, context, (nMask & 4) != 0 ? Measure.g : measure, continuation);
        }
    }

    Object fetchValue(FoodWithNutritionalValues foodWithNutritionalValues, Context context, Measure measure, Continuation continuation);
}
