package app.account.mapper

import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.usecase.MarketUseCase

class MarketMapper : MarketUseCase.MarketMapper {
    /**
     * Copies the market field by field, and hasNonDefinedCode is
     * computed by calling the method at mapping time.
     */
    override fun toMarketDetails(market: Market): MarketUseCase.MarketDetails = market.run {
        MarketUseCase.MarketDetails(
            code = code,
            name = name,
            visibleNutrients = visibleNutrients,
            defaultSodiumUnit = defaultSodiumUnit,
            defaultCholesterolUnit = defaultCholesterolUnit,
            defaultPotassiumUnit = defaultPotassiumUnit,
            isWebLive = isWebLive,
            mobileHostName = mobileHostName,
            hasNonDefinedCode = hasNonDefinedCode()
        )
    }
}
