/*
 * Checks whether a member name can be used. A forbidden name yields false without any network
 * call; otherwise the result is the negation of the account lookup, and any non-cancellation
 * failure goes to onRejected.
 */
package com.selrobex.android.usecase.account

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import com.selrobex.android.cores.core_network.api.AccountApi

class CheckMemberNameImpl(
    private val appCtx: Context,
    private val accountApi: AccountApi,
) : CheckMemberNameUseCase {
    override suspend fun execute(
        params: CheckMemberNameUseCase.Params,
        onRejected: (CheckMemberNameUseCase.CheckMemberNameResult) -> Unit,
        onResult: (Boolean) -> Unit,
    ) {
        try {
            if (params.forbiddenNames.isForbiddenName(appCtx, params.memberName)) {
                onResult(false)
                return
            }

            // A true nameTaken means an account already exists, so onResult gets false, and an
            // unused name gets true.
            val nameTaken = accountApi.fetchAccountDetails(appCtx, params.memberName)
            onResult(!nameTaken)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of being reported as
            // Rejected.
            if (e is CancellationException) throw e
            onRejected(CheckMemberNameUseCase.CheckMemberNameResult.Rejected)
        }
    }
}
