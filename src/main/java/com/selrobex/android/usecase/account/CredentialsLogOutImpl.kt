/*
 * Asks the gateway whether an account update is available. If it is not, onNone receives the
 * shared AccountUpdateNone instance; otherwise onUpdated runs with no arguments.
 */
package com.selrobex.android.usecase.account

class CredentialsLogOutImpl(
    private val gateway: AccountUpdateUseCase.AccountUpdateCallback,
) : AccountUpdateUseCase {
    override suspend fun execute(
        onNone: (AccountUpdateUseCase.AccountUpdateMarker) -> Unit,
        onUpdated: suspend () -> Unit,
    ) {
        val updateAvailable = gateway.run()
        if (!updateAvailable) {
            onNone(AccountUpdateUseCase.AccountUpdateMarker.AccountUpdateNone.INSTANCE)
            return
        }

        onUpdated()
    }
}
