/*
 * Converts the view model's State into the ViewState the renderer draws. Item count drives the
 * description text, the spacer, and whether the eat tab is disabled. The selected tab index picks
 * both icon colours, but having no items overrides the eat icon's colour. The suitability string
 * is computed by a suspending call that blocks the calling thread.
 */
package com.selrobex.android.ui.saved_meal_host.ui

import android.content.Context
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import kotlinx.coroutines.runBlocking

/**
 * Mapping from [SavedMealHostFragmentViewModel.State] domain model
 * to [SavedMealHostFragmentViewModel.ViewState] UI-ready model.
 *
 * Texts, the suitability string, icon colors and visibility flags are derived here.
 */
class SavedMealHostStateMapper(private val context: Context) {

    fun toViewState(state: SavedMealHostFragmentViewModel.State): SavedMealHostFragmentViewModel.ViewState {
        // Counts as 0 when the saved meal or its item list is null.
        val itemCount = state.savedMeal?.items?.size ?: 0

        return SavedMealHostFragmentViewModel.ViewState(
            recipeHeader = state.savedMeal?.title,
            recipeDesc = if (itemCount > 0) {
                // Joins item names with ", " and passes the first item's recipeID, or 0L when it
                // is null.
                state.savedMeal?.itemsNames(", ", state.savedMeal?.items?.get(0)?.recipeID ?: 0L)
            } else ""
            ,
            isRecipeDescVisible = itemCount > 0,
            isSpaceWhenContentsHiddenVisible = itemCount <= 0,
            suitabilityString = runBlocking {
                state.savedMeal?.getSuitabilityString(context, state.availableMealTypes ?: emptyList())
            },
            recipesIndicatorCurrentItem = state.recipesIndicatorCurrentItem,
            recipeDetailsIconColorRes = when (state.recipesIndicatorCurrentItem) {
                0 -> ColorIds.j
                1 -> ColorIds.A
                else -> ColorIds.j
            },
            addToDiaryIconColorRes = when {
                hasNoItems(state) -> ColorIds.C
                state.recipesIndicatorCurrentItem == 0 -> ColorIds.A
                state.recipesIndicatorCurrentItem == 1 -> ColorIds.j
                else -> ColorIds.A
            },
            shouldDisableEatTab = hasNoItems(state),
            mealItems = state.savedMeal?.items ?: emptyList<Any>(),
            cameFromSource = state.cameFromSource,
            hasLatestMealDataLoaded = state.hasLatestMealDataLoaded,
        )
    }

    /**
     * True when the meal is null, its item list is null, or the list is empty.
     */
    private fun hasNoItems(state: SavedMealHostFragmentViewModel.State): Boolean {
        return state.savedMeal?.items.isNullOrEmpty()
    }
}
