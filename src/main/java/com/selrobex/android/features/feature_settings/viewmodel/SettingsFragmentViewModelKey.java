package com.selrobex.android.features.feature_settings.viewmodel;

/**
 * The key is exactly SettingsFragmentViewModelName's string after Preconditions.d.
 */
public abstract class SettingsFragmentViewModelKey implements kn.a_2 {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.d(SettingsFragmentViewModelName.getClassName());
    }
}
