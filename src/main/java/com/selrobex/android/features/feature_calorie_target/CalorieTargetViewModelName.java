/*
 * Supplies the fully qualified class name of the calorie target view model as a constant string.
 */
package com.selrobex.android.features.feature_calorie_target;

public abstract class CalorieTargetViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel";
    }
}
