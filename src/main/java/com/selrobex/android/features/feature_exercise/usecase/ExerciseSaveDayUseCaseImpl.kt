/*
 * Saves the exercise day through the gateway and passes the RemoteOpResult to one of two
 * callbacks: onError when the save failed, onSuccess otherwise.
 */
package com.selrobex.android.features.feature_exercise.usecase

import android.content.Context
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSaveDayGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExerciseSaveDayUseCaseImpl internal constructor(
    private val gateway: ExerciseSaveDayGateway,
    private val appCtx: Context
) : ExerciseUseCase {
    override suspend fun execute(
        onSuccess: (RemoteOpResult) -> Unit,
        onError: (RemoteOpResult) -> Unit,
    ) {
        // The save runs on the IO dispatcher; onSuccess then runs on the caller's context.
        val remoteOpResult = withContext(Dispatchers.IO) {
            gateway.saveExerciseDay()
        }

        // Returning onError's Unit ends the call, so onSuccess never runs after a failure.
        if (!remoteOpResult.isSuccessful) return onError(remoteOpResult)
        onSuccess(remoteOpResult)
    }
}
