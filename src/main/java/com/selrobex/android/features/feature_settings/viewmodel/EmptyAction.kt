package com.selrobex.android.features.feature_settings.viewmodel

/**
 * Delegate: no-op suspend action for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.emptyAction() {
}
