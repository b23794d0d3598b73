package com.selrobex.android.usecase

import consent.SaveUserConsentToServer

class SaveUserConsentToServerImpl(
    private val saveUserConsentToServerGateway: SaveUserConsentToServer.SaveUserConsentToServerGateway
) : SaveUserConsentToServer {
    override suspend fun execute(
        params: SaveUserConsentToServer.SaveUserConsentToServerParams,
        errorHandler: (SaveUserConsentToServer.SaveUserConsentToServerResult) -> Unit,
        successHandler: suspend (SaveUserConsentToServer.SaveUserConsentToServerOutcome?) -> Unit
    ) {
        with(params) {
            // Gateway exceptions are not caught here and reach the caller, not errorHandler.
            val consentResult = saveUserConsentToServerGateway.saveUserConsent(
                consent, entity, text
            )
            // Only a true first counts as success; second, possibly null, is passed on unchanged.
            when (consentResult.first) {
                true -> {
                    successHandler(consentResult.second)
                }
                else -> errorHandler(
                    SaveUserConsentToServer.SaveUserConsentToServerError()
                )
            }
        }
    }
}
