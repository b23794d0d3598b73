package com.selrobex.android.features.feature_exercise.usecase

import app.solrilor.ActivitySourceQueries

class SaveThirdPartyExerciseDataUseCase(
    private val gateway: ActivitySourceQueries.ActivitySourceSaver
) : ActivitySourceQueries {

    override suspend fun execute(
        record: ActivitySourceQueries.ActivitySourceRecord,
        onEmpty: (ActivitySourceQueries.ActivitySourceEmpty) -> Unit,
        onSaved: suspend () -> Unit
    ) {
        val saved = gateway.saveExternal(
            dateInt = record.dateInt,
            activitySource = record.activitySource,
            timestamp = record.timestamp,
            weight = record.weight
        )
        // A failed save reports the empty marker and returns early, so onSaved runs only after the
        // gateway reports success.
        if (!saved) {
            onEmpty(ActivitySourceQueries.ActivitySourceEmpty)
            return
        }
        onSaved()
    }
}
