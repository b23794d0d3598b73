/*
 * Returns the fully qualified view model class name string that the matching key class returns.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.viewmodel;

public abstract class SavedMealEatTabFragmentViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel";
    }

}
