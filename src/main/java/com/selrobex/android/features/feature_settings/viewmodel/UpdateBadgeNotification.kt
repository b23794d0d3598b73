/*
 * Records the badge notification toggle in analytics, saves it, then mirrors it in the view model
 * state, in that order.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import sh.avo.Avo.ToggleValue

/** Tracks, stores and publishes the badge notification toggle. */
suspend fun CoroutineScope.updateBadgeNotification(
    viewModel: SettingsFragmentViewModel,
    isSelected: Boolean,
) {
    // Maps the boolean to the analytics toggle enum: true becomes ON and false becomes OFF.
    val isSelectedToEnum = if(isSelected) ToggleValue.ON else ToggleValue.OFF
    viewModel.avoHelper.saveData().trackGamificationNotification(isSelectedToEnum)
    viewModel.dataStoreManager.saveBadgeNotification(isSelected)
    viewModel.mutableState.update {
        it.copy(
            isBadgeNotification = isSelected
        )
    }
}
