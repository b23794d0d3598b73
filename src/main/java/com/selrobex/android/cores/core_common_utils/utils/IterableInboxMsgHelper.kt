package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableInAppManager
import com.iterable.iterableapi.IterableInAppMessage
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The Iterable inbox: the in-app messages meant for the inbox, less the ones deleted here, and
 * their unread count. Listeners hear of every inbox change once the SDK is ready.
 */
class IterableInboxMsgHelper(private val context: Context) {
    lateinit var dsManager: SuspendDataStore

    private val listeners = CopyOnWriteArrayList<IterableInAppManager.Listener>()
    private val deletedMessageIds = mutableSetOf<String>()

    private val inboxListener = IterableInAppManager.Listener { notifyListeners() }

    /** Starts forwarding the SDK's inbox changes and tells the listeners to refresh now. */
    fun registerSdkReadyCallback() {
        IterableApi.getInstance().inAppManager.addListener(inboxListener)
        notifyListeners()
    }

    fun getInboxMessages(): List<IterableInAppMessage> {
        if (!IterableApi.isSDKInitialized()) return emptyList()
        return IterableApi.getInstance().inAppManager.messages.filter {
            it.isInboxMessage && synchronized(deletedMessageIds) { it.messageId !in deletedMessageIds }
        }
    }

    fun getUnreadCount(): Int = getInboxMessages().count { !it.isRead }

    /** Marks the SDK's message read, which the inbox list, the counts and the bells read; the SDK tells the listeners. */
    fun markMessageAsRead(messageId: String) {
        getInboxMessages().find { it.messageId == messageId }?.let { IterableApi.getInstance().inAppManager.setRead(it, true) }
    }

    fun trackMessageClick(messageId: String, clickedUrl: String) {
        if (!IterableApi.isSDKInitialized()) return
        IterableApi.getInstance().track(
            "inAppClick",
            JSONObject().put("messageId", messageId).put("clickedUrl", clickedUrl)
        )
    }

    fun deleteMessage(messageId: String) {
        synchronized(deletedMessageIds) { deletedMessageIds += messageId }
        notifyListeners()
    }

    /** Forgets the deletions made here, as when another user signs in. */
    fun clearDeletedMessages() {
        synchronized(deletedMessageIds) { deletedMessageIds.clear() }
    }

    fun addInboxListener(listener: IterableInAppManager.Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeInboxListener(listener: IterableInAppManager.Listener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        listeners.forEach { it.onInboxUpdated() }
    }
}
