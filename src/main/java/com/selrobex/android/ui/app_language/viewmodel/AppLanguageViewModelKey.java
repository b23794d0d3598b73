package com.selrobex.android.ui.app_language.viewmodel;

import mn.a_2;

public abstract class AppLanguageViewModelKey implements a_2 {

    /**
     * The result is cast to String, so a non-String value fails with ClassCastException.
     */
    public static String viewModelKey(){
        return (String) dagger.internal.Preconditions.d(AppLanguageViewModelKeySource.key());
    }
}
