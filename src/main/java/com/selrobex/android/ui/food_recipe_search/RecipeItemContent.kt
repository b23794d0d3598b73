package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.paging.compose.LazyPagingItems
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel
import semantics.withTestTag

/**
 * Draws one recipe row from the paged search results. Rows without a recipe summary draw nothing.
 */
class RecipeItemContent(
    private val items: LazyPagingItems<FoodAndRecipeSearchComposeViewModel.FoodSearchResult>,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        drawRecipeItem(index)
    }

    @Composable
    private fun drawRecipeItem(
        index: Int,
    ) {
        // Reading a LazyPagingItems index can trigger page loading. It returns null for a
        // placeholder that hasn't loaded yet.
        val result = items[index]
        val context = LocalContext.current
        result ?: return
        val recipeSummary = result.recipeSummary ?: return

        // The test tag uses the list position, so a tag follows the slot rather than the recipe.
        // No amount of its own: the serving text (amount and portion) stands where the unit goes.
        FoodItem(
            modifier = Modifier.withTestTag("food_search_item_$index"),
            name = recipeSummary.getDisplayTitle(),
            quantity = null,
            unit = result.quantity,
            description = result.rdiDetails,
            onItemClicked = { recipeClickEvent(onUIEvent, recipeSummary, index, result) }
        )
    }

    private fun recipeClickEvent(
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
        recipeSummary: RecipeSummary,
        index: Int,
        result: FoodAndRecipeSearchComposeViewModel.FoodSearchResult,
    ) {
        // finalPosition is the index in the loaded list. searchIndex and searchPageNo are
        // carried on the result itself.
        onUIEvent(
            FoodRecipeSearchAction.OnFoodSearchResultItemClicked(
                recipeSummary = recipeSummary,
                finalPosition = index,
                searchIndex = result.searchIndex,
                searchPageNo = result.searchPageNo
            )
        )
    }

}
