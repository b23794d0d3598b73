/*
 * Fetches the default market from the repository. When a market is returned, it maps it with the
 * mapper and passes the details to onMarket; when the repository returns null, it calls onNoMarket
 * with DefaultMarketCode.
 */
package com.selrobex.android.usecase

class GetMarketImpl(
    private val gateway: MarketUseCase.MarketRepository,
    private val mapper: MarketUseCase.MarketMapper
) :
    MarketUseCase {

    override suspend fun execute(
        params: MarketUseCase.MarketParams,
        onNoMarket: suspend (marketCode: MarketUseCase.MarketCodeOption?) -> Unit,
        onMarket: suspend (marketDetails: MarketUseCase.MarketDetails) -> Unit
    ) {
        when (params.marketCode) {
            is MarketUseCase.MarketParams.MarketParamsCodeOption.DefaultParamsMarketCode -> {
                // Because also returns its receiver, the elvis branch runs only when fetchMarket
                // returns null.
                gateway.fetchMarket()?.also {
                    onMarket(mapper.toMarketDetails(it))
                } ?: onNoMarket(MarketUseCase.MarketCodeOption.DefaultMarketCode)
            }
        }
    }
}
