/*
 * Declares one method that injects the ComposeStreakSettingsFragment given as its only argument.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

public interface ComposeStreakSettingsInjector {
    void inject(final ComposeStreakSettingsFragment composeStreakSettingsFragment);
}
