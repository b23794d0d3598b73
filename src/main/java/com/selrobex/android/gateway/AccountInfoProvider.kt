/*
 * Serves FetchUseCase's gateway: fetch passes the email ID and the stored context to
 * AccountApi.provideSuggestedMemberName and returns its result.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.api.AccountApi
import com.selrobex.android.usecase.FetchUseCase

class AccountInfoProvider(
    private val appContext: Context,
    private val accountApi: AccountApi
) : FetchUseCase.FetchGateway {

  override suspend fun fetch(emailID: String) =
    accountApi.provideSuggestedMemberName(appContext, emailID)
}
