/*
 * Runs the credentials logout and reports its outcome.
 */
package com.selrobex.android.features.feature_settings.viewmodel

/**
 * Delegate: credentials logout for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.logoutCredentials() {
    // Errors go to onCredentialsLogoutError; success emits only NoOpEffect.
    getCredentialsLogOut().execute(
        { marker -> onCredentialsLogoutError(marker) },
        { emitNoOpEffect() }
    )
}
