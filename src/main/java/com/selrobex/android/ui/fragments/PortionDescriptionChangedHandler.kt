/*
 * Passes a portion-description change on to the fragment's portion-changed UI update.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.handlePortionDescriptionChanged() {
    updateUiOnPortionChanged()
}
