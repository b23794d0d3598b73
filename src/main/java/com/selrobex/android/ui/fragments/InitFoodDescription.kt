package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomTextInputLayout

private fun NewFoodEditFragment.initFoodDescription(passedRecipe: Recipe) {

    // Without this check, toString() on null would put the text "null" into the field.
    if (passedRecipe.foodDescription() != null) {
        binding().container.findViewById<CustomTextInputLayout>(ViewIds.FOOD_DESCRIPTION_VIEW_ID)?.apply {
            setInputValueText(passedRecipe.foodDescription().toString())
        }
    }

}
