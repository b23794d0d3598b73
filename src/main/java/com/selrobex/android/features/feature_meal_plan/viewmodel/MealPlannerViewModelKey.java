package com.selrobex.android.features.feature_meal_plan.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key naming the meal planner view model.
 */
public abstract class MealPlannerViewModelKey implements Factory<String> {

    /**
     * Derived only from MealPlannerViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(MealPlannerViewModelName.getClassName());
    }

}
