package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel.EatenHistoryQuery
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of eaten history queries mapped from the search state flow.
 */
private class EatenHistoryMapFlow(private val upstream: kotlinx.coroutines.flow.Flow<SearchState>)
    : kotlinx.coroutines.flow.Flow<EatenHistoryQuery> {
    override suspend fun collect(collector: FlowCollector<EatenHistoryQuery>) {
        // Each collect starts its own upstream collection; nothing is shared between collectors.
        upstream.collect(EatenHistoryMapCollector(collector))
    }
}
