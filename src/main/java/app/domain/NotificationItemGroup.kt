package app.domain

/**
 * A group of notification items, as handed out by the NotificationItemSet entry point.
 */
interface NotificationItemGroup
