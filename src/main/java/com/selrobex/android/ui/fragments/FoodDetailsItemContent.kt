/*
 * Renders one row of a lazy food list: invoke looks up the item at index and passes its fields and
 * two index-bound callbacks to the fragment's FoodItem composable.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrobex.android.ui.composables.FoodItemModel

class FoodDetailsItemContent(
    private val items: List<FoodItemModel>,
    private val fragment: FoodImageCaptureDisplayComposableFragment,
    private val onUiEvent: (Any?) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException for an index outside items, so callers must stay within
        // the list size.
        val item = items[index]
        // Each callback is remembered with onUiEvent and index as keys, so a new object is built
        // only when either changes.
        fragment.FoodItem(
            foodItem = item.name,
            servingSize = item.quantity,
            foodDescription = item.eatenFoodDescription,
            foodDetails = item.details,
            isCheckboxEnabled = item.isChecked,
            onClicked = remember(onUiEvent, index) { ItemActionCallback(onUiEvent, index) },
            onSecondaryClicked = remember(onUiEvent, index) { ItemSecondaryActionCallback(onUiEvent, index) }
        )
    }
}
