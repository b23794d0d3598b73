package com.selrobex.android.features.feature_exercise.usecase

import com.selrobex.android.cores.core_common_utils.utils.RangeValues
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface ThirdPartyExerciseUseCase {

    suspend fun execute(
        params: Params,
        onEmpty: (Response) -> Unit,
        onSaved: suspend () -> Unit
    ): Any?

    data class Params(val specificDateInt: Int)
    /**
     * iFitReadResult may be null, but every Response must carry a remoteOpResult.
     */
    data class Response(val iFitReadResult: RangeValues?, val remoteOpResult: RemoteOpResult)
}
