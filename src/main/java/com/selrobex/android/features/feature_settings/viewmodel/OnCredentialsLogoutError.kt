/*
 * Forwards logout errors to a handler called on the class itself.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.CredentialsLogOut

/**
 * Delegate: credentials logout error for [SettingsFragmentViewModel].
 */
internal fun SettingsFragmentViewModel.onCredentialsLogoutError(marker: CredentialsLogOut.Error) {
    // That handler receives this view model as an explicit argument.
    SettingsFragmentViewModel.handleCredentialsLogoutError(this, marker)
}
