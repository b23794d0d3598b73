/*
 * Returns the view-model key: SettingsAltViewModelClassName's class name passed through
 * Preconditions.d and cast to String.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import mn.a_2;

public abstract class SettingsAltViewModelKeyProvider implements a_2 {
    public static String provideViewModelKey() {
        return (String) dagger.internal.Preconditions.d(SettingsAltViewModelClassName.viewModelClassName());
    }
}
