/*
 * Suspend action that calls smartFoodScanCancel on the fragment's avoHelper.saveData() with
 * UuidProvider's second UUID; unlike the other actions here, it passes no meal type.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

class SmartFoodScanCancelAction(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.avoHelper.saveData().smartFoodScanCancel(UuidProvider.instance.getSecondUuid())
    }
}
