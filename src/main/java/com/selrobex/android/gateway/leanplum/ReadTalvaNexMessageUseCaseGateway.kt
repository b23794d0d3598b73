package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.TalvaNexManager
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagStore
import api.LeanPlumApi

class ReadTalvaNexMessageUseCaseGateway(
    private val context: Context,
    private val leanPlumApi: LeanPlumApi,
    private val dataStoreManager: FeatureFlagStore,
) {
    /**
     * For CleverTap messages messageId is ignored: the badge value is set to 1 and the inbox
     * manager is refreshed.
     */
    suspend fun readTalvaNexMessage(isCleverTap: Boolean, messageId: String?) {
        if(isCleverTap) {
            dataStoreManager.updateTalvaNexBadge(context, 1)
            TalvaNexManager.getInstance().refresh(context)
        } else {
            leanPlumApi.markMessageRead(messageId)
        }
    }

}
