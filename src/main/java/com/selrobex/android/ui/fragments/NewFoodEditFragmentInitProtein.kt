/*
 * Shows a recipe's per-portion protein in the fragment's protein input, formatted by
 * Utils.formatPrintable.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initProtein(passedRecipe: Recipe) {
    // A protein value equal to Double.MIN_VALUE writes nothing, and requireContext throws if the
    // fragment is detached.
    if (passedRecipe.proteinPerPortion != Double.MIN_VALUE) getBinding().root.findViewById<CustomNumericInputLayout>(
        ViewIds.proteinInput
    )
        ?.setInputValueText(
            Utils.formatPrintable(requireContext(), passedRecipe.proteinPerPortion, 3)
        )
}
