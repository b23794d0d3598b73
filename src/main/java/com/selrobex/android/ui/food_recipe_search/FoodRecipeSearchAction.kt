/*
 * Defines the closed set of actions that the food and recipe search screen can emit, each an
 * immutable value with only the data it needs. Fieldless actions are data objects, and the rest
 * are data classes whose equality compares every property. Because the interface is sealed, a
 * `when` over it can be exhaustive, so adding an action makes such handlers fail to compile until
 * they cover it.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.ui.fragments.SortType

sealed interface FoodRecipeSearchAction {
    /**
     * A data object has a single instance, so equality holds between any two references and
     * `toString` prints the plain name.
     */
    data object CloseButtonClicked : FoodRecipeSearchAction
    data class SetSnackbarTimeout(val millis: Long) : FoodRecipeSearchAction
    data class ShowOrHideSearchErrorDialog(val isShowingDialog: Boolean) : FoodRecipeSearchAction
    data class SetIfAddNewFooterVisible(val isVisible: Boolean) : FoodRecipeSearchAction
    data class ShowFiltersBottomSheet(val curFiltersHelper: SearchFilters) : FoodRecipeSearchAction
    data class UpdateFilterHelper(val filtersHelper: SearchFilters) : FoodRecipeSearchAction
    data class UpdateSortType(val sortType: SortType) : FoodRecipeSearchAction
    data class ChangeHistorySort(val sort: EatenHistorySort) : FoodRecipeSearchAction
    data class UpdateSelectedMealType(val mealType: IMealType) : FoodRecipeSearchAction
    data class UpdateSearchQuery(val query: String) : FoodRecipeSearchAction
    data object ShowMealTypeChooseDialog : FoodRecipeSearchAction
    data object OnAddNewFoodClicked : FoodRecipeSearchAction
    data object OnAddNewRecipeClicked : FoodRecipeSearchAction
    /**
     * The tab and the query travel in one value, so the query current at the moment of the switch
     * arrives together with the new tab.
     */
    data class SwitchTab(val tab: SearchTab, val searchQuery: String) : FoodRecipeSearchAction
    /**
     * Two clicks on the same summary count as different actions if any of the three integers
     * differ.
     */
    data class OnFoodSearchResultItemClicked(
        val recipeSummary: RecipeSummary,
        val finalPosition: Int,
        val searchIndex: Int,
        val searchPageNo: Int
    ) : FoodRecipeSearchAction
    data class GoToRecipeDetailsScreen(
        val selectedCookBookRecipe: CookBookRecipe,
        val positionInResultSetPage: Int,
        val positionInResultSet: Int
    ) : FoodRecipeSearchAction

    data class FoodSearchAutoCompleteSuggestionClicked(val suggestion: String) : FoodRecipeSearchAction
    data object SetAutoCompleteSuggestionsVisible : FoodRecipeSearchAction
    data class OnFoodSearchInputTextChanged(val query: String) : FoodRecipeSearchAction
    data class OnEatenHistoryItemClicked(
        val item: EatenHistoryItem,
        val source: QuickAddSource
    ) : FoodRecipeSearchAction
    data class UndoSnackbar(val id: Long) : FoodRecipeSearchAction
    /**
     * Carries the same item and source as OnEatenHistoryItemClicked, plus a nullable expression,
     * so a quick add can be sent with no search text.
     */
    data class QuickAdd(
        val item: EatenHistoryItem,
        val source: QuickAddSource,
        val searchExpression: String?
    ) : FoodRecipeSearchAction
    data object ShowHistorySortChooser : FoodRecipeSearchAction
    data object ToggleHistoryShowMore : FoodRecipeSearchAction
}
