/*
 * Reads the recipe tab's portion amount, or 0.0 when there is no binding.
 */
package com.selrobex.android.ui.fragments

private suspend fun FoodInfoFragment.fireAddFoodToSavedMealPortionAmount(): Double {
    val binding = getBinding()?.recipeTab ?: return 0.0
    return binding.getPortionAmount()
}
