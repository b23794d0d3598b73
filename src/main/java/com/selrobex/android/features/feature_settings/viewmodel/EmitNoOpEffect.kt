package com.selrobex.android.features.feature_settings.viewmodel

/**
 * Delegate: no-op effect emission for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.emitNoOpEffect() {
    // Serves as the logout completion; collectors of getEvents() receive NoOpEffect.
    getEvents().emit(SettingsFragmentViewModel.ViewEffect.NoOpEffect)
}
