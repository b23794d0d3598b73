package com.selrobex.android.ui.saved_meal_host.viewmodel;

import dagger.internal.Preconditions;

import kn.a_2;

public abstract class SavedMealHostFragmentViewModelKey implements a_2 {
    /**
     * The key is the class name string passed through Preconditions.d.
     */
    public static String get() {
        return Preconditions.d(SavedMealHostFragmentViewModelName.get());
    }
}
