package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a flow of search states to their recipe search condition. */
class FoodAndRecipeSearchComposeViewModelSpecialMap2(
    private val upstream: Flow<SearchState>
) : Flow<SearchCondition> {
    /**
     * Each collection subscribes to upstream again; states arrive downstream in order as
     * SearchCondition values.
     */
    override suspend fun collect(collector: FlowCollector<SearchCondition>) {
        upstream.collect(
                FoodAndRecipeSearchComposeViewModelSpecialMap2Collector(
                    collector
                )
        )
    }
}
