package com.selrobex.android.features.feature_calorie_target;

import dagger.internal.b_2;

import providers.Injectable;

/**
 * Exposes the calorie target view model's class name through b_2.d, cast back to String.
 */
public abstract class CalorieTargetViewModelKeyProvider implements Injectable {
    public static String getViewModelClassName() {
        return (String)b_2.d(CalorieTargetViewModelName.getViewModelClassName());
    }
}
