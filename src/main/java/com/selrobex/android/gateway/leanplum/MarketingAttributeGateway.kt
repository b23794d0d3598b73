package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.saveUserMarketingAttributeTrackingToServer
import domain.MarketingAttributeUpdater

class MarketingAttributeGateway(
    appContext: Context,
    private val userMarketingAttributeHelper: IterableHelper
) : MarketingAttributeUpdater.MarketingAttributeGateway {

    private val context = appContext

    /**
     * enabled is passed straight through; the pair is the server's success flag and its reply.
     */
    override suspend fun save(enabled: Boolean): Pair<Boolean, Any?> =
        saveUserMarketingAttributeTrackingToServer(context, enabled)
}
