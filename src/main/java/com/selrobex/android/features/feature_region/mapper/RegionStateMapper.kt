/*
 * Turns region screen state into a view state with one item per market. It marks the market that
 * equals the selected one and decides whether that item shows a language warning. The warning
 * check reads market and language codes from a utility helper. It runs under runBlocking inside
 * the mapping, so toViewState blocks its calling thread while the check runs.
 */
package com.selrobex.android.features.feature_region.mapper

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel
import com.selrobex.android.ui.app_language.ui.AppRegionLanguagePairing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import items.MarketItem

class RegionStateMapper(
    val context: Context,
    private val viewModelScope: CoroutineScope
) {

    /**
     * Returns true at the first pairing that matches the market code together with the helper's
     * language code. It returns false when no pairing matches or the list is empty.
     */
    private suspend fun isMatchingLanguageCountryPair(
        context: Context,
        appLangPairs: List<AppRegionLanguagePairing>,
        market: Market
    ): Boolean {
        val suspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        val appLanguagePairs = appLangPairs
        for (appLanguagePair in appLanguagePairs) {
            // When the market has no code, the helper's stored market code is used instead. Both
            // codes are read again for each pairing.
            val marketCode = market.code ?: suspendDataStore.getMarketCode(context)
            val appLanguageCode = suspendDataStore.getLanguageCode(context)
            val matched = appLanguagePair.matches(marketCode, appLanguageCode)
            if (matched) return true
        }
        return false
    }

    fun toViewState(state: RegionViewModel.State): RegionViewModel.ViewState {
        val marketItems = state.mktList.map { market ->
            val isChecked = market == state.market
            var showWarningText = false

            // The warning is only shown for the selected market when its language pair does not match
            runBlocking {
                // Because && short-circuits, only the checked market runs the lookup. Coming from
                // registration also hides the warning. For example, a checked market with no
                // matching pair gives true only if isFromRegistration is false.
                showWarningText = isChecked && !(
                        isMatchingLanguageCountryPair(
                            context = context,
                            appLangPairs = state.appLangPairs,
                            market = market
                        ) || state.isFromRegistration
                        )
            }

            MarketItem(
                market = market,
                checked = isChecked,
                showWarningText = showWarningText
            )
        }

        // The selected market is passed on as is, even when it matches no item in the list.
        return RegionViewModel.ViewState(
            currentMarket = state.market,
            marketList = marketItems,
            isInDarkMode = state.isInDarkMode
        )
    }


}
