/*
 * Returns BottomNavigationActivityViewModelName's class name through Dagger's provides null check,
 * which throws instead of returning null.
 */
package com.selrobex.android.ui.bottom_nav.viewmodel;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class BottomNavigationActivityViewModelProvider implements Injectable {

    public static String getBoundClassName() {
        return Preconditions.checkNotNullFromProvides(BottomNavigationActivityViewModelName.getClassName());
    }
}
