package com.selrobex.android.gateway

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.usecase.SubmitWithRecaptcha

class CredentialsOnboardGatewayImpl(
    applicationContext: Context,
    private val dsManager: SuspendDataStore
) : SubmitWithRecaptcha.SubmitGateway {
    private val context = applicationContext

    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )

    override suspend fun submitForm(
        cookies: List<Cookie>,
        token: String
    ) {
        // Passes the context captured at construction, not one supplied per call.
        credentialsApi.submit(context, cookies, token)
    }

    override suspend fun setGuestUserChanged(showRecaptcha: Boolean) {
        // Does nothing when no credentials are stored or the stored user is a guest, so the flag
        // is only written for non-guest accounts.
        val credentials = Credentials.fetch(context) ?: return
        if (credentials.isGuest) return

        dsManager.setGuestUserChanged(context, showRecaptcha)
    }
}
