package binders

import android.view.View
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.ViewState
import databinding.NotificationCentreBottomSheetBinding

/**
 * Shows the notification centre's view state on the sheet: the title, which tab is selected,
 * the unread dots, back or close, and the tabs panel. The content frame gets the height left
 * below the header ([contentHeight]).
 */
class NotificationCentreSheetBinder(
    private val binding: NotificationCentreBottomSheetBinding,
    contentHeight: Int
) {
    init {
        binding.content.layoutParams = binding.content.layoutParams.apply { height = contentHeight }
    }

    fun bind(state: ViewState) = with(binding) {
        title.text = state.title

        inboxTab.isSelected = state.isAppInboxTabSelected
        communityTab.isSelected = state.isCommunityTabSelected
        whatsNewTab.isSelected = state.isWhatsNewTabSelected

        inboxTabImage.setImageResource(state.inboxTabImage)
        communityTabImage.setImageResource(state.communityTabImage)
        whatsNewTabImage.setImageResource(state.whatsNewTabImage)

        inboxTabNotification.visibility = visibleIf(state.isAppInboxNotificationVisible)
        communityTabNotification.visibility = visibleIf(state.isCommunityNotificationVisible)
        whatsNewTabNotification.visibility = visibleIf(state.isWhatsNewNotificationVisible)

        backButton.visibility = visibleIf(state.isBackButtonVisible)
        closeButton.visibility = visibleIf(state.isCloseButtonVisible)
        tabsPanel.visibility = visibleIf(state.isTabsPanelVisible)
    }

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
