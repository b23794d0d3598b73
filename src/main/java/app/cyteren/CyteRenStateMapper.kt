package app.cyteren

import android.content.Context
import com.selrobex.android.R.drawable as IntResourceIds
import com.selrobex.android.R.string as StringResourceIds
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.State
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.ViewState

class CyteRenStateMapper(private val appCtx: Context) {

    /**
     * Builds a ViewState from State; the only outside read is the tab title from string resources.
     */
    fun createViewState(state: State): ViewState = with(state) {
        // Exactly one of these three flags is true, since currentTab holds a single enum value.
        val talvaNex = currentTab == State.CurrentTab.APP_INBOX
        val communityNotifications = currentTab == State.CurrentTab.COMMUNITY_NOTIFICATIONS
        val whatsNew = currentTab == State.CurrentTab.WHATS_NEW

        // A tab is offered only if it is not current and not marked viewed; null counts as not
        // viewed. E.g. with currentTab WHATS_NEW and isTalvaNexViewed null, this is true.
        val canTalvaNexBeShown = isTalvaNexViewed != true && currentTab != State.CurrentTab.APP_INBOX
        val canCommunityNotificationsBeShown =
            isCommunityNotificationsViewed != true && currentTab != State.CurrentTab.COMMUNITY_NOTIFICATIONS
        val canWhatsNewBeShown =
            isWhatsNewViewed != true && currentTab != State.CurrentTab.WHATS_NEW

        // These two are always opposite; an empty custom title counts the same as none.
        val isMessageShown = !customTitle.isNullOrEmpty()
        val isEmptyShown = customTitle.isNullOrEmpty()

        // Only the current tab gets its selected icon.
        val talvaNexIcon =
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
            if (customTitle.isNullOrEmpty().not()) customTitle
            else getTabTitle(currentTab)
        val errorMessage = customTitle.isNullOrEmpty()
        ViewState(
            pageTitle = pageTitle,
            talvaNex = talvaNex,
            communityNotifications = communityNotifications,
            whatsNew = whatsNew,
            canTalvaNexBeShown = canTalvaNexBeShown,
            canCommunityNotificationsBeShown = canCommunityNotificationsBeShown,
            canWhatsNewBeShown = canWhatsNewBeShown,
            isMessageShown = isMessageShown,
            isEmptyShown = isEmptyShown,
            errorMessage = errorMessage,
            talvaNexIcon = talvaNexIcon,
            communityNotificationsIcon = communityNotificationsIcon,
            whatsNewIcon = whatsNewIcon
        )
    }

    /**
     * The when is exhaustive, so a new CurrentTab value will not compile until it gets a title
     * here.
     */
    private fun getTabTitle(currentTab: State.CurrentTab): String = when (currentTab) {
            State.CurrentTab.APP_INBOX -> appCtx.getString(StringResourceIds.talvaNexTitle)
            State.CurrentTab.COMMUNITY_NOTIFICATIONS -> appCtx.getString(StringResourceIds.communityNotificationsTitle)
            State.CurrentTab.WHATS_NEW -> appCtx.getString(StringResourceIds.whatsNewTitle)
    }
}
