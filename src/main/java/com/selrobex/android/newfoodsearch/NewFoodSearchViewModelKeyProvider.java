package com.selrobex.android.newfoodsearch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NewFoodSearchViewModelKeyProvider implements Factory<String> {
    /**
     * The key is NewFoodSearchLauncherViewModelName's string, passed through
     * Preconditions.checkNotNullFromProvides and cast.
     */
    public static String provideViewModelKey() {
        return (String) Preconditions.checkNotNullFromProvides(NewFoodSearchLauncherViewModelName.getClassName());
    }
}
