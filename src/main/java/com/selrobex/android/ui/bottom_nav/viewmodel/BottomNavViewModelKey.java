/*
 * Returns BottomNavigationActivityViewModelName's class name as a string key, throwing
 * NullPointerException if it is null.
 */
package com.selrobex.android.ui.bottom_nav.viewmodel;

import dagger.internal.Factory;

public abstract class BottomNavViewModelKey implements Factory<String> {

    public static String viewModelKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(BottomNavigationActivityViewModelName.getClassName());
    }
}
