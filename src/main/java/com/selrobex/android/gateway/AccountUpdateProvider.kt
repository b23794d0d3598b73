/*
 * Fills ChangeNameUseCase's gateway: updateName hands the name and the stored context to
 * AccountApi.fetchAccountDetails and returns whatever that call yields.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.api.AccountApi
import com.selrobex.android.usecase.ChangeNameUseCase

class AccountUpdateProvider(
    private val appContext: Context,
    private val accountApi: AccountApi
) : ChangeNameUseCase.ChangeNameGateway {

    override suspend fun updateName(name: String) =
    accountApi.fetchAccountDetails(appContext, name)
}
