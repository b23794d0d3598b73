/*
 * Declares a market lookup: execute reports either MarketDetails through onMarket, or an optional
 * default-code marker through onNoMarket. The repository fetches a nullable domain Market, and the
 * mapper turns a non-null one into the flat MarketDetails.
 */
package com.selrobex.android.usecase

interface MarketUseCase {
    suspend fun execute(
        params: MarketParams,
        onNoMarket: suspend (marketCode: MarketCodeOption?) -> Unit,
        onMarket: suspend (marketDetails: MarketDetails) -> Unit
    )

    data class MarketParams(
        val marketCode: MarketParamsCodeOption
    ) {
        // This option and MarketCodeOption each hold only one default object, so neither carries a
        // specific code.
        sealed interface MarketParamsCodeOption {
            object DefaultParamsMarketCode : MarketParamsCodeOption
        }
    }


    /**
     * Every field except isWebLive and hasNonDefinedCode is nullable, so readers must handle
     * absent strings.
     */
    data class MarketDetails(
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
         * Returns the domain Market, fully qualified to keep it apart from the nested types; a
         * null result cannot go to toMarketDetails.
         */
        suspend fun fetchMarket(): com.selrobex.android.cores.core_entity.domain.Market?
    }

    interface MarketMapper {
        fun toMarketDetails(market: com.selrobex.android.cores.core_entity.domain.Market): MarketDetails
    }

    sealed interface MarketCodeOption {
        object DefaultMarketCode : MarketCodeOption
    }
}
