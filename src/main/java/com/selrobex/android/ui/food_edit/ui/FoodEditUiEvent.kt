/*
 * Events the food edit screen sends when Back or Save is pressed.
 */
package com.selrobex.android.ui.food_edit.ui

import events.UiEvent

sealed class FoodEditUiEvent : UiEvent {
    data object OnBackClicked : FoodEditUiEvent()
    data object OnSaveClicked : FoodEditUiEvent()
}
