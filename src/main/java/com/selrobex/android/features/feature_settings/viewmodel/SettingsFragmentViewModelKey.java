/*
 * Supplies a String key as a Dagger Factory type; getKey is static and needs no instance, and a
 * null name would throw rather than be returned.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

/**
 * The key is exactly SettingsFragmentViewModelName's string after Preconditions.checkNotNullFromProvides.
 */
public abstract class SettingsFragmentViewModelKey implements dagger.internal.Factory<String> {
    public static String getKey() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(SettingsFragmentViewModelName.getClassName());
    }
}
