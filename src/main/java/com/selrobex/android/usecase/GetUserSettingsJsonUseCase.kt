/*
 * Reads stored user settings from the communication source and reports either the data or
 * NoSettings.
 */
package com.selrobex.android.usecase

import domain.GetUserSettingsJsonUseCase2
import domain.UserSettingsData

class GetUserSettingsJsonUseCase(
    private val getUserSettingsJsonGateway: GetUserSettingsJsonUseCase2.CommunicationSource
) : GetUserSettingsJsonUseCase2 {

    override suspend fun execute(
        onError: (GetUserSettingsJsonUseCase2.NoSettings) -> Unit,
        onSuccess: suspend (UserSettingsData) -> Unit,
    ) {
        val restoreResult = getUserSettingsJsonGateway.getSettingsJson()
        // Only a null result counts as missing settings. No dispatcher switch happens, so both
        // callbacks run in the caller's coroutine context.
        if (restoreResult == null) {
            onError(GetUserSettingsJsonUseCase2.NoSettings)
        } else {
            onSuccess(restoreResult)
        }
    }
}
