package com.selrobex.android.usecase

interface MarketUseCase {
    suspend fun execute(params: Params, onResult: suspend (Market) -> Unit, onError: suspend (Exception) -> Unit)

    data class Params(
        val marketCode: MarketParamsCodeOption
    ) {
        sealed interface MarketParamsCodeOption {
            object DefaultParamsMarketCode : MarketParamsCodeOption
        }
    }


    /**
     * Every text field is nullable; only isWebLive and hasNonDefinedCode always hold a value.
     */
    data class Market(
        val code: String?,
        val name: String?,
        val visibleNutrients: String?,
        val defaultSodiumUnit: String?,
        val defaultCholesterolUnit: String?,
        val defaultPotassiumUnit: String?,
        val isWebLive: Boolean,
        val mobileHostName: String?,
        val hasNonDefinedCode: Boolean
    )

    interface MarketRepository {
        /**
         * Returns the domain Market, fully qualified to avoid clashing with the nested Market; a
         * null result cannot go to toMarketDetails.
         */
        suspend fun fetchMarket(): com.selrobex.android.cores.core_entity.domain.Market?
    }

    interface MarketMapper {
        fun toMarketDetails(market: com.selrobex.android.cores.core_entity.domain.Market): Market
    }

    sealed interface MarketCodeOption {
        object DefaultMarketCode : MarketCodeOption
    }
}
