/*
 * Embeds the classic NativeNutritionalFactsPanel view in Compose and fills it from the preview
 * state. The factory creates the view, and each update run launches a coroutine that hands the
 * view the presenter, the facts bundle and the changed values, then marks each changed value with
 * the tip colour.
 */
package com.selrobex.android.ui.food_edit.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.ui.customviews.NativeNutritionalFactsPanel
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as PaletteColors

@Composable
fun NativeNutritionalFactsPanelHost(
    state: FoodEditPreviewViewModel.FoodEditPreviewState,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    // Resolved here because colorResource is composable and cannot be called inside update or the
    // coroutine; toArgb turns it into an ARGB Int for the view code.
    val tipColor = colorResource(PaletteColors.tipColor).toArgb()
    AndroidView(
        factory = { ctx -> NativeNutritionalFactsPanel(ctx, null) },
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        update = { view ->
            scope.launch {
                // Without an entry or presenter the coroutine ends without touching the view,
                // which keeps what it last showed; a missing bundle falls back to an empty
                // NutritionFactsBundle.
                state.recipeJournalEntry?.let { entry ->
                    val presenter = entry.nutritionalValuesPresenter ?: return@let
                    view.initPreview(
                        presenter,
                        state.nutritionFactsBundle ?: NutritionFactsBundle(),
                        state.passedChangedValues
                    )
                    // Once the panel is filled, highlight the fields the user changed
                    state.passedChangedValues.forEach { value ->
                        value.markedChanges(view, tipColor)
                    }
                }
            }
        }
    )
}
