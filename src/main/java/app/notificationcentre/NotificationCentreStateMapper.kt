/*
 * Maps the notification centre's State into the ViewState the screen draws: which tab is selected,
 * which tabs show an unread marker, which header buttons and tab panel appear, each tab's icon and
 * the page title. Apart from reading string resources through the held Context, the mapping is
 * pure. The Context is read only in getTabTitle, which runs just when no non-empty custom title is
 * set.
 */
package app.notificationcentre

import android.content.Context
import com.selrobex.android.R.drawable as IntResourceIds
import com.selrobex.android.R.string as StringResourceIds
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.State
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.ViewState

class NotificationCentreStateMapper(private val appCtx: Context) {

    fun toViewState(state: State): ViewState = with(state) {
        // Exactly one of these three flags is true, because currentTab can only be one of the
        // three values that getTabTitle's exhaustive when covers.
        val appInbox = currentTab == State.CurrentTab.APP_INBOX
        val communityNotifications = currentTab == State.CurrentTab.COMMUNITY_NOTIFICATIONS
        val whatsNew = currentTab == State.CurrentTab.WHATS_NEW

        // A tab is offered only if it is not current and not marked read; null counts as not
        // read. E.g. with currentTab WHATS_NEW and isAppInboxRead null, this is true.
        val canAppInboxBeShown = isAppInboxRead != true && currentTab != State.CurrentTab.APP_INBOX
        val canCommunityNotificationsBeShown =
            isCommunityRead != true && currentTab != State.CurrentTab.COMMUNITY_NOTIFICATIONS
        val canWhatsNewBeShown =
            isWhatsNewRead != true && currentTab != State.CurrentTab.WHATS_NEW

        // While a message's details are shown, the back button replaces the close button and the
        // tabs are hidden.
        val isShowingDetails = isDisplayingMessageDetails == true

        // A tab gets its selected icon only when it is the current tab, so exactly one selected
        // icon is in use at a time.
        val appInboxIcon =
            if (currentTab == State.CurrentTab.APP_INBOX)
                IntResourceIds.talvaNexSelectedIcon
            else IntResourceIds.talvaNexIcon
        val communityNotificationsIcon =
            if (currentTab == State.CurrentTab.COMMUNITY_NOTIFICATIONS)
                IntResourceIds.communityNotificationsSelectedIcon
            else IntResourceIds.communityNotificationsIcon
        val whatsNewIcon =
            if (currentTab == State.CurrentTab.WHATS_NEW)
                IntResourceIds.whatsNewSelectedIcon
            else IntResourceIds.whatsNewIcon

        // A custom title takes precedence over the title of the current tab
        val pageTitle =
            if (!customTitle.isNullOrEmpty()) customTitle
            else getTabTitle(currentTab)
        // The header flags all follow isShowingDetails. For example, with
        // isDisplayingMessageDetails null the back button is hidden, while the close button and
        // the tab panel are shown.
        ViewState(
            title = pageTitle,
            isAppInboxTabSelected = appInbox,
            isCommunityTabSelected = communityNotifications,
            isWhatsNewTabSelected = whatsNew,
            isAppInboxNotificationVisible = canAppInboxBeShown,
            isCommunityNotificationVisible = canCommunityNotificationsBeShown,
            isWhatsNewNotificationVisible = canWhatsNewBeShown,
            isBackButtonVisible = isShowingDetails,
            isCloseButtonVisible = !isShowingDetails,
            isTabsPanelVisible = !isShowingDetails,
            inboxTabImage = appInboxIcon,
            communityTabImage = communityNotificationsIcon,
            whatsNewTabImage = whatsNewIcon
        )
    }

    /**
     * This when has no else branch, so adding a new tab value stops it from compiling until that
     * tab is given a title.
     */
    private fun getTabTitle(currentTab: State.CurrentTab): String = when (currentTab) {
            State.CurrentTab.APP_INBOX -> appCtx.getString(StringResourceIds.talvaNexTitle)
            State.CurrentTab.COMMUNITY_NOTIFICATIONS -> appCtx.getString(StringResourceIds.communityNotificationsTitle)
            State.CurrentTab.WHATS_NEW -> appCtx.getString(StringResourceIds.whatsNewTitle)
    }
}
