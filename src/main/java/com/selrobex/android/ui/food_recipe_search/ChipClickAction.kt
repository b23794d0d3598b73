/*
 * A click handler that rebuilds the search filters without one chip and sends the result as an
 * UpdateFilterHelper action.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_network.dto.ChipModel
import com.selrobex.android.ui.fragments.SearchState

internal class ChipClickAction(
    private val state: SearchState,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
    private val chip: ChipModel
) : () -> Unit {
    override fun invoke() {

        val currentFilters = state.recipeFiltersHelper
        // The filters are read when the click happens, from the state passed in at construction.
        val updatedFilters = currentFilters.withoutChip(chip)

        onUIEvent(
            FoodRecipeSearchAction.UpdateFilterHelper(
                updatedFilters
            )
        )
    }
}
