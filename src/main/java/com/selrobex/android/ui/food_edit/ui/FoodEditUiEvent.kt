package com.selrobex.android.ui.food_edit.ui

import com.selrobex.android.ui.composables.UiEvent

/**
 * Sealed, so a when over these events can be exhaustive.
 */
sealed class FoodEditUiEvent : UiEvent {
    data object OnBackClicked : FoodEditUiEvent()
    data object OnSaveClicked : FoodEditUiEvent()
}
