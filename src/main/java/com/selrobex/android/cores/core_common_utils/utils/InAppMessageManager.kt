package com.selrobex.android.cores.core_common_utils.utils

import com.iterable.iterableapi.c0_2
import com.iterable.iterableapi.e1_2
import com.iterable.iterableapi.h1_2

/**
 * Methods that check c0_2.h0() first return silently when it is false. getInAppMessage returns
 * null in that case.
 */
class InAppMessageManager(
    private val placementIds: PlacementIds
) {

    fun setMessageTimestamp(messageId: String, timeStamp: Long) {
        if (!c0_2.h0()) {
            return
        }
        c0_2.Q().L().h().f(messageId, timeStamp)
    }

    fun removeInAppHandler(handler: h1_2) {
        c0_2.y0 {
            c0_2.Q().L().f(handler)
        }
    }

    fun getInAppMessage(id: Long): e1_2? {
        if (!c0_2.h0()) {
            return null
        }
        // Only the first element is returned. Null covers both a null result and an empty one.
        return c0_2.Q().L().i(id)?.firstOrNull()
    }

    fun refreshInAppMessages() {
        c0_2.y0 {
            c0_2.Q().L().h().g()
        }
    }

    fun syncPlacementIds() {
        // Sends the ids in the order four, three, two, one, which forces all four resource
        // lookups.
        c0_2.Q().L().q(placementIds.allPlacementIds)
    }

    fun removeMessage(messageId: String) {
        if (!c0_2.h0()) {
            return
        }
        c0_2.Q().L().h().e(messageId)
    }

    fun trackInAppOpen(message: e1_2, rawData: String) {
        if (!c0_2.h0()) {
            return
        }
        c0_2.Q().W0(message, null, rawData)
    }

    fun addInAppHandler(handler: h1_2) {
        c0_2.y0 {
            val sessionManager = c0_2.Q().L().h()
            if (sessionManager.d()) {
                sessionManager.b()
            }
            c0_2.Q().L().n(handler)
        }
    }
}
