/*
 * Defines every user action and event the food and recipe search screen can send, each as a member
 * of one sealed interface. Actions that carry no data are data objects. Actions that do carry data
 * are data classes that hold all of the values their handler needs. Because the interface is
 * sealed, a `when` over an intent can be checked for exhaustiveness by the compiler. Adding a new
 * intent therefore forces every such `when` to handle it. Data classes compare by value, so two
 * intents with equal fields are equal.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.QuickAddSource
import com.selrobex.android.ui.food_recipe_search.SearchFilters
import com.selrobex.android.ui.food_recipe_search.SearchTab

/**
 * User intents and events for the FoodAndRecipeSearch screen.
 * Following MVI (Model-View-Intent) pattern.
 */
internal sealed interface FoodAndRecipeSearchIntent {
    // Tab selection
    data class SwitchTab(val tab: SearchTab, val searchQuery : String) : FoodAndRecipeSearchIntent
    /**
     * Intents with no payload are data objects: each is one shared instance, and its toString
     * gives its own name.
     */
    data object OnAddNewFoodClicked : FoodAndRecipeSearchIntent
    data object OnAddNewRecipeClicked : FoodAndRecipeSearchIntent

    // Search query changes
    data class UpdateSearchQuery(val query: String) : FoodAndRecipeSearchIntent

    data object SetAutoCompleteSuggestionsVisible : FoodAndRecipeSearchIntent

    // Autocomplete suggestions
    data class DoFilterSuggestions(val searchExpression: String) : FoodAndRecipeSearchIntent

    // Filter/Sort
    data class UpdateFilterHelper(val filtersHelper: SearchFilters) : FoodAndRecipeSearchIntent

    /**
     * Carries the chosen suggestion's text, apart from UpdateSearchQuery, which carries the query
     * itself.
     */
    data class FoodSearchAutoCompleteSuggestionClicked(
        val suggestion: String
    ) : FoodAndRecipeSearchIntent

    data class UpdateSortType(val sortType: SortType) : FoodAndRecipeSearchIntent

    data class UpdateSelectedMealType(val mealType: IMealType) : FoodAndRecipeSearchIntent

    data object OnCloseClicked : FoodAndRecipeSearchIntent

    // Navigation
    data class GoToRecipeDetailsScreen(
        val selectedCookBookRecipe: CookBookRecipe,
        val positionInResultSetPage: Int,
        val positionInResultSet: Int,
    ) : FoodAndRecipeSearchIntent

    // Recipe item actions
    data class OnFoodSearchResultItemClicked(
        val recipeSummary: RecipeSummary,
        val finalPosition: Int,
        val searchIndex: Int,
        val searchPageNo: Int
    ) : FoodAndRecipeSearchIntent

    // Eaten History actions
    data class OnEatenHistoryItemClicked(
        val item: EatenHistoryItem,
        val source: QuickAddSource
    ) : FoodAndRecipeSearchIntent

    /**
     * Carries the same item and source as OnEatenHistoryItemClicked, plus the current search
     * expression, which may be null.
     */
    data class QuickAdd(
        val item: EatenHistoryItem,
        val source: QuickAddSource,
        val searchExpression: String?
    ) : FoodAndRecipeSearchIntent

    data class ChangeHistorySort(val sort: EatenHistorySort) : FoodAndRecipeSearchIntent
    data object ToggleHistoryShowMore : FoodAndRecipeSearchIntent
    data object ShowHistorySortChooser : FoodAndRecipeSearchIntent
    data object ShowMealTypeChooseDialog : FoodAndRecipeSearchIntent

    /**
     * Identifies the entry to undo by a Long id rather than by the item itself.
     */
    data class UndoSnackbar(val id: Long) : FoodAndRecipeSearchIntent

    /**
     * One intent both shows and hides the error dialog, chosen by the Boolean.
     */
    data class ShowOrHideSearchErrorDialog(val isShowingDialog: Boolean) : FoodAndRecipeSearchIntent

    data object ResumeFromNavigation : FoodAndRecipeSearchIntent

    // Entry saved from the details screen
    data class OnEntrySavedFromDetails(
        val title: String,
        val mealTypeLocalId: Int,
        val recipeId: Long,
        val entryLocalId: Long,
        val countedForReminders: Boolean
    ) : FoodAndRecipeSearchIntent

    data class SetIfAddNewFooterVisible(val isVisible: Boolean) : FoodAndRecipeSearchIntent
    /**
     * The timeout is given in milliseconds, as a Long.
     */
    data class SetSnackbarTimeout(val millis: Long) : FoodAndRecipeSearchIntent
}
