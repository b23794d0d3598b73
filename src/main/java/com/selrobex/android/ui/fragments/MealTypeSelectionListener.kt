/*
 * Reacts to a meal type chosen in the dialog. It converts the choice through its local ordinal
 * into a MealType and stores it in the view model, then asks for camera permission.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.viewmodel.FoodScanAction

private class MealTypeSelectionListener(
    private val fragment: FoodImageCaptureComposableFragment,
) : MealTypeChooseDialog.MealTypeChangedListener {
    override fun onMealTypeChanged(mealType: IMealType) {
        fragment.viewModel.onAction(
            FoodScanAction.SetMealType(mealType = MealType.fromOrdinal(mealType.localOrdinal)),
        )
        fragment.requestCameraPermission()
    }
}
