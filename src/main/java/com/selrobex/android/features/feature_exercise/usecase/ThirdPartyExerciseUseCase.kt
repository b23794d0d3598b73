package com.selrobex.android.features.feature_exercise.usecase

import com.selrobex.android.cores.core_common_utils.utils.RangeValues
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface ThirdPartyExerciseUseCase {

    /** onSuccess gets the values read for the day; onError gets the failed result. */
    suspend fun execute(
        params: Params,
        onError: (RemoteOpResult) -> Unit,
        onSuccess: (RangeValues?) -> Unit
    )

    data class Params(val specificDateInt: Int)
    /**
     * iFitReadResult may be null, but every Response must carry a remoteOpResult.
     */
    data class Response(val iFitReadResult: RangeValues?, val remoteOpResult: RemoteOpResult)
}
