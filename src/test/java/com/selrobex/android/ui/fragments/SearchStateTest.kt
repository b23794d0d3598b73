/*
 * Checks SearchState's tabs: by default they are history then food, and with
 * isRecipeSearchEnabledMarket set, recipes is added after them.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.food_recipe_search.SearchTab
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchStateTest {
    @Test
    fun recipesTabShowsOnlyInRecipeSearchMarkets() {
        assertEquals(listOf(SearchTab.HISTORY, SearchTab.FOOD), SearchState().availableTabs)
        assertEquals(
            listOf(SearchTab.HISTORY, SearchTab.FOOD, SearchTab.RECIPES),
            SearchState(isRecipeSearchEnabledMarket = true).availableTabs
        )
    }
}
