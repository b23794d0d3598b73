/*
 * Loads the saved credentials for the use case; a null from Credentials.load is passed through
 * unchanged, meaning none are available.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.usecase.account.GetCredentialsUseCase

class CredentialsFetchGateway(appCtx: Context) : GetCredentialsUseCase.CredentialsGateway {
    private val appContext = appCtx
    override suspend fun loadCredentials(): Credentials? = Credentials.load(appContext)
}
