/*
 * Deletes one weight entry, keyed by the integer date in the params, through the gateway, and then
 * calls only one of the two callbacks.
 */
package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_weight.gateway.AccountDeleteWeightGateway

class AccountDeleteWeightImpl(private val gateway: AccountDeleteWeightGateway) : AccountDeleteWeight {

    override suspend fun execute(
        params: AccountDeleteWeight.Params,
        onError: (RemoteOpResult) -> Unit,
        onSuccess: () -> Unit
    ) {
        val result = gateway.accountDeleteWeight(params.dateInt)
        if (result.isSuccessful) {
            onSuccess()
        } else {
            // A failed result is handed to onError as is, so the caller can inspect it.
            onError(result)
        }
    }
}
