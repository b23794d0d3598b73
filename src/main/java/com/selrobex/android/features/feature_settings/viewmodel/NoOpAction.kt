package com.selrobex.android.features.feature_settings.viewmodel

/**
 * Delegate: no-op action for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.noOpAction() {
}
