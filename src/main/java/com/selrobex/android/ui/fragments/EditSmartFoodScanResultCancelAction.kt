/*
 * Suspend action that calls editSmartFoodScanResultCancel on the fragment's avoHelper.saveData(),
 * passing the meal type name from the view model's current state and UuidProvider's second UUID.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

class EditSmartFoodScanResultCancelAction(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.avoHelper.saveData().editSmartFoodScanResultCancel(
            fragment.displayViewModel.state.value.mealType.name,
            UuidProvider.instance.getSecondUuid()
        )
    }
}
