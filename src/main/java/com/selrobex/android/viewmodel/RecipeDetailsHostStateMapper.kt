/*
 * Turns the recipe details host state into view state. Header, description and first image come
 * from the displayed recipe, or are null when there is none. The two tab icon colors follow the
 * current tab index, and the three need-to flags pass straight through.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.R.color as ColorIds

class RecipeDetailsHostStateMapper {
    fun map(state: RecipeDetailsHostFragmentViewModel.State): RecipeDetailsHostFragmentViewModel.ViewState {
        // On the eat tab the add-to-diary icon gets the selected color and the details icon the
        // unselected one. On the cook tab, or any other index, the two colors swap.
        return RecipeDetailsHostFragmentViewModel.ViewState(
            recipeHeader = state.displayedRecipe?.title,
            recipeDesc = state.displayedRecipe?.shortDescription,
            recipeImageData = state.displayedRecipe?.images?.firstOrNull(),
            recipesIndicatorCurrentItem = state.recipesIndicatorCurrentItem,
            addToDiaryIconColor = if (state.recipesIndicatorCurrentItem == RecipeDetailsHostFragmentViewModel.eatTabIndex) ColorIds.selectedTabIcon else if (state.recipesIndicatorCurrentItem == RecipeDetailsHostFragmentViewModel.cookTabIndex) ColorIds.unselectedTabIcon else ColorIds.unselectedTabIcon,
            recipeDetailsIconColor = if (state.recipesIndicatorCurrentItem == RecipeDetailsHostFragmentViewModel.eatTabIndex) ColorIds.unselectedTabIcon else if (state.recipesIndicatorCurrentItem == RecipeDetailsHostFragmentViewModel.cookTabIndex) ColorIds.selectedTabIcon else ColorIds.selectedTabIcon,
            needToUpdateTabsTextColor = state.needToUpdateTabsTextColor,
            needToShowInvalidSubscriptionDialog = state.needToShowInvalidSubscriptionDialog,
            needToTriggerCustomizeIndicator = state.needToTriggerCustomizeIndicator

        )
    }
}
