/*
 * Turns a click with no arguments into a cancel-scan action for the event handler.
 */
package com.selrobex.android.ui.fragments

import actions.FoodAction

internal class ClickCallbackWrapper(
    private val onEvent: (FoodAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(FoodAction.OnCancellingScanClicked)
    }
}
