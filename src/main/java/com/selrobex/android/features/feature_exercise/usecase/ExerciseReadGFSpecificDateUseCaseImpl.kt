/*
 * Reads tracker data for one date through the gateway on the IO dispatcher. When the gateway
 * returns, exactly one callback runs: onSuccess gets the read result, or onError gets the failed
 * RemoteOpResult.
 */
package com.selrobex.android.features.feature_exercise.usecase

import com.selrobex.android.cores.core_common_utils.utils.RangeValues
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_exercise.gateway.ExerciseReadGFSpecificDateGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExerciseReadGFSpecificDateUseCaseImpl(
    private val gateway: ExerciseReadGFSpecificDateGateway,
) : ThirdPartyExerciseUseCase {
    override suspend fun execute(
        params: ThirdPartyExerciseUseCase.Params,
        onError: (RemoteOpResult) -> Unit,
        onSuccess: (RangeValues?) -> Unit
    ) {
        val executionResult = withContext(Dispatchers.IO) {
            gateway.readIFitSpecificDateData(params.specificDateInt)
        }
        if (executionResult.remoteOpResult.isSuccessful) {
            // The read result may be null; ExerciseViewModel.updateStateWith then leaves its state
            // unchanged.
            onSuccess(executionResult.iFitReadResult)
        } else {
            onError(executionResult.remoteOpResult)
        }
    }
}
