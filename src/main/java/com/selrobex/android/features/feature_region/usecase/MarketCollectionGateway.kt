/*
 * Holds a Context so that MarketCollection.getCurrentMarket can be called as one suspend call.
 */
package com.selrobex.android.features.feature_region.usecase

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MarketCollection

class MarketCollectionGateway(context: Context) {

    private val context: Context = context

    suspend fun loadMarketCollection() = MarketCollection.getCurrentMarket(context)
}
