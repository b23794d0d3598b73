package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.AccountWidgetUseCase

/**
 * Delegate: widget data load marker handling for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.handleAccountWidgetMarker(marker: AccountWidgetUseCase.AccountWidgetMarker) {
    // Any widget marker, whatever its kind, goes to the shared load-data error handler.
    onLoadDataError()
}
