package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initMonosatFat(passedRecipe: Recipe) {

    // Double.MIN_VALUE marks an unset value, so 0.0 still fills the field.
    if (passedRecipe.monounsaturatedFatPerPortion != Double.MIN_VALUE) {
        // If the layout lacks this view, nothing is written.
        binding().container.findViewById<CustomNumericInputLayout>(ViewIds.MONOUNSATURATED_FAT_VIEW_ID)?.apply {
            setInputValueText(
                Utils.printDoubleTrimZero(
                    requireContext(),
                    passedRecipe.monounsaturatedFatPerPortion,
                    3
                )
            )
        }
    }

}
