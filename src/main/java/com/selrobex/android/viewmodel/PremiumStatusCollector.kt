/*
 * Copies each premium status emitted by the flow into the view model's UI state, keeping the
 * premium flag and its loaded flag in step.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class PremiumStatusCollector(val starting: FoodImageCaptureComposableViewModel) :
    FlowCollector<PremiumStatusManager.PremiumStatus> {
    override suspend fun emit(status: PremiumStatusManager.PremiumStatus) {
        starting.uiStateFlow.update {
            // Both fields are set in one atomic update, so no observer sees one changed without
            // the other.
            it.copy(isPremium = status.isPremium, isPremiumStatusLoaded = status.isStatusLoaded)
        }
    }

}
