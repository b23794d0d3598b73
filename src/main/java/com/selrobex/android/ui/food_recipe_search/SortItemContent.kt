/*
 * Adapts SearchSortBar to a grid item. It reads the recipe query and the total recipe count from
 * SearchState and passes them in, along with horizontal content padding.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.fragments.SearchState

/**
 * Grid item that renders the recipe result count and the sort control.
 */
class SortItemContent(
    private val state: SearchState,
    private val onSortClicked: () -> Unit,
) {

    @Composable
    operator fun invoke(
        item: LazyGridItemScope,
    ) {
        drawSortItem()
    }

    @Composable
    private fun drawSortItem() {
        val localModifier = Modifier.padding(horizontal = AppDimens.horizontalContentPadding)
        // Only an exactly empty query hides the count text, so a query made only of spaces still
        // shows it.
        val isQueryEmpty = state.recipeSearchQuery == ""
        // A total of zero makes SearchSortBar draw nothing at all.
        val count = state.curRecipeTotalResults
        val onSort = { invokeSortClick(onSortClicked) }

        SearchSortBar(
            modifier = localModifier,
            isQueryEmpty = isQueryEmpty,
            count = count,
            onSortClicked = onSort,
        )
    }

    private fun invokeSortClick(onSortClicked: () -> Unit) {
        onSortClicked.invoke()
    }
}
