package com.selrobex.android.ui.bottom_nav.viewmodel;

import mn.a_2;

public abstract class BottomNavViewModelKey implements a_2 {

    /**
     * The result is cast to String; a value of any other type throws ClassCastException.
     */
    public static String viewModelKey() {
        return (String) dagger.internal.Preconditions.d(BottomNavViewModelKeySource.key());
    }
}
