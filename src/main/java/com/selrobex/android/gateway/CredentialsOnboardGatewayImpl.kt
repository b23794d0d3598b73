/*
 * Sends onboarding forms and records a recaptcha flag for the recaptcha submit use case.
 * submitForm turns each parameter pair into a two-element nullable string array and passes the
 * list, with the optional token, to a CredentialsApi. saveRecaptchaFlag writes the flag to the
 * data store only when stored credentials exist and are not a guest's. Both methods use the
 * context captured at construction.
 */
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

    /**
     * Built once per gateway from new mapper and store objects, so every submission reuses this
     * instance.
     */
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )

    override suspend fun submitForm(
        parameters: List<Pair<String, String>>,
        recaptchaToken: String?
    ): Boolean {
        // Passes the context captured at construction, not one supplied per call. A failed
        // onboarding throws, so a return is a success.
        credentialsApi.onBoard(context, parameters.map { arrayOf<String?>(it.first, it.second) }, recaptchaToken)
        return true
    }

    override suspend fun saveRecaptchaFlag(showRecaptcha: Boolean) {
        // With no stored credentials the flag is dropped without writing anything.
        val credentials = Credentials.load(context) ?: return
        if (Credentials.isGuest(credentials)) return

        dsManager.setGuestUserChanged(context, showRecaptcha)
    }
}
