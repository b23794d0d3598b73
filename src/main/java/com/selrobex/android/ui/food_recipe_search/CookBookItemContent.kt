package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.selrobex.android.AppDimens
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.ui.fragments.CountProvider
import com.selrobex.android.ui.fragments.FoodEntryRow

/**
 * Renders a single cookbook recipe card in the recipe grid.
 *
 * @param items Paging items of cookbook recipe rows
 * @param columnCount number of grid columns
 * @param spacing horizontal gap applied on the side of the card facing the neighbouring column
 * @param onUIEvent callback for UI interactions
 */
class CookBookItemContent(
    private val items: LazyPagingItems<CountProvider>,
    private val columnCount: Int,
    private val spacing: Dp,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
) {

    @Composable
    operator fun invoke(
        item: LazyGridItemScope,
        index: Int,
    ) {
        // as? turns a null placeholder into an early return, so unloaded slots draw nothing.
        val row = items[index] as? FoodEntryRow ?: return
        drawCookBookItem(row, index)
    }

    @Composable
    private fun drawCookBookItem(
        row: FoodEntryRow,
        index: Int,
    ) {
        val recipe = row.getEntry() ?: return
        // The selected image is only looked up when the recipe has images and a selected image id
        val images = recipe.cookBookRecipeImageList.takeIf { it.isNotEmpty() && recipe.defaultImageId != 0L }
        // If the lookup was skipped or no image has defaultImageId, the URL falls back to an empty
        // string.
        val imageUrl = images?.firstOrNull { it.id == recipe.defaultImageId }?.imageUrl ?: ""
        // columnCount must not be 0, or the modulo throws ArithmeticException. With 2 columns,
        // indices 0, 2, 4 get start padding and 1, 3, 5 get end padding, which puts the spacing on
        // the outer edges.
        val isFirstColumn = index % columnCount == 0

        RecipeCard(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = if (isFirstColumn) spacing else 0.dp,
                    end = if (!isFirstColumn) spacing else 0.dp,
                    bottom = AppDimens.gridItemBottomPadding,
                ),
            imageUrl,
            recipe.title,
            recipe.shortDescription,
        ) { cookBookClickEvent(items, recipe, onUIEvent) }
    }

    private fun cookBookClickEvent(
        items: LazyPagingItems<CountProvider>,
        recipe: CookBookRecipe,
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
    ) {
        // The snapshot and position are looked up at tap time from the current paged items, not
        // when the card was composed.
        val (resultSetPage, position) = findCookBookRecipePair(
            recipeLazyItems = items,
            cookBookRecipe = recipe
        )
        onUIEvent(
            FoodRecipeSearchAction.GoToRecipeDetailsScreen(
                selectedCookBookRecipe = recipe,
                positionInResultSetPage = resultSetPage,
                positionInResultSet = position
            )
        )
    }

}
