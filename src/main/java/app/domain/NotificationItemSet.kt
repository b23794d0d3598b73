package app.domain

/**
 * Entry point on the application component that hands out the notification item group.
 */
interface NotificationItemSet {
    fun notificationItemGroup(): NotificationItemGroup
}
