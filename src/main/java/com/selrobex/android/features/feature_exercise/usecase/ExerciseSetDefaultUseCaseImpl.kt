/*
 * Stores the weekday bitmask as the exercise default through the gateway on the IO dispatcher,
 * then reports the outcome through four callbacks in a fixed order.
 */
package com.selrobex.android.features.feature_exercise.usecase

import com.selrobex.android.cores.core_network.task.AbstractResult
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSetDefaultGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExerciseSetDefaultUseCaseImpl(private val gateway: ExerciseSetDefaultGateway) : ExerciseWeekdayUseCase {
    override suspend fun execute(
        params: ExerciseWeekdayUseCase.Params,
        onError: (AbstractResult) -> Unit,
        onSuccess: (AbstractResult) -> Unit,
        onFinished: () -> Unit,
        onResult: (AbstractResult) -> Unit
    ) {
        val abstractResult: AbstractResult = withContext(Dispatchers.IO) {
            gateway.setDefaultValueForExercise(params.weekdayChoices)
        }

        // onFinished runs before either outcome callback; ExerciseViewModel clears weekdayChoices
        // there, after the gateway already has the mask.
        onFinished()

        if (abstractResult.isSuccessful) onSuccess(abstractResult) else onError(abstractResult)
        // onResult always runs last, with the same result, after onSuccess or onError.
        onResult(abstractResult)
    }
}
