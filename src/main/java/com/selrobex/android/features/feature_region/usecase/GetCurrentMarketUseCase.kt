/*
 * Fetches the current market collection from the gateway and hands it to block; onStart is never
 * invoked.
 */
package com.selrobex.android.features.feature_region.usecase

class GetCurrentMarketUseCase(private val gateway: MarketCollectionGateway) : RegionUseCase {

    override suspend fun execute(onStart: suspend () -> Unit, block: suspend (Any?) -> Unit) {
        block(gateway.loadMarketCollection())
    }
}
