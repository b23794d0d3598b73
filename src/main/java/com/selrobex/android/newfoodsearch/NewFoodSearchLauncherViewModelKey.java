/*
 * Static getKey yields the NewFoodSearchLauncherViewModel name as a String key; a null from the
 * name source would throw, so callers always get a non-null key.
 */
package com.selrobex.android.newfoodsearch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns NewFoodSearchLauncherViewModelName's string after Preconditions.checkNotNullFromProvides.
 */
public abstract class NewFoodSearchLauncherViewModelKey implements Factory<String> {
    public static String getKey() {
        String className = NewFoodSearchLauncherViewModelName.getClassName();
        return (String) Preconditions.checkNotNullFromProvides(className);
    }
}
