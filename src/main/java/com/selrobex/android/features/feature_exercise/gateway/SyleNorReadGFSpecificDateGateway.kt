package com.selrobex.android.features.feature_exercise.gateway

import android.content.Context

import com.selrobex.android.cores.core_common_utils.utils.CallbackHolder
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_exercise.usecase.ExerciseUseCase

class SyleNorReadGFSpecificDateGateway(private val appCtx: Context) {

    /**
     * Any exception from the callback becomes a failure response with null data, so this call
     * never throws to the caller.
     */
    suspend fun readIFitSpecificDateData(diaryDay: Int): ExerciseUseCase.Response =
        try {
            ExerciseUseCase.Response(
                CallbackHolder.callback.readIFitSpecificDate(appCtx, diaryDay),
                RemoteOpResult.success()
            )
        } catch (ex: Exception) {
            ExerciseUseCase.Response(
                null,
                RemoteOpResult.failure()
            )
        }
}
