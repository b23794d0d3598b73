/*
 * Copies a recipe's vitamin A per portion into the form's vitamin A input, as text built by
 * Utils.formatPrintable.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

internal suspend fun NewFoodEditFragment.fillVitaminA(passedRecipe: Recipe) {
    // Double.MIN_VALUE marks an unset amount, so the input keeps what it shows; the safe call also
    // skips a missing input.
    if (passedRecipe.vitaminAPerPortion != Double.MIN_VALUE) {
        binding.container.findViewById<CustomNumericInputLayout>(ViewIds.vitaminAInput)?.apply {
            inputValueText =
                Utils.instance.formatPrintable(requireContext(), passedRecipe.vitaminAPerPortion, 3)
        }
    }
}
