/*
 * Saves a new goal weight through the gateway, then calls onSuccess if the result succeeded,
 * otherwise onError with that result.
 */
package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_weight.gateway.AccountUpdateGoalWeightGateway

class AccountUpdateGoalWeightImpl(private val gateway: AccountUpdateGoalWeightGateway) : AccountUpdateGoalWeight {

    override suspend fun execute(
        params: AccountUpdateGoalWeight.Params,
        onError: (RemoteOpResult) -> Unit,
        onSuccess: () -> Unit
    ) {
        // The goal weight is forwarded unchanged, with no validation at this layer.
        val result = gateway.updateAccountGoalWeight(params.goalWeight)
        if (result.isSuccessful) {
            onSuccess()
        } else {
            onError(result)
        }
    }
}
