/*
 * Supplies AppLanguageSelectorViewModelName's class name as a string key, with a
 * NullPointerException if it is null.
 */
package com.selrobex.android.ui.app_language.viewmodel;

import dagger.internal.Factory;

public abstract class AppLanguageViewModelKey implements Factory<String> {

    public static String viewModelKey(){
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(AppLanguageSelectorViewModelName.getClassName());
    }
}
