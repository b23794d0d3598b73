/*
 * Saves the given market through the gateway and then calls onDone; onStart is never invoked.
 */
package com.selrobex.android.features.feature_region.usecase

class SaveMarketUseCase(private val gateway: SaveMarketUseCaseGateway) : MarketUseCase {

    override suspend fun execute(
        params: MarketUseCase.MarketParams,
        onStart: suspend () -> Unit,
        onDone: suspend () -> Unit
    ) {
        gateway.saveMarket(params.market)
        // The gateway catches exceptions, so onDone still runs when saving fails.
        onDone()
    }
}
