/*
 * Checks that a filter chip's click action sends one filter update without the tapped chip. It
 * covers a chip in the list of calorie ranges and the single fat range. The filters held by the
 * search state stay as they were.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_network.dto.DTOCaloriesPerServingChipModel
import com.selrobex.android.cores.core_network.dto.DTOFatPerPortionPercentChipModel
import com.selrobex.android.ui.fragments.SearchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ChipClickActionTest {

    @Test
    fun tappingAFilterChipSendsTheFiltersWithoutThatChipAndLeavesTheStateAlone() {
        val kept = DTOCaloriesPerServingChipModel(0, 200)
        val tapped = DTOCaloriesPerServingChipModel(200, 400)
        val fat = DTOFatPerPortionPercentChipModel(10, 20)
        val filters = SearchFilters(
            caloriesPerServingRangeList = mutableListOf(kept, tapped),
            fatPerPortionPercentRange = fat,
        )
        val sent = mutableListOf<FoodRecipeSearchAction>()

        ChipClickAction(SearchState(recipeFiltersHelper = filters), { sent += it }, tapped).invoke()

        val update = sent.single() as FoodRecipeSearchAction.UpdateFilterHelper
        assertEquals(listOf(kept), update.filtersHelper.caloriesPerServingRanges)
        assertSame(fat, update.filtersHelper.fatPerPortionPercentRange)
        // The state's own list still holds both ranges, so the action built a new list instead of
        // removing from the shared one.
        assertEquals(listOf(kept, tapped), filters.caloriesPerServingRanges)

        // Tapping the fat chip clears the single fat range and keeps both calorie ranges.
        sent.clear()
        // The same unchanged filters serve the second tap.
        ChipClickAction(SearchState(recipeFiltersHelper = filters), { sent += it }, fat).invoke()
        val cleared = (sent.single() as FoodRecipeSearchAction.UpdateFilterHelper).filtersHelper
        assertEquals(null, cleared.fatPerPortionPercentRange)
        assertEquals(listOf(kept, tapped), cleared.caloriesPerServingRanges)
    }
}
