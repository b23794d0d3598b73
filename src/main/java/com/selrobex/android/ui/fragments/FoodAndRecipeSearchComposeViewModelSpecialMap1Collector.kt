package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/** Emits the food search query of each received state downstream. */
class FoodAndRecipeSearchComposeViewModelSpecialMap1Collector(
    private val downstream: FlowCollector<String>
) : FlowCollector<SearchState> {
    /**
     * Forwards one query per state in order; repeated equal queries are not dropped.
     */
    override suspend fun emit(value: SearchState) {
        downstream.emit(value.foodSearchQuery)
    }
}
