/*
 * Sends the consent, entity and text from the params to the gateway, which returns a pair. A true
 * first element passes the second, which may be null, to successHandler. Anything else calls
 * errorHandler with a new SaveUserConsentToServerError.
 */
package com.selrobex.android.usecase

import domain.SaveUserConsent

class SaveUserConsentToServerImpl(
    private val saveUserConsentToServerGateway: SaveUserConsent.SaveUserConsentToServerGateway
) : SaveUserConsent {
    override suspend fun execute(
        params: SaveUserConsent.SaveUserConsentToServerParams,
        errorHandler: (SaveUserConsent.SaveUserConsentToServerResult) -> Unit,
        successHandler: suspend (SaveUserConsent.SaveUserConsentToServerOutcome?) -> Unit
    ) {
        with(params) {
            // There is no try/catch here, so gateway exceptions go to the caller instead of
            // reaching errorHandler.
            val consentResult = saveUserConsentToServerGateway.saveUserConsent(
                consent, entity, text
            )
            when (consentResult.first) {
                true -> {
                    successHandler(consentResult.second)
                }
                else -> errorHandler(
                    SaveUserConsent.SaveUserConsentToServerError()
                )
            }
        }
    }
}
