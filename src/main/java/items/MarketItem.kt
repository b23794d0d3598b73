package items

import com.selrobex.android.cores.core_entity.domain.Market

/**
 * One row of the region list: the market, whether it is the chosen one, and whether its row shows
 * the language warning.
 */
data class MarketItem(
    val market: Market,
    val checked: Boolean,
    val showWarningText: Boolean
)
