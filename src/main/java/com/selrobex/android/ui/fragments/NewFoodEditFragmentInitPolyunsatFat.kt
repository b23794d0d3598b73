/*
 * Writes a recipe's per-portion polyunsaturated fat into the fragment's matching numeric input.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initPolyunsatFat(passedRecipe: Recipe) {
    // Only exactly Double.MIN_VALUE skips the write and leaves the input as it is, so 0.0 is still
    // shown; a missing view is passed over by the safe call.
    if (passedRecipe.polyunsaturatedFatPerPortion != Double.MIN_VALUE) getBinding().root.findViewById<CustomNumericInputLayout>(
        ViewIds.polyunsaturatedFatInput
    )?.setInputValueText(
        Utils.formatPrintable(requireContext(), passedRecipe.polyunsaturatedFatPerPortion, 3)
    )
}
