/*
 * Wraps the Iterable SDK's embedded-message manager: it registers and removes update handlers,
 * starts and ends sessions, tracks impressions and clicks, fetches the first message of a
 * placement and syncs the configured placement ids. Adding or removing handlers and starting a
 * session are passed to IterableApi.onSDKInitialized as callbacks, while the per-message calls
 * check isSDKInitialized and return at once. Callers pair addInAppHandler with removeInAppHandler
 * for the same handler instance.
 */
package com.selrobex.android.cores.core_common_utils.utils

import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableEmbeddedMessage
import com.iterable.iterableapi.IterableEmbeddedUpdateHandler

/**
 * Methods that check isSDKInitialized() first return silently when it is false. getInAppMessage returns
 * null in that case.
 */
class InAppMessageManager(
    private val placementIds: PlacementIds
) {

    fun setMessageTimestamp(messageId: String, timeStamp: Long) {
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        IterableApi.getInstance().embeddedManager.embeddedSessionManager.startImpression(messageId, timeStamp)
    }

    /**
     * The session is ended only while one is being tracked, and this happens before the handler is
     * detached.
     */
    fun removeInAppHandler(handler: IterableEmbeddedUpdateHandler) {
        IterableApi.onSDKInitialized {
            val sessionManager = IterableApi.getInstance().embeddedManager.embeddedSessionManager
            if (sessionManager.isTracking) {
                sessionManager.endSession()
            }
            IterableApi.getInstance().embeddedManager.removeUpdateListener(handler)
        }
    }

    fun getInAppMessage(id: Long): IterableEmbeddedMessage? {
        if (!IterableApi.isSDKInitialized()) {
            return null
        }
        // The safe call and firstOrNull give null both when getMessages returns null for this
        // placement and when it returns an empty list.
        return IterableApi.getInstance().embeddedManager.getMessages(id)?.firstOrNull()
    }

    fun refreshInAppMessages() {
        IterableApi.onSDKInitialized {
            IterableApi.getInstance().embeddedManager.embeddedSessionManager.startSession()
        }
    }

    fun syncPlacementIds() {
        // Sends the ids in the order first to fourth, which forces all four resource lookups.
        IterableApi.getInstance().embeddedManager.syncMessages(placementIds.placementIds)
    }

    fun removeMessage(messageId: String) {
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        IterableApi.getInstance().embeddedManager.embeddedSessionManager.pauseImpression(messageId)
    }

    fun trackInAppOpen(message: IterableEmbeddedMessage, rawData: String) {
        if (!IterableApi.isSDKInitialized()) {
            return
        }
        IterableApi.getInstance().trackEmbeddedClick(message, null, rawData)
    }

    fun addInAppHandler(handler: IterableEmbeddedUpdateHandler) {
        IterableApi.onSDKInitialized {
            IterableApi.getInstance().embeddedManager.addUpdateListener(handler)
        }
    }
}
