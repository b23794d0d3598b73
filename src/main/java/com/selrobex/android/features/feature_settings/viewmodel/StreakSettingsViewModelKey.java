package com.selrobex.android.features.feature_settings.viewmodel;

/**
 * The key is exactly StreakSettingsViewModelName's string after Preconditions.checkNotNullFromProvides.
 */
public abstract class StreakSettingsViewModelKey implements dagger.internal.Factory<String> {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(StreakSettingsViewModelName.getClassName());
    }
}
