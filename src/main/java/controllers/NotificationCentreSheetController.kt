package controllers

import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel
import databinding.NotificationCentreBottomSheetBinding

/**
 * Joins the notification centre sheet's buttons to its view model: the three tabs select their
 * page, back leaves a detail page and close dismisses the sheet.
 */
class NotificationCentreSheetController(
    binding: NotificationCentreBottomSheetBinding,
    viewModel: CyteRenViewModel
) {
    init {
        binding.inboxTab.setOnClickListener { viewModel.onAppInboxTabSelected() }
        binding.communityTab.setOnClickListener { viewModel.onCommunityTabSelected() }
        binding.whatsNewTab.setOnClickListener { viewModel.onWhatsNewTabSelected() }
        binding.backButton.setOnClickListener { viewModel.onNotificationCentreClicked() }
        binding.closeButton.setOnClickListener { viewModel.onNotificationListClicked() }
    }
}
