/*
 * Wraps the Iterable SDK's embedded-message manager and looks it up from the IterableApi singleton
 * on every call instead of keeping a reference. Adding or removing an update handler and starting
 * a session are queued through IterableApi.onSDKInitialized, so they may run later. Reading a
 * message and the impression and click calls instead return early when the SDK is not yet
 * initialized. Removing a handler first ends any active embedded session. syncPlacements requests
 * messages for the four ids held by PlacementIds.
 */
package com.selrobex.android.cores.core_common_utils.utils

import com.iterable.iterableapi.IterableApi

class MessagingBridge(private val placementIds: PlacementIds) {

    private fun addHandler(handler: com.iterable.iterableapi.IterableEmbeddedUpdateHandler) {
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager

        embeddedManager.addUpdateListener(handler)
    }

    fun unregisterHandler(handler: com.iterable.iterableapi.IterableEmbeddedUpdateHandler) {
        // Removal goes through IterableApi.onSDKInitialized, the same route registration uses.
        IterableApi.onSDKInitialized { removeHandler(handler) }
    }

    /**
     * The session is ended only while isTracking is true; after that, the handler is dropped from
     * the manager's update listeners.
     */
    private fun removeHandler(handler: com.iterable.iterableapi.IterableEmbeddedUpdateHandler) {
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager
        val updater = embeddedManager.embeddedSessionManager
        if (updater.isTracking) {
            updater.endSession()
        }

        IterableApi.getInstance().embeddedManager.removeUpdateListener(handler)
    }

    fun getMessage(placementId: Long): com.iterable.iterableapi.IterableEmbeddedMessage? {
        // Returns null when IterableApi.isSDKInitialized() is false, without reaching the manager.
        if (!IterableApi.isSDKInitialized()) {
            return null
        }
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager
        val embeddedMessages = embeddedManager.getMessages(placementId)

        // A null message list and an empty one both yield null; otherwise the first message for
        // the placement is returned.
        return embeddedMessages?.firstOrNull()
    }

    fun trackMessageClick(messageId: String) {
        // Does nothing when IterableApi.isSDKInitialized() is false.
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager
        val updates = embeddedManager.embeddedSessionManager

        updates.pauseImpression(messageId)
    }

    fun registerHandler(handler: com.iterable.iterableapi.IterableEmbeddedUpdateHandler) {
        IterableApi.onSDKInitialized { addHandler(handler) }
    }

    fun refreshInbox() {
        IterableApi.onSDKInitialized { refreshInboxNow() }
    }

    fun trackInboxView(
        messageId: String,
        inboxSession: Long
    ) {
        // Does nothing when IterableApi.isSDKInitialized() is false.
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager
        val updates = embeddedManager.embeddedSessionManager

        // Passes messageId and inboxSession straight to startImpression on the session manager.
        updates.startImpression(messageId, inboxSession)
    }

    fun trackRawMessage(
        message: com.iterable.iterableapi.IterableEmbeddedMessage,
        rawData: String
    ) {
        // Does nothing when IterableApi.isSDKInitialized() is false.
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        val iterable = IterableApi.getInstance()

        // Sends an embedded click for the message, with null as the second argument and rawData as
        // the third.
        iterable.trackEmbeddedClick(message, null, rawData)
    }

    private fun refreshInboxNow() {
        val iterable = IterableApi.getInstance()
        val embeddedManager = iterable.embeddedManager
        val updates = embeddedManager.embeddedSessionManager

        // This runs only after the SDK reports that it is initialized, because refreshInbox
        // schedules it through onSDKInitialized.
        updates.startSession()
    }

    fun syncPlacements() {
        val embeddedManager = IterableApi.getInstance().embeddedManager
        // The first read of placementIds parses each of the four resource strings to Long; later
        // reads use the cached array.
        embeddedManager.syncMessages(placementIds.placementIds)
    }
}
