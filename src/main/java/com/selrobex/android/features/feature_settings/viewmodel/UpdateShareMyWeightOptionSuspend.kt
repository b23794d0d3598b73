/*
 * Passes the chosen share-my-weight option index to privacySettings.updateIndex, wrapped in
 * NewIndexParams, together with updateShareMyWeightOptionAction.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.settings.NewIndexUseCase

suspend fun SettingsFragmentViewModel.updateShareMyWeightOptionSuspend(currentOption: Int) {
    privacySettings.updateIndex(NewIndexUseCase.NewIndexParams(currentOption), updateShareMyWeightOptionAction)
}
