package viewmodelbinding

import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel
import databinding.NotificationSettingsFragmentBinding

/**
 * Hands the notification settings screen's clicks to its view model: a click on the badge switch
 * toggles the stored flag.
 */
class SettingsViewModelBinder(
    binding: NotificationSettingsFragmentBinding,
    viewModel: NotificationSettingsViewModel
) {
    init {
        binding.notificationBadgeSwitch.setOnClickListener {
            viewModel.badgeSwitchClicked()
        }
    }
}
