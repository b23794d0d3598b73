package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initAddedSugars(passedRecipe: Recipe) {

    // Double.MIN_VALUE is the smallest positive double and marks an unset amount; a real 0.0 still
    // fills the field.
    if (passedRecipe.addedSugarsPerPortion() != Double.MIN_VALUE) {
        // If the layout lacks this view, the field is skipped silently.
        binding().container.findViewById<CustomNumericInputLayout>(ViewIds.ADDED_SUGARS_VIEW_ID)?.apply {
            setInputValueText(
                Utils.printDoubleTrimZero(
                    requireContext(),
                    passedRecipe.addedSugarsPerPortion(),
                    3
                )
            )
        }
    }

}
