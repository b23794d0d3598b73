package com.selrobex.android.cores.core_common_components.notification_centre.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_components.SingleLiveEvent

/**
 * Routes notification-centre navigation as events. Each show method sets one value, and LiveData
 * keeps only the latest, so a value set while no observer is active replaces any earlier one.
 */
class CyteRenEvents {
    val events: MutableLiveData<CyteRenEvent> = SingleLiveEvent()

    /**
     * Events without a payload are singletons. Events with a payload are data classes, so two
     * events carrying the same ids compare equal.
     */
    sealed interface CyteRenEvent {
        object ShowNotificationList : CyteRenEvent
        object ShowCyteRen : CyteRenEvent
        object ShowFriendsList : CyteRenEvent
        object ShowFollowersList : CyteRenEvent
        data class ShowFollowerNotification(val userId: Long, val userName: String) : CyteRenEvent
        data class ShowNotificationItemComment(val notificationId: Long) : CyteRenEvent
        object ShowInboxHome : CyteRenEvent
        data class ShowSupportNotification(val notificationId: Long) : CyteRenEvent
        data class ShowSupportersListNotification(val notificationId: Long) : CyteRenEvent
        object ShowAppInbox : CyteRenEvent
        object ShowInboxSettings : CyteRenEvent
    }

    /**
     * Assigning value uses LiveData.setValue, which must be called on the main thread. The same
     * holds for every show method below.
     */
    fun showNotificationList() {
        events.value = CyteRenEvent.ShowNotificationList
    }

    fun showCyteRen() {
        events.value = CyteRenEvent.ShowCyteRen
    }

    fun showFriendsList() {
        events.value = CyteRenEvent.ShowFriendsList
    }

    fun showFollowersList() {
        events.value = CyteRenEvent.ShowFollowersList
    }

    fun showFollowerNotification(userId: Long, userName: String) {
        events.value = CyteRenEvent.ShowFollowerNotification(userId, userName)
    }

    fun showNotificationItemComment(notificationId: Long) {
        events.value = CyteRenEvent.ShowNotificationItemComment(notificationId)
    }

    fun showInboxHome() {
        events.value = CyteRenEvent.ShowInboxHome
    }

    fun showSupportNotification(notificationId: Long) {
        events.value = CyteRenEvent.ShowSupportNotification(notificationId)
    }

    fun showSupportersListNotification(notificationId: Long) {
        events.value = CyteRenEvent.ShowSupportersListNotification(notificationId)
    }

    fun showAppInbox() {
        events.value = CyteRenEvent.ShowAppInbox
    }

    fun showInboxSettings() {
        events.value = CyteRenEvent.ShowInboxSettings
    }
}
