/*
 * Returns AppLanguageSelectorViewModelName's class name through Dagger's provides null check,
 * which throws instead of returning null.
 */
package com.selrobex.android.ui.app_language.viewmodel;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class AppLanguageSelectorViewModelProvider implements Injectable {

    public static String getBoundClassName() {
        return Preconditions.checkNotNullFromProvides(AppLanguageSelectorViewModelName.getClassName());
    }
}
