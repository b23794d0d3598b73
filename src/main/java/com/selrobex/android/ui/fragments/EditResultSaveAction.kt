/*
 * Suspend action that calls editResultSave on the fragment's avoHelper.saveData() with the meal
 * type name from the view model's current state and UuidProvider's second UUID.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

class EditResultSaveAction(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) : suspend (CoroutineScope) -> Unit {
    /**
     * State is read when invoked, not when constructed, so the meal type reflects the moment of
     * the call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.avoHelper.saveData().editResultSave(
            fragment.displayViewModel.state.value.mealType.name,
            UuidProvider.instance.getSecondUuid()
        )
    }
}
