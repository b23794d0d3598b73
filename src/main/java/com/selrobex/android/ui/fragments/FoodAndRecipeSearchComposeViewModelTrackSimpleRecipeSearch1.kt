/*
 * Logs a recipe search analytics event, but only when tracking is enabled and the result count is
 * within the configured limit. It gathers the current market code, device language, whether recipe
 * filters are active and a UTC timestamp. It then passes these, along with the search expression
 * and the count as a string, to the view model's logRecipeSearchEvent, using null for fields not
 * needed here.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_network.dto.EventTracking
import com.selrobex.android.util.Utils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Coroutine method for Food and Recipe search view model:- trackSimpleRecipeSearch */
internal suspend fun trackSimpleRecipeSearchCoroutine(
    eventsConfiguration: EventTracking,
    totalResults: Int,
    model: FoodAndRecipeSearchComposeViewModel,
    searchExpression: String,
) {

    //If tracking is not enabled exit!
    if (!eventsConfiguration.enabled) {
        return
    }

    // make sure that we do not send info about too large collections
    if (totalResults <= eventsConfiguration.maxTotalResultsToTrigger) {
        // Reached only when totalResults is at most maxTotalResultsToTrigger, so a count equal to
        // the limit is still logged.
        val item = "android"
        val totalResultsStr = totalResults.toString()
        // A market with no code is sent as an empty string rather than null.
        val marketCode = MarketCollection.getCurrentMarket(model.context).code ?: ""
        val language = Locale.getDefault().language
        val isFiltersUsed = model.hasActiveRecipeFilters()
        val utcTime: String? = Utils.formatDate(
            Calendar.getInstance().time,
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
            TimeZone.getTimeZone("UTC")
        )
        val useCaseName = "cookbook-search-events"

            model.logRecipeSearchEvent(
                useCaseName,
                searchExpression,
                null,
                null,
                totalResultsStr,
                marketCode,
                language,
                item,
                isFiltersUsed,
                null,
                null,
                null,
                null,
                utcTime
            )
    }
}
