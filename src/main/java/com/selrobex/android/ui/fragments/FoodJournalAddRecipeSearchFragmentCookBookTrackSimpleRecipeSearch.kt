/*
 * Sends a cookbook search analytics event through the fragment, but only when tracking is enabled
 * and the result count is small enough. The event carries the market code, the device language,
 * the filter state and a formatted timestamp.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.util.Utils
import java.util.Calendar
import java.util.Locale

internal suspend fun FoodJournalAddRecipeSearchFragment.CookBookRecipeSource.trackSimpleRecipeSearch(
    eventsConfiguration: EventTracking,
    totalResults: Int,
    recipesFragment: FoodJournalAddRecipeSearchFragment,
    searchExpression: String,
    source: FoodJournalAddRecipeSearchFragment.CookBookRecipeSource
) {
    if (!eventsConfiguration.isEnabled) return
    // Only low-yield searches are reported. With a threshold of 5, a search that returns 3 results
    // is sent and one that returns 6 is not.
    if (totalResults <= eventsConfiguration.maxTotalResultsToTrigger) {
        recipesFragment.sendSearchEventSuspend(
            eventName = "cookbook-search-events",
            searchExpressionInput = searchExpression,
            totalResults = totalResults.toString(),
            marketCode = MarketCollection.getMarket(source.context).code.orEmpty(),
            uiLang = Locale.getDefault().language,
            source = "android",
            isFiltered = recipesFragment.isFilterActive(),
            timeStamp = Calendar.getInstance().time.let {
                // The timestamp is the current local time, formatted by Utils.
                Utils.formatDateWithPattern(it, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'")
            }
        )
    }
}
