/*
 * Immutable UI state for a search screen with history, food and recipe tabs, holding each tab's
 * query, loading, dialog and result fields plus pending snackbars. As a data class it is changed
 * by making copies. availableTabs is derived from the market recipe flag, not stored.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.ui.food_recipe_search.SearchTab

/**
 * Every field has a default, so SearchState() is the starting state: FOOD tab, Breakfast meal
 * type, empty queries and collections, nothing loading, all counts and both reset tokens at zero.
 */
data class SearchState(
    val selectedTab: SearchTab = SearchTab.FOOD,
    val curSelectedMealType: IMealType = MealType.Breakfast,

    // Food Search states
    val headingsUsedInDiary: List<IMealType>? = null,
    val hasNavigatedAway: Boolean = false,
    val isAddNewFooterVisible: Boolean = false,
    val isErrorDialogVisible: Boolean = false,
    val isLoading: Boolean = false,
    val isInitialTabResolved: Boolean = false,
    val foodSearchQuery: String = "",
    val foodAutoCompleteSuggestions: List<String> = listOf(),
    val foodSearchHistory: List<FoodSearchHistorySuggestionsUiModel> = listOf(),
    val foodAutoCompleteSuggestionsVisible: Boolean = true,

    // Recipe Search states
    val recipeSearchQuery: String = "",
    val recipeFiltersHelper: SearchFilters = SearchFilters(),
    val recipeFilterChipModelList: List<CheckableChipModel<*>> = listOf(),
    val recipesSortType: SortType = SortType.Default,
    val curRecipeTotalResults: Int = 0,
    val isRecipeSearchEnabledMarket: Boolean = false,

    val snackbars: List<SnackbarItem> = emptyList(),

    // History tab.
    val historySort: EatenHistorySort = EatenHistorySort.RECENT,
    val eatenHistory: EatenHistoryFlow = EatenHistoryFlow.Idle,
    val eatenHistoryExpanded: Boolean = false,
    val fromHistoryMatches: List<EatenHistoryItem> = emptyList(),
    val loggedCount: Int = 0,
    val quickAddsInFlight: Set<Long> = emptySet(),
    val undosInFlight: Set<Long> = emptySet(),
    val quickAddedCounts: Map<Long, Int> = emptyMap(),
    val searchTextResetToken: Int = 0,
    val headerResetToken: Int = 0,
) {
    // Recomputed on each access, so a copy that flips isRecipeSearchEnabledMarket also changes the
    // tabs; HISTORY is first in both lists.
    val availableTabs: List<SearchTab>
        get() = if (isRecipeSearchEnabledMarket) {
            // When the flag is true, there are three tabs, with RECIPES last.
            listOf(SearchTab.HISTORY, SearchTab.FOOD, SearchTab.RECIPES)
        } else {
            // When the flag is false, RECIPES is left out, so it is not in the list even if
            // selectedTab is RECIPES.
            listOf(SearchTab.HISTORY, SearchTab.FOOD)
        }
}
