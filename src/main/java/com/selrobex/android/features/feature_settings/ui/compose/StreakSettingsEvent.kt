/*
 * Defines the user actions the streak settings screen reports; the fragment's handleEvent maps
 * each one to a view model intent.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption

sealed class StreakSettingsEvent {
    data class  OnStreakDisplayToggled(val isSelected: Boolean): StreakSettingsEvent()
    data class  OnStreakGoalSelected(val goal: StreakGoalOption): StreakSettingsEvent()
    object OnInfoClicked : StreakSettingsEvent()
    object OnDismissed : StreakSettingsEvent()
}
