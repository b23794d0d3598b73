/*
 * Sets the trans fat input text from the recipe's per-portion trans fat value.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initTransFat(passedRecipe: Recipe) {
    // The field stays unchanged only when the value equals Double.MIN_VALUE or the view lookup
    // returns null.
    if (passedRecipe.transFatPerPortion != Double.MIN_VALUE) getBinding().root.findViewById<CustomNumericInputLayout>(
        ViewIds.transFatInput
    )
        ?.setInputValueText(
            Utils.formatPrintable(requireContext(), passedRecipe.transFatPerPortion, 3)
        )
}
