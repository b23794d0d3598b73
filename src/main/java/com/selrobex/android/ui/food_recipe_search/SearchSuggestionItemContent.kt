/*
 * Renders one autocomplete suggestion row, picked by index, and maps its two click targets to
 * different actions. Both paths write the shared input text before dispatching. The arrow reports
 * a text change, while a row click hides the keyboard and submits the suggestion.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.input_field.SuggestionRow

internal class SearchSuggestionItemContent(
    private val suggestions: List<CustomSuggestionText>,
    private val inputSearchText: MutableState<String>,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
    private val keyboardController: SoftwareKeyboardController?,
) {
    @Composable
    fun LazyItemScope.renderSuggestion(index: Int) {
        // The index must be within the suggestions list, otherwise this throws
        // IndexOutOfBoundsException.
        val item = suggestions[index]
        SuggestionRow(
            text = item.suggestionText,
            customSearchType = item.customSearchType,
            onRightmostArrowClicked = { onSearchTextChanged(onUIEvent = onUIEvent, it) },
            onRowClicked = {
                onSearchSubmitted(
                    keyboardController,
                    onUIEvent = onUIEvent,
                    it
                )
            },
        )
    }

    private fun onSearchTextChanged(
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
        text: String
    ) {
        // The field is updated first, so the visible input already matches the text carried by the
        // action.
        inputSearchText.value = text
        onUIEvent(FoodRecipeSearchAction.OnFoodSearchInputTextChanged(text))
    }

    private fun onSearchSubmitted(
        keyboardController: SoftwareKeyboardController?,
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
        text: String
    ) {
        // With a null controller the hide is skipped and the submit still proceeds.
        keyboardController?.hide()
        inputSearchText.value = text
        onUIEvent(FoodRecipeSearchAction.FoodSearchAutoCompleteSuggestionClicked(text))
    }
}
