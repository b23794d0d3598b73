package com.selrobex.android.util

import android.app.Application
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import notifications.UnreadNotificationsCountProvider

/**
 * Answers how many community notifications (comments, supports, followers) are still unread, for the
 * notification centre's community tab and the badges: the events of the loaded lists that no tap has read.
 */
class AvoBridge(private val application: Application) : UnreadNotificationsCountProvider {

    override fun getUnreadCount(): Int = NotificationItemCollections.getOrCreateInstance(application)
        .let { listOfNotNull(it.comments, it.supports, it.followers) }.sumOf { list -> list.events.count { !it.read } }
}
