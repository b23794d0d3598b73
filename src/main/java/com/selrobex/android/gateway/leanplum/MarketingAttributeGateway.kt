package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.RecommendationHelper
import marketing.MarketingAttributeUpdater

class MarketingAttributeGateway(
    appContext: Context,
    private val userMarketingAttributeHelper: RecommendationHelper
) : MarketingAttributeUpdater.AttributeGateway {

    private val context = appContext

    /**
     * shouldRefresh is passed straight through. The return type is inferred from
     * loadRecommendations, so changing that call changes this override's type.
     */
    override suspend fun fetchMarketingAttribute(shouldRefresh: Boolean) = userMarketingAttributeHelper
        .loadRecommendations(context, shouldRefresh)
}
