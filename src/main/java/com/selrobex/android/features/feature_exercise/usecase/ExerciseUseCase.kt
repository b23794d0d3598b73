/*
 * Declares a suspending use case that takes one date as an Int and two account-data callbacks, and
 * returns either null or a read result paired with a remote outcome.
 */
package com.selrobex.android.features.feature_exercise.usecase

import com.selrobex.android.cores.core_common_utils.utils.RangeBounds
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface ExerciseUseCase {

    data class Params(
        val specificDateInt: Int
    )

    /**
     * The read result may be null, but every Response carries a remote outcome.
     */
    data class Response(
        val iFitReadResult: RangeBounds?,
        val remoteOpResult: RemoteOpResult
    )

    suspend fun execute(
        params: Params,
        getAccountData: (Any?) -> Unit,
        updateAccountData: (Any?) -> Unit
    ): Response?
}
