/*
 * Wraps a saver so a save's outcome reaches callbacks: query hands its record to execute, which
 * passes the record's four fields to the saver. Any exception the save throws sends the empty
 * marker to the error callback, and a normal return calls the success path.
 */
package com.selrobex.android.features.feature_exercise.usecase

import app.weighin.ActivitySourceQueries

class SaveThirdPartyExerciseDataUseCase(
    private val gateway: ActivitySourceQueries.ActivitySourceSaver
) : ActivitySourceQueries {

    /**
     * The success callback always receives null, since a save returns no value.
     */
    override suspend fun query(
        record: ActivitySourceQueries.ActivitySourceRecord,
        onSuccess: (Any?) -> Unit,
        onError: (Any?) -> Unit
    ) = execute(record, onError) { onSuccess(null) }

    suspend fun execute(
        record: ActivitySourceQueries.ActivitySourceRecord,
        onEmpty: (ActivitySourceQueries.ActivitySourceEmpty) -> Unit,
        onSaved: suspend () -> Unit
    ) {
        val saved = try {
            gateway.save(
            dateInt = record.dateInt,
            activitySource = record.activitySource,
            timestamp = record.timestamp,
            weight = record.weight
        )
            true
        } catch (e: Exception) {
            false
        }
        // onSaved runs only after the save returned without throwing.
        if (!saved) {
            onEmpty(ActivitySourceQueries.ActivitySourceEmpty)
            return
        }
        onSaved()
    }
}
