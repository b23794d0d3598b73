/*
 * Returns the fully qualified view model class name string that the matching key class returns.
 */
package com.selrobex.android.ui.saved_meal_host.viewmodel;

public abstract class SavedMealHostFragmentViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel";
    }

}
