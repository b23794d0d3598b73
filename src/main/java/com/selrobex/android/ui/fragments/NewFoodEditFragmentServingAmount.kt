/*
 * Applies an edited serving size to the recipe and its alternate portions. The text is parsed
 * using the fragment's context, then stored as grams per portion and as each portion's gram
 * weight.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble
import com.selrobex.android.cores.core_entity.domain.RecipePortion

internal suspend fun NewFoodEditFragment.applyRecipePortionsServingAmount(
    inputValueText: String,
    alternatePortions: List<RecipePortion>
) {
    val updatedServingAmount = inputValueText.toSelroBexDouble(requireContext())
    // The recipe's values are per the serving's grams, as the portions' are.
    viewModel.recipe.gramsPerPortion = updatedServingAmount

    alternatePortions.forEach { portion ->
        portion.gramWeight = updatedServingAmount
        // Only a portion with id -1 also takes this amount as its default amount; other portions
        // keep theirs.
        if (portion.id == -1L) {
            portion.defaultAmount = updatedServingAmount
        }
    }
}
