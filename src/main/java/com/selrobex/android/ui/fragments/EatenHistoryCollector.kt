/*
 * Hands each eaten history query the flow delivers to the view model's loadEatenHistoryFrom, and
 * the flow waits for that call to return before delivering the next query.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel.EatenHistoryQuery
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector used by observeEatenHistory: reloads the eaten history for each query.
 */
private class EatenHistoryCollector(private val model: FoodAndRecipeSearchComposeViewModel)
    : FlowCollector<EatenHistoryQuery> {
    override suspend fun emit(value: EatenHistoryQuery) {
        handleEatenItem(value)
    }
    private suspend fun handleEatenItem(query: EatenHistoryQuery) {
        // Every query triggers a reload, even one equal to the previous query, because nothing
        // here skips duplicates.
        model.loadEatenHistoryFrom(query)
    }
}
