package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.ui.fragments.SearchState

/**
 * Requests the search error dialog when the food tab is selected and the food search
 * or its append request failed.
 */
internal suspend fun foodSearchErrorEffect(
    uiState: SearchState,
    isFoodError: Boolean,
    isFoodAppendFailed: Boolean,
    onUIEvent: (FoodRecipeSearchAction) -> Unit,
) {
    // Both failures open the same dialog; nothing is sent while another tab is selected.
    if (uiState.selectedTab == SearchTab.FOOD && (isFoodError || isFoodAppendFailed)) {
        onUIEvent(FoodRecipeSearchAction.ShowOrHideSearchErrorDialog(true))
    }
}
