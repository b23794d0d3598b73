/*
 * Loads widget data sized to the screen density, then refreshes the settings widgets using account
 * settings loaded earlier, so it needs loadAccountSettings to run first.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.content.Context
import com.selrobex.android.usecase.MarketUseCase
import com.selrobex.android.usecase.account.AccountWidgetUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import com.selrobex.android.usecase.account.settings.AccountSettingsContract
import com.selrobex.android.util.Utils

/**
 * Delegate: widget data load for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.loadWidgetData(
    context: Context,
    credentials: GetCredentialsUseCase.CredentialsState,
    market: MarketUseCase.MarketDetails,
    accountSettings: AccountSettingsContract.AccountSettings
) {
    // Any marker goes to handleAccountWidgetMarker, which ends in onLoadDataError; the success
    // lambda builds widgets only from this function's own arguments.
    getWidgetDataUseCase().execute(
        AccountWidgetUseCase.WidgetDayParams(Utils.getScreenDensity()),
        { marker -> handleAccountWidgetMarker(marker) },
        { updateWidgetsForSettings(context, accountSettings, credentials, market) }
    )
}
