/*
 * Fills the sugar input from the recipe's sugar per portion.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initSugar(passedRecipe: Recipe) {
    // A value of Double.MIN_VALUE is left out of the input; any other value, zero included, is
    // formatted and shown if the view exists.
    if (passedRecipe.sugarPerPortion != Double.MIN_VALUE) getBinding().root.findViewById<CustomNumericInputLayout>(
        ViewIds.sugarInput
    )
        ?.setInputValueText(
            Utils.formatPrintable(requireContext(), passedRecipe.sugarPerPortion, 3)
        )
}
