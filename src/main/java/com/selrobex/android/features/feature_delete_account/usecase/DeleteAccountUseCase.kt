/*
 * Tracks an "account_delete" event, asks the gateway to delete the account, then invokes one
 * callback: outcomeCallback with Cancelled on failure, or successCallback on success.
 */
package com.selrobex.android.features.feature_delete_account.usecase

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper

class DeleteAccountUseCase(
    private var gateway: DeleteAccountUseCaseContract.DeleteAccountGatewayContract,
    private val iterableHelper: IterableHelper
) : DeleteAccountUseCaseContract {
    override suspend fun execute(
        request: DeleteAccountUseCaseContract.DeleteAccountRequest,
        outcomeCallback: (DeleteAccountUseCaseContract.DeleteAccountOutcome) -> Unit,
        successCallback: suspend () -> Unit
    ) {
        iterableHelper.trackEvent("account_delete")

        val result = gateway.deleteAccount()

        if(result.not()) {
            outcomeCallback.invoke(DeleteAccountUseCaseContract.Cancelled)
            // Returning here keeps successCallback from running after a failed deletion.
            return
        }

        successCallback.invoke()
    }
}
