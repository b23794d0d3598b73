/*
 * Draws the search results header: a tab row built from the state's available tabs and, only while
 * the recipes tab is selected, a horizontal row of filter chips. Choosing a tab dispatches
 * SwitchTab with the current input text. Tapping a chip dispatches updated filters through
 * ChipClickAction. Everything shown is read from the SearchState given at construction.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.Dimensions
import com.selrobex.android.cores.core_network.dto.ChipModel
import com.selrobex.android.ui.fragments.SearchState
import app.tabs.FSTabRow

internal class SearchResultsContent(
    private val uiState: SearchState,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
    private val inputSearchText: MutableState<String>
)
{
    /**
     * idx is the position picked in the tab row and must be a valid index into availableTabs. Only
     * the history tab clears focus and hides the keyboard, and every switch carries the current
     * input text.
     */
    private fun onSearchTabSelected(uiState: SearchState, focusManager: FocusManager, keyboard: SoftwareKeyboardController?, onUIEvent: (FoodRecipeSearchAction) -> Unit, inputSearchText: MutableState<String>, idx: Int) {
        if (uiState.availableTabs[idx] == SearchTab.HISTORY) {
            focusManager.clearFocus()
            keyboard?.hide()
        }

        onUIEvent(
            FoodRecipeSearchAction.SwitchTab(uiState.availableTabs[idx], inputSearchText.value)
        )
    }

    // Item key built from the chip's class name, display order and id
    private fun chipKey(i: Int, item: ChipModel) =
        item::class.simpleName + "_" + item.getDisplayOrder() + "_" + item.getId()

    @OptIn(ExperimentalAnimationApi::class, ExperimentalFoundationApi::class)
    @Composable
    fun AnimatedVisibilityScope.content()
    {
        val mod = Modifier.fillMaxWidth()
        Column(mod) {
            // The selected index comes from indexOf, which yields -1 when selectedTab is not in
            // availableTabs.
            FSTabRow(
                uiState.availableTabs.map { tab ->
                    searchTabInfo(tab)
                },
                uiState.availableTabs.indexOf(uiState.selectedTab),
                {
                    idx: Int ->
                    onSearchTabSelected(uiState, focusManager, keyboard, onUIEvent, inputSearchText, idx) })
            if (uiState.selectedTab.let { it == SearchTab.RECIPES }) {
                val chips = uiState
                val conten = onUIEvent
                val modified = Modifier.fillMaxWidth()
                val spaced = Arrangement.spacedBy(Dimensions.chipSpacing())
                // Keys from chipKey let the lazy row track each chip across list changes. LazyRow
                // keys must be unique, so two chips with the same class, order and id cannot
                // appear together.
                LazyRow(modified,
                    contentPadding = PaddingValues(horizontal = Dimensions.screenHorizontalPadding()),
                    horizontalArrangement = spaced,
                    content = {
                        val list = chips.recipeFilterChipModelList

                        itemsIndexed(list, key = { i, chip -> chipKey(i, chip) }) { _, chip ->
                            val chipModifier = if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                                // With the flag on, only placement is animated, because the fade
                                // specs are passed as null.
                                Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null, placementSpec = AnimationSpecs.itemPlacement())
                            } else {
                                Modifier
                            }
                            // Each chip gets its own click action bound to the state and handler,
                            // so tapping it removes that chip from the filters.
                            CustomisedFilterChip(chip, chipModifier, true, ChipClickAction(chips, conten, chip))
                        }
                    })
            }
        }
    }
}
