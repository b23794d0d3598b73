/*
 * Checks how recently and most eaten history items are filtered by a typed query, merged without
 * duplicate recipe ids, and ordered.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_entity.domain.MealType
import org.junit.Assert.assertEquals
import org.junit.Test

class RecipeSearchFilterTest {

    private fun item(recipeId: Long, title: String, brand: String, maxId: Long) = EatenHistoryItem(
        recipeId, 0L, 1.0, "", title, brand, "", MealType.Breakfast, 1, maxId, false, null
    )

    @Test
    fun matchesEveryWordInTitleOrBrandKeepsRecentOnDuplicatesAndSortsByMaxId() {
        val recent = listOf(
            item(1, "Chicken soup", "", 5),
            item(2, "Chicken", "Soup Co", 9),
        )
        val most = listOf(
            item(1, "Chicken soup (most)", "", 50),
            item(3, "Chicken salad", "", 7),
        )

        // Case and extra spaces are ignored, and each word must occur in the title or the brand.
        // Recipe 2 matches with soup in its brand, and recipe 3 lacks soup. Recipe 1 keeps its
        // recent copy with maxId 5, so ordering by maxId descending gives 9, then 5.
        val result = RecipeSearchFilter.filterRecipes("  CHICKEN   soup ", recent, most)

        assertEquals(listOf(2L, 1L), result.map { it.recipeId })
        assertEquals("Chicken soup", result[1].displayTitle)
        assertEquals(emptyList<EatenHistoryItem>(), RecipeSearchFilter.filterRecipes("   ", recent, most))
    }
}
