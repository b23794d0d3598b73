/*
 * Component contract with a single injectActivity method that, unlike CheckInComponent's, takes no
 * target argument.
 */
package com.selrobex.android.features.feature_meal_plan.ui.activity;

public interface MealPlanActivityComponent {
    void injectActivity();
}
