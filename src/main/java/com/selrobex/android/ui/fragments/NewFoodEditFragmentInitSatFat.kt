/*
 * Copies the recipe's saturated fat per portion into the saturated fat input as formatted text.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initSatFat(passedRecipe: Recipe) {
    // The Double.MIN_VALUE check keeps the field untouched for that one value, and a null view
    // lookup does nothing.
    if (passedRecipe.saturatedFatPerPortion != Double.MIN_VALUE) getBinding().root.findViewById<CustomNumericInputLayout>(
        ViewIds.saturatedFatInput
    )
        ?.setInputValueText(
            Utils.formatPrintable(requireContext(), passedRecipe.saturatedFatPerPortion, 3)
        )
}
