/*
 * Deletes the account with the application context and returns whether that succeeded, clearing
 * stored credentials only on success.
 */
package com.selrobex.android.features.feature_delete_account.usecase

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Credentials

class DeleteAccountGateway(
    private var applicationContext: Context
) : DeleteAccountUseCaseContract.DeleteAccountGatewayContract {

    override suspend fun deleteAccount(): Boolean {
        val result = Account.deleteAccount(applicationContext)

        // Stored credentials are cleared only after a successful deletion
        if(result) {
            Credentials.clearCredentials(applicationContext, true)
        }

        // DeleteAccountUseCase maps false to Cancelled and true to its success callback.
        return result
    }
}
