package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initFiber(passedRecipe: Recipe) {

    // Double.MIN_VALUE means no fiber value was set; zero is still written into the field.
    if (passedRecipe.fiberPerPortion() != Double.MIN_VALUE) {
        // A missing view is skipped.
        binding().container.findViewById<CustomNumericInputLayout>(ViewIds.FIBER_VIEW_ID)?.apply {
            setInputValueText(
                Utils.printDoubleTrimZero(
                    requireContext(),
                    passedRecipe.fiberPerPortion(),
                    3
                )
            )
        }
    }

}
