/*
 * Defines the contract for loading an account's full weight history, with results reported through
 * callbacks; Response pairs a nullable account with its result.
 */
package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_network.task.RemoteOpResult

interface AccountGetFullHistoryWeight {

    suspend fun execute(onError: (RemoteOpResult) -> Unit, onSuccess: (Account) -> Unit)

    data class Response(val account: Account?, val remoteOpResult: RemoteOpResult)
}
