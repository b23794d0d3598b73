/*
 * Declares the delete-account use case, a gateway that returns true on successful deletion, and
 * the outcome types, where Cancelled is the only declared outcome.
 */
package com.selrobex.android.features.feature_delete_account.usecase

interface DeleteAccountUseCaseContract {
    sealed class DeleteAccountOutcome
    object Cancelled : DeleteAccountOutcome()

    interface DeleteAccountGatewayContract {
        suspend fun deleteAccount(): Boolean
    }
    class DeleteAccountRequest()

    suspend fun execute(
        request: DeleteAccountRequest,
        outcomeCallback: (DeleteAccountOutcome) -> Unit,
        successCallback: suspend () -> Unit
    )
}
