/*
 * Draws the radio button for one streak goal option. It is checked when the state's selected goal
 * equals that option, and it sends a goal-selected event on tap. The screen creates one per goal
 * row, and every row reads the same state.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import com.selrobex.android.AppColors
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel

class GoalRadioButton(
    private val state: StreakSettingsViewModel.State,
    private val option: StreakGoalOption,
    private val onEvent: (StreakSettingsEvent) -> Unit,
    private val appColors: AppColors
) {
    @Composable
    fun renderRadio() {
        RadioButton(
            selected = state.selectedStreakGoal == option,
            onClick = { onGoalClicked(onEvent, option) },
            colors = RadioButtonDefaults.colors(
                selectedColor = appColors.radioSelected,
                unselectedColor = appColors.radioUnselected
            )
        )
    }

    /**
     * The radio never toggles itself; its checked look comes only from state, so a tap shows as
     * selected only after state holding this option arrives.
     */
    private fun onGoalClicked(onEvent: (StreakSettingsEvent) -> Unit, option: StreakGoalOption) {
        onEvent(StreakSettingsEvent.OnStreakGoalSelected(option))
    }

}
