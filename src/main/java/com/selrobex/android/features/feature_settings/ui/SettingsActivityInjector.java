/*
 * Injection entry point that SettingsActivityBase.inject calls with itself cast to
 * SettingsActivity.
 */
package com.selrobex.android.features.feature_settings.ui;

public interface SettingsActivityInjector {

    void inject(final SettingsActivity settingsActivity);
}
