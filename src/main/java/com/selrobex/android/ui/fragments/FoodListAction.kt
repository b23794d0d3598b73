/*
 * Redux actions for the food list: a selection with header, button and toggle state, or a scroll
 * change.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.redux.Action

sealed class FoodListAction : Action {
    data class FoodSelected(val newHeaderText: String, val isNextButtonEnabled: Boolean, val showToggle: Boolean, val toggleChecked : Boolean) : FoodListAction()
    data class ScrollChanged(val isListScrolledPastFirstPosition: Boolean) : FoodListAction()
}
