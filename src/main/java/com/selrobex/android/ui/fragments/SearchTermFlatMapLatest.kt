package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * flatMapLatest step for search terms: cancels the running search job and emits the new search's results.
 */
private class SearchTermFlatMapLatest<T>(private val model: FoodAndRecipeSearchComposeViewModel) {

    suspend operator fun invoke(collector: FlowCollector<T>, term: String) {
        // The previous search job is cancelled before this term's search starts.
        model.searchJob?.cancel()
        // The cast is unchecked, so a wrong T only fails where elements are used.
        @Suppress("UNCHECKED_CAST")
        collector.emitAll(model.searchFoods(query = term) as kotlinx.coroutines.flow.Flow<T>)
    }
}
