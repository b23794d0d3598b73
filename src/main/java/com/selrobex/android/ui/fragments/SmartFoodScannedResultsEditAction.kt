/*
 * Suspend action that calls smartFoodScannedResultsEdit on the fragment's avoHelper.saveData()
 * with the meal type name read from the view model's current state and UuidProvider's second UUID.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

class SmartFoodScannedResultsEditAction(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.avoHelper.saveData().smartFoodScannedResultsEdit(fragment.displayViewModel.state.value.mealType.name, UuidProvider.instance.getSecondUuid())
    }
}
