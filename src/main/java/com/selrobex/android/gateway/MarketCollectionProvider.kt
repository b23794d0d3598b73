/*
 * Fulfils MarketUseCase's repository by asking MarketCollection.getCurrentMarket for the current
 * market, using the application context given at construction.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.usecase.MarketUseCase

class MarketCollectionProvider(
    private val appCtx: Context
) : MarketUseCase.MarketRepository {

    /**
     * The return type is inferred from MarketCollection.getCurrentMarket.
     */
    override suspend fun fetchMarket() = MarketCollection.getCurrentMarket(appCtx)
}
