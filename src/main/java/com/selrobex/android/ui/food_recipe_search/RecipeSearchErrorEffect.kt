package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.ui.fragments.SearchState

/**
 * Requests the search error dialog when the recipes tab is selected and the recipe search
 * or its append request failed.
 */
internal suspend fun recipeSearchErrorEffect(
    uiState: SearchState,
    isRecipeError: Boolean,
    isRecipeAppendFailed: Boolean,
    onUIEvent: (FoodRecipeSearchAction) -> Unit,
) {
    // Both failures open the same dialog; nothing is sent while another tab is selected.
    if (uiState.selectedTab == SearchTab.RECIPES && (isRecipeError || isRecipeAppendFailed)) {
        onUIEvent(FoodRecipeSearchAction.ShowOrHideSearchErrorDialog(true))
    }
}
