/*
 * Marks a pending change when a nonzero stored portion differs from the recipe tab's amount. For
 * diary entries, it then reloads the food info if the food was loaded or the meal type changed.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.handleFoodSave(isOpenedFromDiaryEntry: Boolean, hasMealTypeChanged: Boolean) {
    if (portionAmount != 0.0 && portionAmount != binding?.recipeTab?.getPortionAmount()) hasPendingChange = true
    if (isOpenedFromDiaryEntry && (foodLoaded || hasMealTypeChanged)) refreshFoodInfo()
}
