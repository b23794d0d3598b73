/*
 * Stores a loaded day in the screen state, tells routing the data is loaded, then reads from the
 * third-party tracker unless the day is past.
 */
package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.util.Utils

private suspend fun ExerciseViewModel.loadViewData2(localCurrentDay: ActivityDay) {
    // The intake flag is computed from the day being loaded.
    stateLiveData.updateState {
        it.copy(
            currentDay = localCurrentDay,
            shouldShowNutritionalIntake = it.maxWeighInId != 0L || localCurrentDay.energyKCal > 0
        )
    }

    routing.onDataLoaded()

    if (!Utils.isDayInPast()) {
        invokeReadFromThirdPartyTracker()
    }
}
