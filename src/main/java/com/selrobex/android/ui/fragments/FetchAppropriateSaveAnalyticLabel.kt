/*
 * Derives the save analytics label from the view model's came-from source and the recipe tab
 * binding.
 */
package com.selrobex.android.ui.fragments

private suspend fun FoodInfoFragment.fetchAppropriateSaveAnalyticLabel(): String {
    val cameFromSource = getViewModel().getCameFromSource() ?: return ""
    val binding = getBinding()?.recipeTab
    // The binding may be null here, and a null label becomes an empty string.
    val saveEditAnalyticsLabel = cameFromSource.constructSaveEditAnalyticLabel(binding) ?: ""
    return saveEditAnalyticsLabel
}
