package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initCarbs(passedRecipe: Recipe) {

    // Double.MIN_VALUE, not 0.0, means no value, so zero carbohydrate is still shown in the field.
    if (passedRecipe.carbohydratePerPortion() != Double.MIN_VALUE) {
        // A missing view is skipped rather than failing.
        binding().container.findViewById<CustomNumericInputLayout>(ViewIds.CARBOHYDRATE_VIEW_ID)?.apply {
            setInputValueText(
                Utils.printDoubleTrimZero(
                    requireContext(),
                    passedRecipe.carbohydratePerPortion(),
                    3
                )
            )
        }
    }

}
