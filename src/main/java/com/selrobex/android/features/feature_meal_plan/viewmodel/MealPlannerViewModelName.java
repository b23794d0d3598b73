/*
 * Returns one fixed, fully qualified class name, which MealPlannerViewModelKey passes through a
 * not-null check.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel;

public abstract class MealPlannerViewModelName {

    public static String getClassName() {
        return "com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel";
    }

}
