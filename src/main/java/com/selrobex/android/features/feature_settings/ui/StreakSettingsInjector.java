/*
 * Injection entry point that StreakSettingsActivityBase.inject calls with itself cast to
 * StreakSettingsActivity.
 */
package com.selrobex.android.features.feature_settings.ui;

public interface StreakSettingsInjector {

    void inject(final StreakSettingsActivity streakSettingsActivity);
}
