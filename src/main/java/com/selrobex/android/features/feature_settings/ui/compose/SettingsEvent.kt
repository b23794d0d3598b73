/*
 * Defines the closed set of user actions the settings screen can emit. Most are payload-free
 * singletons for taps, and the toggle events carry the new switch state as a Boolean. Because the
 * class is sealed, a `when` over these events can be exhaustive.
 */
package com.selrobex.android.features.feature_settings.ui.compose

sealed class SettingsEvent {
    object OnProfileClicked : SettingsEvent()
    object OnUnitsClicked : SettingsEvent()
    object OnReminderClicked : SettingsEvent()

    object OnDiaryPrivacyClicked : SettingsEvent()
    object OnAccountClicked : SettingsEvent()
    object OnBlockedUsersClicked : SettingsEvent()

    object OnFriendsClicked : SettingsEvent()
    object OnCommentsClicked : SettingsEvent()
    /**
     * isSelected is the switch state after the toggle, so each change creates a new instance.
     */
    data class OnAllowCommentsToggled(val isSelected: Boolean) : SettingsEvent()

    object OnEmailSettingsClicked : SettingsEvent()

    object OnBadgeNotificationsClicked : SettingsEvent()
    data class OnBadgeNotificationsToggled(val isSelected: Boolean) : SettingsEvent()
    /**
     * A data object also gets a readable toString, which a plain object lacks.
     */
    data object OnWaterTrackerClicked : SettingsEvent()
    data class OnWaterTrackerToggled(val isSelected: Boolean) : SettingsEvent()
    object OnWeightClicked : SettingsEvent()
    object OnLanguageClicked : SettingsEvent()
    object OnRegionClicked : SettingsEvent()

    object OnNotificationsClicked : SettingsEvent()
    object OnPrivacyClicked : SettingsEvent()
    object OnSupportClicked : SettingsEvent()
    object OnHelpClicked : SettingsEvent()
    object OnLogoutClicked : SettingsEvent()

    object OnBackClicked : SettingsEvent()
    object OnAccountDetailsClicked : SettingsEvent()
    object OnStreakClicked : SettingsEvent()
    object OnGoogleFitClicked : SettingsEvent()
    object OnActivitySourceClicked : SettingsEvent()
    /**
     * It carries no Boolean, unlike the other toggle events, so the new tracking state is not in
     * the event itself.
     */
    object OnPrimaryTrackingToggled : SettingsEvent()
    object OnSecondaryTrackingToggled : SettingsEvent()
}
