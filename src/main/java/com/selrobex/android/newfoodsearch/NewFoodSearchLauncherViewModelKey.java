package com.selrobex.android.newfoodsearch;

import kn.a_2;

/**
 * Returns NewFoodSearchLauncherViewModelName's string after Preconditions.d.
 */
public abstract class NewFoodSearchLauncherViewModelKey implements a_2 {
    public static String getKey() {
        String className = NewFoodSearchLauncherViewModelName.getClassName();
        return (String) dagger.internal.Preconditions.d(className);
    }
}
