package com.selrobex.android.ui.customize_meal_headings.ui

/**
 * Click handler for the meal type label.
 */
internal class ItemClickHandler(
    private val onItemClicked: () -> Unit
) : Function0<Unit> {
    /**
     * Forwards each label click once to the callback given at construction.
     */
    override fun invoke() {
        onItemClicked()
    }
}
