package com.selrobex.android.features.feature_meal_plan.viewmodel;

import dagger.internal.Preconditions;

import kn.Injectable;

/**
 * Provides the key naming the meal planner view model.
 */
public abstract class MealPlannerViewModelKey implements Injectable {

    /**
     * Derived only from MealPlannerViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.d(MealPlannerViewModelName.getClassName());
    }

}
