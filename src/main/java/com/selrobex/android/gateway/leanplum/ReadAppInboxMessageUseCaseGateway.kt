/*
 * Marks one inbox message as read. A Leanplum message is marked by its id through LeanPlumApi. For
 * a CleverTap message, the inbox badge is updated in the store and AppInboxManager is refreshed.
 */
package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppInboxManager
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagStore
import api.LeanPlumApi

class ReadAppInboxMessageUseCaseGateway(
    private val context: Context,
    private val leanPlumApi: LeanPlumApi,
    private val dataStoreManager: FeatureFlagStore,
) {
    suspend fun readAppInboxMessage(isCleverTap: Boolean, messageId: String?) {
        if(isCleverTap) {
            dataStoreManager.updateAppInboxBadge(context, 1)
            AppInboxManager.getInstance().refresh(context)
        } else {
            leanPlumApi.markMessageRead(messageId)
        }
    }

}
