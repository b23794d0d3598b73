/*
 * Pushes the news-feed-tab badge flag from a settings view state onto the badge switch; every bind
 * call overwrites the switch, and other state fields are ignored.
 */
package app.notify.binding

import databinding.NotificationSettingsFragmentBinding
import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel

class NotificationSettingsBinder(private val binding: NotificationSettingsFragmentBinding) {
    fun bind(viewState: NotificationSettingsViewModel.ViewState) {
        setCheckedState(viewState.isNewsFeedTabNotificationBadgeOn)
    }

    private fun setCheckedState(checked: Boolean) {
        binding.notificationBadgeSwitch.isChecked = checked
    }
}
