package com.selrobex.android.features.feature_meal_plan.ui.fragments;

/**
 * Callback for meal plan day item updates.
 */
public interface MealPlanCallback {

    /**
     * Called with the day item whose meal plan changed.
     */
    void onMealPlanUpdated(MealPlanDayItem dayItem);
}
