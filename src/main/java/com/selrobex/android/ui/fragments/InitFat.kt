package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initFat(passedRecipe: Recipe) {


    // Only the Double.MIN_VALUE marker leaves the field empty; 0.0 fat is printed like any other
    // amount.
    if (passedRecipe.fatPerPortion() != Double.MIN_VALUE) {

        // Safe call: a missing view is skipped.
        binding().container.findViewById<CustomNumericInputLayout>(ViewIds.TOTAL_FAT_VIEW_ID)?.apply {
            setInputValueText(
                Utils.printDoubleTrimZero(
                    requireContext(),
                    passedRecipe.fatPerPortion(),
                    3
                )
            )
        }

    }

}
