package com.selrobex.android.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class TrialQuotaCollector(val starting: FoodImageCaptureComposableViewModel)  :
    FlowCollector<Int?> {
    override suspend fun emit(trialRemaining: Int?) {
        starting.uiStateFlow.update {
            // The trial variant is re-read from remote config on each emission; a null count is
            // stored as is.
            it.copy(trialRemaining = trialRemaining, trialVariant = starting.remoteConfigHelper.getTrialVariant())
        }
    }
}
