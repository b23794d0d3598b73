package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

/**
 * Double.MIN_VALUE marks an unset amount. It is the smallest positive double, so a stored 0.0 is
 * still shown.
 */
suspend fun initVitaminC(fragment: NewFoodEditFragment, passedRecipe: Recipe) {
    if (passedRecipe.vitaminCPerPortion != Double.MIN_VALUE) {
        NewFoodEditFragment.bindingOf(fragment)
            .root.findViewById<CustomNumericInputLayout>(ViewIds.vitaminCInput)?.setInputValueText(
                Utils.formatNumber(
                    fragment.requireContext(),
                    passedRecipe.vitaminCPerPortion,
                    3
                )
            )
    }
}
