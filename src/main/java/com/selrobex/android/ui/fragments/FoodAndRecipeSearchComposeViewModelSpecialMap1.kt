package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a flow of search states to their food search query. */
class FoodAndRecipeSearchComposeViewModelSpecialMap1(
    private val upstream: Flow<SearchState>
) : Flow<String> {
    /**
     * Each collect call collects upstream anew, turning every received state into its food search
     * query.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(
                FoodAndRecipeSearchComposeViewModelSpecialMap1Collector(
                    collector
                )
        )
    }
}
