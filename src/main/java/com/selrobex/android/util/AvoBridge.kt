package com.selrobex.android.util

import android.app.Application
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxMsgHelper
import notifications.UnreadNotificationsCountProvider

/**
 * Answers how many inbox messages are still unread, for the badges: the Iterable inbox's count.
 */
class AvoBridge(application: Application) : UnreadNotificationsCountProvider {

    private val inbox = IterableInboxMsgHelper(application)

    override fun getUnreadCount(): Int = inbox.getUnreadCount()
}
