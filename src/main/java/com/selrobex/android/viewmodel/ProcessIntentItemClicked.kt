package com.selrobex.android.viewmodel

import kotlinx.coroutines.flow.update

/**
 * Opens the serving size edit dialog for the clicked food item.
 */
suspend fun FoodCaptureDisplayComposableViewModel.onItemClicked(intent: ScreenEvent) {
    // Throws ClassCastException if any other ScreenEvent is passed.
    intent as ScreenEvent.OnItemClicked
    _state.update {
        it.copy(
            servingSizeEditDialogState = FoodCaptureDisplayState.ServingSizeEditDialogState.Visible(
                foodItem = it.foodItems[intent.index],
                index = intent.index
            )
        )
    }
}
