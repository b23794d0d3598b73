package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * flatMapLatest step for search conditions: emits the search results for the condition's query.
 */
private class SearchConditionFlatMapLatest<T>(private val model: FoodAndRecipeSearchComposeViewModel) {

    /**
     * Only condition.query reaches loadSearchResults, and searchJob is left running.
     */
    suspend operator fun invoke(collector: FlowCollector<T>, condition: SearchCondition) {
        // The cast is unchecked, so a wrong T only fails later.
        @Suppress("UNCHECKED_CAST")
        collector.emitAll(model.loadSearchResults(condition.query) as kotlinx.coroutines.flow.Flow<T>)
    }
}
