/*
 * Turns each search state into an eaten history query that holds only the selected meal type, the
 * history sort and the expanded flag, then forwards it to the wrapped collector.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel.EatenHistoryQuery
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each search state to an eaten history query and passes it downstream.
 */
private class EatenHistoryMapCollector(private val downstream: FlowCollector<EatenHistoryQuery>)
    : FlowCollector<SearchState> {
    override suspend fun emit(value: SearchState) {
        // States that differ only in other fields produce equal queries, and each one is still
        // forwarded.
        downstream.emit(
            EatenHistoryQuery(
                curSelectedMealType = value.curSelectedMealType,
                historySort = value.historySort,
                historySectionExpanded = value.isEatenHistoryExpandedFlag
            )
        )
    }
}
