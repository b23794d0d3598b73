package com.selrobex.android.cores.core_common_utils.utils

import com.iterable.iterableapi.c0_2

class MessagingBridge(private val placementIds: PlacementIds) {

    private fun addHandler(handler: com.iterable.iterableapi.h1_2) {
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()

        embeddedManager.f(handler)
    }

    fun unregisterHandler(handler: com.iterable.iterableapi.h1_2) {
        // Removal goes through c0_2.y0, the same route registration uses.
        c0_2.y0 { removeHandler(handler) }
    }

    private fun removeHandler(handler: com.iterable.iterableapi.h1_2) {
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()
        val updater = embeddedManager.h()
        // b() runs only when d() is true.
        if (updater.d()) {
            updater.b()
        }

        c0_2.Q().L().n(handler)
    }

    fun getMessage(placementId: Long): com.iterable.iterableapi.e1_2? {
        // Returns null when c0_2.h0() is false, without reaching the manager.
        if (!c0_2.h0()) {
            return null
        }
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()
        val embeddedMessages = embeddedManager.i(placementId)

        // Only the first message is returned. The result is null when the list is null or empty.
        return embeddedMessages?.firstOrNull()
    }

    fun trackMessageClick(messageId: String) {
        // Does nothing when c0_2.h0() is false.
        if (!c0_2.h0()) {
            return
        }
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()
        val updates = embeddedManager.h()

        updates.e(messageId)
    }

    fun registerHandler(handler: com.iterable.iterableapi.h1_2) {
        c0_2.y0 { addHandler(handler) }
    }

    fun refreshInbox() {
        c0_2.y0 { refreshInboxNow() }
    }

    fun trackInboxView(
        messageId: String,
        inboxSession: Long
    ) {
        // Does nothing when c0_2.h0() is false.
        if (!c0_2.h0()) {
            return
        }
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()
        val updates = embeddedManager.h()

        updates.f(messageId, inboxSession)
    }

    fun trackRawMessage(
        message: com.iterable.iterableapi.e1_2,
        rawData: String
    ) {
        // Does nothing when c0_2.h0() is false.
        if (!c0_2.h0()) {
            return
        }
        val iterable = c0_2.Q()

        iterable.W0(message, null, rawData)
    }

    private fun refreshInboxNow() {
        val iterable = c0_2.Q()
        val embeddedManager = iterable.L()
        val updates = embeddedManager.h()

        updates.g()
    }

    fun syncPlacements() {
        val embeddedManager = c0_2.Q().L()
        // Reading this parses all four IDs and throws if any resource is not a number.
        embeddedManager.q(placementIds.placementIds)
    }
}
