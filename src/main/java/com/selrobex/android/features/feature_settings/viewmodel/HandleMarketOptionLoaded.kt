package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.MarketUseCase

/**
 * Delegate: market option load handling for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.handleMarketOptionLoaded(
    option: MarketUseCase.MarketCodeOption
) {
    // Every option value takes the same path: the shared load-data error handler.
    SettingsFragmentViewModel.handleLoadDataError(this)
}
