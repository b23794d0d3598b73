/*
 * Fetches the full weight history and routes the gateway's response: a success with an account
 * reaches onSuccess, and a failure reaches onError with its result.
 */
package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_weight.gateway.AccountGetFullHistoryWeightGateway

class AccountGetFullHistoryWeightImpl(private val gateway: AccountGetFullHistoryWeightGateway) :
    AccountGetFullHistoryWeight {

    override suspend fun execute(
        onError: (RemoteOpResult) -> Unit,
        onSuccess: (Account) -> Unit
    ) {
        // Success is judged only by remoteOpResult, so the account can still be null here.
        val response = gateway.getFullWeightHistory()
        if (response.remoteOpResult.isSuccessful) {
            // A successful response without an account is silently ignored
            response.account?.let { onSuccess(it) }
        } else {
            onError(response.remoteOpResult)
        }
    }
}
