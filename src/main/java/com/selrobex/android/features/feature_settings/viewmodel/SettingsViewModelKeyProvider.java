/*
 * Returns SettingsViewModelClassName's class name as the view-model key, after it passes through
 * Preconditions.d and is cast.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

import mn.a_2;

public abstract class SettingsViewModelKeyProvider implements a_2 {
    public static String provideViewModelKey() {
        return (String) dagger.internal.Preconditions.d(SettingsViewModelClassName.viewModelClassName());
    }
}
