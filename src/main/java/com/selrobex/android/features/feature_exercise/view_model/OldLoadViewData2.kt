package com.selrobex.android.features.feature_exercise.view_model

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.ActivityTypeCollection
import com.selrobex.android.cores.core_entity.domain.ActiveExerciseHelper

private suspend fun SyleNorViewModel.oldLoadViewData2(
    context: Context,
    currentDay: ActivityDay?
) {
    // Null and empty differ here: null still calls refresh, while empty skips it and reloads
    // defaults.
    val addTypes = stateLiveData.value?.addTypes

    // Reload the activity types when none are known or the stored collection is not usable
    val shouldUseDefaults = (addTypes?.isEmpty() == true) || !ActivityTypeCollection.refresh(context)

    if (shouldUseDefaults) {
        ActivityTypeCollection.clearCache(context)

        // A null item list is stored as empty, so the next load reloads defaults again.
        stateLiveData.updateState {
            it.copy(
                addTypes = ActivityType.getItems(
                    context
                ) ?: emptyArray()
            )
        }
    }

    invokeSplitActivityEntries(currentDay)
    checkEntriesEmpty()

    // A missing helper becomes zero totals and no entries, so the helper is never null afterwards.
    stateLiveData.updateState { currentState ->
        val helper = currentState.nonActiveExerciseHelper
        val totalKcal = helper?.totalKcal ?: 0
        val totalMinutes = helper?.totalMinutes ?: 0
        val entries = helper?.entries ?: emptyList()

        currentState.copy(
            nonActiveExerciseHelper = ActiveExerciseHelper(
                totalKcal = totalKcal,
                totalMinutes = totalMinutes,
                entries = invokeSortEntries(entries, getContext().applicationContext)
            )
        )
    }
}
