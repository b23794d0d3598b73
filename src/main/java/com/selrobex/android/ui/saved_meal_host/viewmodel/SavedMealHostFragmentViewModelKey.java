package com.selrobex.android.ui.saved_meal_host.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SavedMealHostFragmentViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(SavedMealHostFragmentViewModelName.get());
    }
}
