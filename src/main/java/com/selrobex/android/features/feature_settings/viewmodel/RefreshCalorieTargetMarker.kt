package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.AccountWidgetUseCase

/** Receives the calorie target marker; nothing needs to be done with it. */
suspend fun refreshCalorieTargetMarker(marker: AccountWidgetUseCase.AccountWidgetMarker) {
}
