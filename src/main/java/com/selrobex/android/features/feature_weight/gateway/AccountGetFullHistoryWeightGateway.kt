package com.selrobex.android.features.feature_weight.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_weight.usecase.AccountGetFullHistoryWeight

class AccountGetFullHistoryWeightGateway(private val appContext: Context) {

    /**
     * On any exception the account is null and remoteOpResult carries the exception, so callers
     * must check the result before reading account.
     */
    suspend fun getFullWeightHistory(): AccountGetFullHistoryWeight.Response {
        return try {
            val account = Account.getWithAll(appContext)
            AccountGetFullHistoryWeight.Response(
                account = account,
                remoteOpResult = RemoteOpResult.success()
            )
        } catch (e: Exception) {
            AccountGetFullHistoryWeight.Response(
                account = null,
                remoteOpResult = RemoteOpResult(false, null, e)
            )
        }
    }
}
