package com.selrobex.android.features.feature_settings.viewmodel;

/**
 * The key is exactly StreakSettingsViewModelName's string after Preconditions.d.
 */
public abstract class StreakSettingsViewModelKey implements kn.a_2 {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.d(StreakSettingsViewModelName.getClassName());
    }
}
