package com.selrobex.android.ui.fragments

import kotlinx.coroutines.flow.FlowCollector

/** Emits the recipe search condition of each received state downstream. */
class FoodAndRecipeSearchComposeViewModelSpecialMap2Collector(
    private val downstream: FlowCollector<SearchCondition>
) : FlowCollector<SearchState> {
    override suspend fun emit(value: SearchState) {
        // Builds a fresh condition from query, filter chips and sort type for every state; equal
        // repeats still emit.
        downstream.emit(SearchCondition(value.recipeSearchQuery, value.recipeFilterChipModelList, value.recipesSortType))
    }
}
