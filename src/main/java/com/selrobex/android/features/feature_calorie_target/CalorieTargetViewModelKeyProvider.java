package com.selrobex.android.features.feature_calorie_target;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Exposes the calorie target view model's class name through Preconditions.checkNotNullFromProvides, cast back to String.
 */
public abstract class CalorieTargetViewModelKeyProvider implements Factory<String> {
    public static String getViewModelClassName() {
        return (String)Preconditions.checkNotNullFromProvides(CalorieTargetViewModelName.getViewModelClassName());
    }
}
