package app.notificationcentre

import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.State.CurrentTab

/**
 * Picks the notification centre's first tab: the first one, in tab order, with something unread;
 * the app inbox when everything is read.
 */
class DefaultTabDeterminer {
    fun determine(isAppInboxRead: Boolean, isCommunityRead: Boolean, isWhatsNewRead: Boolean): CurrentTab =
        when {
            !isAppInboxRead -> CurrentTab.APP_INBOX
            !isCommunityRead -> CurrentTab.COMMUNITY_NOTIFICATIONS
            !isWhatsNewRead -> CurrentTab.WHATS_NEW
            else -> CurrentTab.APP_INBOX
        }
}
