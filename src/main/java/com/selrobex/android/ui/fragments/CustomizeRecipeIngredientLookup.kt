/*
 * Fills the recipe tab's read-only portion description with the recipe's text for a passed portion
 * id; returns without change when no recipe tab binding exists.
 */
package com.selrobex.android.ui.fragments

private suspend fun FoodInfoFragment.customizeRecipeIngredientLookup(passedPortionId: Long?) {
    val binding = getBinding()?.recipeTab ?: return
    // A null id, missing recipe or missing description clears the field to an empty string.
    passedPortionId?.let {
        getEntryProvider().getRecipe()?.getPortionDescription(passedPortionId, requireContext())?.let { pt ->
            binding.recipeIngredientLookupReadOnlyPortionDescription = pt
        } ?: run {
            binding.recipeIngredientLookupReadOnlyPortionDescription = ""
        }
    } ?: run {
        binding.recipeIngredientLookupReadOnlyPortionDescription = ""
    }
}
