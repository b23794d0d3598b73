package notifications

/**
 * Counts the community notifications the user has not read yet.
 */
interface UnreadNotificationsCountProvider {
    fun getUnreadCount(): Int
}
