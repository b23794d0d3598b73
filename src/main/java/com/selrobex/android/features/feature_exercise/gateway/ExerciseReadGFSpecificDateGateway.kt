/*
 * Reads third-party exercise data for one diary day and wraps it, with a success or failure
 * result, in the use case's response.
 */
package com.selrobex.android.features.feature_exercise.gateway

import android.content.Context

import com.selrobex.android.cores.core_common_utils.utils.CallbackHolder
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_exercise.usecase.ThirdPartyExerciseUseCase

class ExerciseReadGFSpecificDateGateway(private val appCtx: Context) {

    /**
     * On success the response carries whatever CallbackHolder.callback.rescheduleReminder returns
     * for the day; any exception gives a null payload and a failure result instead.
     */
    suspend fun readIFitSpecificDateData(diaryDay: Int): ThirdPartyExerciseUseCase.Response =
        try {
            ThirdPartyExerciseUseCase.Response(
                CallbackHolder.callback.rescheduleReminder(appCtx, diaryDay),
                RemoteOpResult.success()
            )
        } catch (ex: Exception) {
            ThirdPartyExerciseUseCase.Response(
                null,
                RemoteOpResult.failure()
            )
        }
}
