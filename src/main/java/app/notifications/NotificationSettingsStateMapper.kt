/*
 * Builds a ViewState from the State by carrying over only the notification badge flag.
 */
package app.notifications

import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel

class NotificationSettingsStateMapper {
    fun map(state: NotificationSettingsViewModel.State): NotificationSettingsViewModel.ViewState {
        return NotificationSettingsViewModel.ViewState(state.notificationBadgeOnFlag)
    }
}
