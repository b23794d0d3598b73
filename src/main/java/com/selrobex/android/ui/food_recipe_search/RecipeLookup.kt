/*
 * Looks up the paging offset and limit of the loaded row that holds a given cookbook recipe,
 * matching on recipe id.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.paging.compose.LazyPagingItems
import com.selrobex.android.cores.core_entity.domain.CookBookRecipe
import com.selrobex.android.ui.fragments.CountProvider
import com.selrobex.android.ui.fragments.FoodEntryRow

/**
 * Only items already in the snapshot are searched. The first FoodEntryRow whose entry id matches
 * wins, and no match yields 0 to 0.
 */
fun findCookBookRecipePair(
    recipeLazyItems: LazyPagingItems<CountProvider>,
    cookBookRecipe: CookBookRecipe
): Pair<Int, Int> {
    val row = recipeLazyItems.itemSnapshotList.items
        .filterIsInstance<FoodEntryRow>()
        .firstOrNull { foodRecipeRow ->
            foodRecipeRow.getEntry()?.id == cookBookRecipe.id
        }
    return row?.let { it.getOffset() to it.getLimit() } ?: (0 to 0)
}
