/*
 * Passes a meal type picked in MealTypeChooseDialog to the fragment. The fragment then sets the
 * new type first and only afterwards shows its no-permission state.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.dialogs.MealTypeChooseDialog

internal class MealTypeSelectionListener(
    private val fragment: FoodImageCaptureFragment
) : MealTypeChooseDialog.MealTypeChangedListener {
    override fun onMealTypeChanged(mealType: IMealType) {
        fragment.setMealType(mealType)
        fragment.showNoPermission()
    }
}
