/*
 * Suspend action that calls smartFoodScanErrorBackToDiary on avoHelper.saveData() with the current
 * meal type name, UuidProvider's second UUID and the error state's analyticsString, using an empty
 * string when errorState is null.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

class SmartFoodScanErrorBackToDiaryAction(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.avoHelper.saveData().smartFoodScanErrorBackToDiary(
            fragment.displayViewModel.state.value.mealType.name,
            UuidProvider.instance.getSecondUuid(),
            fragment.displayViewModel.state.value.errorState?.analyticsString ?: ""
        )
    }
}
