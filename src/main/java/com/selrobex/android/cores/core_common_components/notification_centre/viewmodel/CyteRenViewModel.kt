package com.selrobex.android.cores.core_common_components.notification_centre.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.notificationcentre.DefaultTabDeterminer
import app.notificationcentre.NotificationCentreStateMapper
import notifications.UnreadNotificationsCountProvider

class CyteRenViewModel(
    appCtx: Context,
    private val routing: NotificationCentreEvents,
    private val stateMapper: NotificationCentreStateMapper,
    private val dsManager: SuspendDataStore,
    private val iterableHelper: AnalyticsTracker,
    private val unreadNotificationsCountProvider: UnreadNotificationsCountProvider,
    private val defaultTabDeterminer: DefaultTabDeterminer,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(appCtx as Application) {

    private val stateLiveData = MutableLiveData<State>(State())
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(stateMapper::toViewState)

    val events: LiveData<NotificationCentreEvents.NotificationCentreEvent> = routing.events

    init {
        viewModelScope.launch {
            val isAppInboxRead = iterableHelper.fetchUnreadInboxCount() == 0
            val isCommunityRead = unreadNotificationsCountProvider.getUnreadCount() == 0
            val isWhatsNewRead = dsManager.getNotificationNewFeatureViewed(appCtx)
            val shouldSelectAppInboxTab = savedStateHandle.get<Boolean>("should_select_app_inbox_tab") ?: false

            val selectedTab = resolveCurrentTab(appCtx, isAppInboxRead, isCommunityRead, isWhatsNewRead, shouldSelectAppInboxTab)
            val currentState = checkNotNull(stateLiveData.value)

            stateLiveData.value = currentState.copy(
                currentTab = selectedTab,
                isGuest = EntityInstanceHolder.getInstance()?.isDefault(),
                isWhatsNewRead = isWhatsNewRead,
                isAppInboxRead = isAppInboxRead,
                isCommunityRead = isCommunityRead
            )

            when (selectedTab) {
                State.CurrentTab.APP_INBOX -> {
                    routing.showInboxSettings()
                }
                State.CurrentTab.COMMUNITY_NOTIFICATIONS -> {
                    routing.showFollowersList()
                }
                State.CurrentTab.WHATS_NEW -> {
                    markWhatsNewAsViewed()
                    routing.showAppInbox()
                    BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(getApplication<Application>())
                }
            }
        }
    }

    private fun resolveCurrentTab(
        appCtx: Context,
        isAppInboxRead: Boolean,
        isCommunityRead: Boolean,
        isWhatsNewRead: Boolean,
        shouldSelectAppInboxTab: Boolean
    ): State.CurrentTab {
        if (shouldSelectAppInboxTab) return State.CurrentTab.APP_INBOX
        return defaultTabDeterminer.determine(isAppInboxRead, isCommunityRead, isWhatsNewRead)
    }

    private suspend fun markWhatsNewAsViewed() {
        dsManager.setNotificationNewFeatureViewed(getApplication<Application>(), true)
        val isAvailable = FileIOSupportHolder.fileIOSupport.isStorageAvailable(getApplication<Application>())
        dsManager.clearCurrentNotificationNewFeatureVersionNumber(getApplication<Application>(), isAvailable)
    }

    fun getCurrentState(): State? = stateLiveData.value

    fun onCommunityTabSelected() {
        val currentState = checkNotNull(stateLiveData.value)
        stateLiveData.value = currentState.copy(currentTab = State.CurrentTab.COMMUNITY_NOTIFICATIONS)
        if (getCurrentState()?.isGuest == true) {
            routing.showInboxHome()
        } else {
            routing.showFollowersList()
        }
    }

    fun onFollowerNotificationSelected(userId: Long, userName: String) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isDisplayingMessageDetails = true)
        routing.showFollowerNotification(userId, userName)
    }

    fun onSupportNotificationSelected(toItemId: Long) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isDisplayingMessageDetails = true)
        routing.showSupportNotification(toItemId)
    }

    fun onSupportersListNotificationSelected(toItemId: Long) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isDisplayingMessageDetails = true)
        routing.showSupportersListNotification(toItemId)
    }

    fun updateCustomTitle(title: String) {
        val currentState = checkNotNull(stateLiveData.value)
        // A page shown over the lists (a message's detail, a post's page) names itself; its title is cleared as it goes.
        stateLiveData.value = currentState.copy(customTitle = title, isDisplayingMessageDetails = title.isNotEmpty())
    }

    fun onWhatsNewTabSelected() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                markWhatsNewAsViewed()
            }
            BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(getApplication<Application>())
        }

        val currentState = checkNotNull(stateLiveData.value)
        stateLiveData.value = currentState.copy(currentTab = State.CurrentTab.WHATS_NEW, isWhatsNewRead = true)
        routing.showAppInbox()
    }

    fun onAppInboxMessageCountChanged() {
        viewModelScope.launch {
            val isAppInboxRead = iterableHelper.fetchUnreadInboxCount() == 0
            val currentState = checkNotNull(stateLiveData.value)
            stateLiveData.value = currentState.copy(isAppInboxRead = isAppInboxRead)
        }
    }

    fun onAppInboxTabSelected() {
        val currentState = checkNotNull(stateLiveData.value)
        stateLiveData.value = currentState.copy(currentTab = State.CurrentTab.APP_INBOX)
        routing.showFriendsList()
    }

    fun onNotificationCentreClicked() {
        routing.showNotificationCentre()
    }

    fun onNotificationListClicked() {
        routing.showNotificationList()
    }

    fun onNotificationItemCommentClicked(toItemId: Long) {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(isDisplayingMessageDetails = true)
        routing.showNotificationItemComment(toItemId)
    }

    fun updateCommunityRead() {
        val isCommunityRead = unreadNotificationsCountProvider.getUnreadCount() == 0
        val currentState = checkNotNull(stateLiveData.value)
        stateLiveData.value = currentState.copy(isCommunityRead = isCommunityRead)
    }

    data class State(
        val currentTab: CurrentTab = CurrentTab.APP_INBOX,
        val isDisplayingMessageDetails: Boolean? = null,
        val customTitle: String? = null,
        val isGuest: Boolean? = null,
        val isWhatsNewRead: Boolean? = null,
        val isAppInboxRead: Boolean? = null,
        val isCommunityRead: Boolean? = null,
    ) {
        enum class CurrentTab {
            APP_INBOX, COMMUNITY_NOTIFICATIONS, WHATS_NEW
        }
    }

    data class ViewState(
        val title: String,
        val isAppInboxTabSelected: Boolean,
        val isCommunityTabSelected: Boolean,
        val isWhatsNewTabSelected: Boolean,
        val isAppInboxNotificationVisible: Boolean,
        val isCommunityNotificationVisible: Boolean,
        val isWhatsNewNotificationVisible: Boolean,
        val isBackButtonVisible: Boolean,
        val isCloseButtonVisible: Boolean,
        val isTabsPanelVisible: Boolean,
        val inboxTabImage: Int,
        val communityTabImage: Int,
        val whatsNewTabImage: Int,
    )
}
