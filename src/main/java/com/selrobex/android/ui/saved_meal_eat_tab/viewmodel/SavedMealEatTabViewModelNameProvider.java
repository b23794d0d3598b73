/*
 * Returns the saved-meal eat tab's view-model name, wrapped in Dagger's non-null check, which
 * throws NullPointerException on null.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.viewmodel;

import dagger.internal.Preconditions;

import di.InjectableBase;

public abstract class SavedMealEatTabViewModelNameProvider implements InjectableBase {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(SavedMealEatTabViewModelName.viewModelName());
    }
}
