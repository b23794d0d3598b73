package com.selrobex.android.features.feature_meal_plan.viewmodel;

import android.support.v4.media.session.b_2;

import rn.LogSink;

/**
 * Function adapter for the food-added action; the action itself is invoked with a null argument.
 */
public final class FoodAddedActionHandler implements LogSink {
    /**
     * Adapter for the food-added action through the LogSink interface.
     */
    @Override
    public final Object invoke(Object o) {
        // The incoming argument reaches only b_2.a and is otherwise ignored.
        b_2.a(o);
        // Always passes null, whatever was received, and returns the action's result unchanged.
        return MealPlannerFragmentViewModel$foodAddedAction$2.invokeAction(null);
    }
}
