/*
 * Defines a closed set of effects the food and recipe search screen can emit, so an exhaustive
 * when must cover every case. The effects show dialogs, open history details, food info and recipe
 * screens, start food or recipe creation, close the sheet after logging, or go back.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.SearchTab

sealed interface FoodAndRecipeSearchEffect {
    /**
     * Carries the dialog intent with the meal types already used in the diary and the current one;
     * both lists and selection may be null.
     */
    data class ShowMealTypeChooseDialog(
        val dialogIntent: Intent,
        val headingsUsedInDiary: List<IMealType>?,
        val currentSelectedMealType: IMealType?,
    ) : FoodAndRecipeSearchEffect

    /**
     * Carries no data, so one shared instance serves every emission.
     */
    data object ShowQuickAddFailedDialog : FoodAndRecipeSearchEffect

    /**
     * Opens details for an eaten-history item, carrying the tab it came from, the meal type and
     * the log method string.
     */
    data class GoDetailsFromHistory(
        val item: EatenHistoryItem,
        val originTab: SearchTab,
        val mealType: IMealType,
        val logMethod: String,
    ) : FoodAndRecipeSearchEffect

    data class ShowHistorySortChooser(val current: EatenHistorySort) : FoodAndRecipeSearchEffect

    /**
     * Carries the count logged in the session and whether the reminders opt-in should launch after
     * the close.
     */
    data class CloseSheetAfterLogging(
        val mealType: IMealType,
        val sessionLoggedCount: Int,
        val shouldLaunchRemindersOptIn: Boolean,
    ) : FoodAndRecipeSearchEffect

    /**
     * Carries the tapped summary together with its position, search index and page number, plus
     * the meal type and originating tab.
     */
    data class GoFoodInfoPage(
        val recipeSummary: RecipeSummary,
        val finalPosition: Int,
        val searchIndex: Int,
        val searchPageNo: Int,
        val localMealType: IMealType,
        val originTab: SearchTab,
    ) : FoodAndRecipeSearchEffect

    data object GoBack : FoodAndRecipeSearchEffect
    data class OnAddNewFoodClicked(
        val selectedMealType: IMealType,
        val searchText: String
    ) : FoodAndRecipeSearchEffect
    data class GoToRecipeDetailsScreen(
        val selectedCookBookRecipe: CookBookRecipe,
        val selectedMealType: IMealType
    ) : FoodAndRecipeSearchEffect
    data class OnAddNewRecipeClicked(val selectedMealType: IMealType) : FoodAndRecipeSearchEffect

}
