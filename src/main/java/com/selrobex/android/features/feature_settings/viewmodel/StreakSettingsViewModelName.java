/*
 * Returns the fully qualified StreakSettingsViewModel class name as a fixed string, read by
 * StreakSettingsViewModelKey.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

public abstract class StreakSettingsViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel";
    }
}
