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
     * Registers the synced account with the given form pairs. A RequiredRecaptchaException from
     * the API call propagates unchanged; any other failure throws, so a return is a success.
     */
    @Throws(RequiredRecaptchaException::class)
    override suspend fun verify(parameters: List<Pair<String, String>>): Boolean {
        credentialsApi.syncRegisterV2(appContext, parameters.map { arrayOf<String?>(it.first, it.second) })
        return true
    }
}
