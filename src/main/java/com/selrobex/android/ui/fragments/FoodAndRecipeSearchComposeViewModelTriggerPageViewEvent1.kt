/*
 * Sends the page-view analytics call that matches the current search tab through
 * avoHelper.saveData(), then clears hasNavigatedAway in the UI state.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.food_recipe_search.SearchTab
import kotlinx.coroutines.flow.update

/** Coroutine method for Food and Recipe search view model:- triggerPageViewEvent */
internal suspend fun triggerPageViewEventCoroutine(
    currentTabType: SearchTab,
    model: FoodAndRecipeSearchComposeViewModel,
) {
    when (currentTabType) {
        SearchTab.FOOD -> {
            model.avoHelper.saveData().trackFoodSearchPage("food")
            model.avoHelper.saveData().trackPageViewTextFoodSearch()
        }

        SearchTab.HISTORY -> {
            // The history tab reports the current sort's analyticsValue from eatenHistoryFlow
            // instead of a fixed page name.
            model.avoHelper.saveData()
                .trackFoodSearchPage(model.eatenHistoryFlow.value.historySort.analyticsValue)
        }

        SearchTab.RECIPES -> {
            model.avoHelper.saveData().trackRecipeSearchView()
        }
    }
    // The reset runs for each tab, after its tracking call.
    model._uiState.update { it.copy(hasNavigatedAway = false) }
}
