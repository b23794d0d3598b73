package com.selrobex.android.ui.saved_meal_eat_tab.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SavedMealEatTabFragmentViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(SavedMealEatTabFragmentViewModelName.get());
    }
}
