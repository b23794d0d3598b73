/*
 * Holds the fully qualified SettingsFragmentViewModel class name as a fixed string, read by
 * SettingsFragmentViewModelKey.
 */
package com.selrobex.android.features.feature_settings.viewmodel;

public abstract class SettingsFragmentViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel";
    }
}
