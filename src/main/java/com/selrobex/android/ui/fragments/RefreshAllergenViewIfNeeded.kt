/*
 * Reloads allergens only when the view model reports a pending refresh, then clears the flag.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.refreshAllergenViewIfNeeded() {
    if (foodInfoViewModel.isAllergenRefreshPending()) {
        reloadAllergens()
        foodInfoViewModel.setAllergenRefreshPending(false)
    }
}
