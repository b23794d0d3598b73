/*
 * Concrete streak settings activity that adds nothing to StreakSettingsActivityBase.
 */
package com.selrobex.android.features.feature_settings.ui

class StreakSettingsActivity : StreakSettingsActivityBase() {
}
