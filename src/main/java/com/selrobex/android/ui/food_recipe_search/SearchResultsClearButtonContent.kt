/*
 * Renders a fixed-size slot after a leading spacer, holding an outlined medium icon button that
 * requests the filters bottom sheet. The click sends recipeFiltersHelper from the SearchState
 * given at construction. A newer state therefore reaches the sheet only through a new instance.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.fragments.SearchState
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.android.R.drawable as DrawableIds

/**
 * Row shown inside an AnimatedVisibility: a leading spacer followed by an outlined icon
 * button that emits [FoodRecipeSearchAction.ShowFiltersBottomSheet] via [onUIEvent].
 */
internal class SearchResultsClearButtonContent(
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit,
    private val uiState: SearchState,
) {
    @Composable
    fun content(
        scope: AnimatedVisibilityScope,
    ) {
        // Top-aligned row laid out from the start edge: the spacer first, then the button slot.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Spacer(modifier = Modifier.width(AppDimens.filterButtonSpacing))
            // The box is sized to filterButtonSize and centers its content, so the slot keeps
            // fixed dimensions whatever size the button draws at.
            Box(
                modifier = Modifier
                    .size(AppDimens.filterButtonSize),
                contentAlignment = Alignment.Center,
            ) {
                // onClearClicked is a BoxScope extension, so it can only be called inside a Box
                // content block like this one.
                onClearClicked()
            }
        }
    }

    /**
     * The FilterLeading2 icon button that opens the filters bottom sheet for the
     * current [uiState].
     */
    @Composable
    private fun androidx.compose.foundation.layout.BoxScope.onClearClicked() {
        // The button is always enabled, and each click dispatches a new ShowFiltersBottomSheet
        // carrying the helper.
        IconButton(
            style = IconButtonStyle.Outlined,
            buttonSize = ButtonSize.MediumButtonSize,
            onClick = {
                onUIEvent(FoodRecipeSearchAction.ShowFiltersBottomSheet(uiState.recipeFiltersHelper))
            },
            enabled = true,
            iconRes = DrawableIds.FilterLeading2,
        )
    }
}
