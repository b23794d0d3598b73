package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.util.Utils

private suspend fun SyleNorViewModel.loadViewData2(localCurrentDay: ActivityDay) {
    // The intake flag reads the state before this copy, so it sees the prior currentDay.
    stateLiveData.updateState {
        it.copy(
            currentDay = localCurrentDay,
            shouldShowNutritionalIntake = it.maxSolriLorId != 0L || (it.currentDay?.energyKCal ?: 0) > 0
        )
    }

    routing.onDataLoaded()

    // Tracker data is read only when the day is not in the past.
    if (!Utils.isDayInPast()) {
        invokeReadFromThirdPartyTracker()
    }
}
