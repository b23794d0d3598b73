/*
 * Fetches account settings, then passes them, with the unchanged context, credentials and market,
 * to loadWidgetData as the next step.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.content.Context
import com.selrobex.android.usecase.MarketUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase

/**
 * Delegate: account settings load for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.loadAccountSettings(
    context: Context,
    credentials: GetCredentialsUseCase.CredentialsState,
    market: MarketUseCase.MarketDetails
) {
    // The first lambda reports failure through handleLoadDataError and stops the chain there.
    getAccountSettingsUseCase().updateSettings({ SettingsFragmentViewModel.handleLoadDataError(this) }) { accountSettings ->
        loadWidgetData(context, credentials, market, accountSettings)
    }
}
