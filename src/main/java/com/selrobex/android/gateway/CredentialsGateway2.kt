package com.selrobex.android.gateway

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.usecase.RecaptchaVerifyUseCase

class CredentialsGateway2(
    private val appContext: Context,
) : RecaptchaVerifyUseCase.VerifyGateway {

    /**
     * Built once per gateway, with its own mapper and store instances.
     */
    private val credentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper(),
    )

    /**
     * A RequiredRecaptchaException from the API call propagates unchanged. A null token list is
     * passed through as is.
     */
    @Throws(RequiredRecaptchaException::class)
    override suspend fun verify(recaptchaTokenResult: List<String>?) {
        credentialsApi.verify(appContext, recaptchaTokenResult)
    }
}
