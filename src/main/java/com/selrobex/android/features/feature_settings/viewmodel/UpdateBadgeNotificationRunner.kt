/*
 * Applies a badge-notification toggle in three steps: it records the toggle value for analytics,
 * saves the flag to the core data store, then mirrors it in the settings state.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import kotlinx.coroutines.flow.update

import sh.avo.Avo.ToggleValue

internal class UpdateBadgeNotificationRunner(
    private val isSelected: Boolean,
    private val model: SettingsFragmentViewModel
) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        with(scope) {
            // True maps to ON and false to OFF.
            val toggleValue = when {
                isSelected -> ToggleValue.ON
                else -> ToggleValue.OFF
            }
            model.avoHelper.destinationPage().setToggleValue(
                toggle = toggleValue
            )
            model.coreDataStore.saveBadgeNotification(isSelected)
            // Only the badge flag changes; copy keeps every other state field.
            model.stateFlow.update {
                it.copy(
                    isBadgeNotificationEnabled = isSelected
                )
            }
        }
    }
}
