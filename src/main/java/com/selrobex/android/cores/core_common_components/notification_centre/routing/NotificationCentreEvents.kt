/*
 * Turns notification-centre navigation requests into events. Each show method wraps its arguments
 * in a NotificationCentreEvent and assigns it to the one events LiveData, where an observer picks
 * the screen to open. The event type is sealed, so a when over it can be exhaustive. The methods
 * assign value directly, so they must be called on the main thread.
 */
package com.selrobex.android.cores.core_common_components.notification_centre.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_components.SingleLiveEvent

class NotificationCentreEvents {
    /**
     * Typed as MutableLiveData, but the instance is a SingleLiveEvent; every show method writes to
     * this same field.
     */
    val events: MutableLiveData<NotificationCentreEvent> = SingleLiveEvent()

    sealed interface NotificationCentreEvent {
        object ShowNotificationList : NotificationCentreEvent
        object ShowNotificationCentre : NotificationCentreEvent
        object ShowFriendsList : NotificationCentreEvent
        object ShowFollowersList : NotificationCentreEvent
        // Carries the id and name of the user the follower screen is about; as a data class it
        // compares by these fields, unlike the object events.
        data class ShowFollowerNotification(val userId: Long, val userName: String) : NotificationCentreEvent
        // notificationId names the notification whose comment screen opens; the support and
        // supporters-list events carry one the same way.
        data class ShowNotificationItemComment(val notificationId: Long) : NotificationCentreEvent
        object ShowInboxHome : NotificationCentreEvent
        data class ShowSupportNotification(val notificationId: Long) : NotificationCentreEvent
        data class ShowSupportersListNotification(val notificationId: Long) : NotificationCentreEvent
        object ShowAppInbox : NotificationCentreEvent
        object ShowInboxSettings : NotificationCentreEvent
    }

    fun showNotificationList() {
        events.value = NotificationCentreEvent.ShowNotificationList
    }

    fun showNotificationCentre() {
        events.value = NotificationCentreEvent.ShowNotificationCentre
    }

    fun showFriendsList() {
        events.value = NotificationCentreEvent.ShowFriendsList
    }

    fun showFollowersList() {
        events.value = NotificationCentreEvent.ShowFollowersList
    }

    fun showFollowerNotification(userId: Long, userName: String) {
        events.value = NotificationCentreEvent.ShowFollowerNotification(userId, userName)
    }

    fun showNotificationItemComment(notificationId: Long) {
        events.value = NotificationCentreEvent.ShowNotificationItemComment(notificationId)
    }

    fun showInboxHome() {
        events.value = NotificationCentreEvent.ShowInboxHome
    }

    fun showSupportNotification(notificationId: Long) {
        events.value = NotificationCentreEvent.ShowSupportNotification(notificationId)
    }

    fun showSupportersListNotification(notificationId: Long) {
        events.value = NotificationCentreEvent.ShowSupportersListNotification(notificationId)
    }

    fun showAppInbox() {
        events.value = NotificationCentreEvent.ShowAppInbox
    }

    fun showInboxSettings() {
        events.value = NotificationCentreEvent.ShowInboxSettings
    }
}
