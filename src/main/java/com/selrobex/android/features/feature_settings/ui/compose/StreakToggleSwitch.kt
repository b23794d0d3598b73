/*
 * Draws the switch that turns streak display on or off. Its checked state comes only from
 * isStreakDisplayOn being true, and each change is sent as a toggle event carrying the new value,
 * drawn with the theme colors from getSwitchColors.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel

class StreakToggleSwitch(
    private val state: StreakSettingsViewModel.State,
    private val onEvent: (StreakSettingsEvent) -> Unit,
) {
    @Composable
    fun renderSwitch() {
        Switch(
            checked = state.isStreakDisplayOn == true,
            onCheckedChange = { isSelected ->
                onSwitchChanged(onEvent, isSelected)
            },
            colors = getSwitchColors()
        )
    }

    private fun onSwitchChanged(onEvent: (StreakSettingsEvent) -> Unit, isSelected: Boolean) {
        onEvent(StreakSettingsEvent.OnStreakDisplayToggled(isSelected))
    }

}
