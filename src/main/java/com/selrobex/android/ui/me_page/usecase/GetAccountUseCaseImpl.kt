/*
 * Loads the account from the gateway and passes it to onSuccess, or turns any ordinary exception
 * into an ErrorMessage for onError.
 */
package com.selrobex.android.ui.me_page.usecase

import com.selrobex.android.cores.core_entity.domain.Account
import gateway.AccountGateway
import kotlin.coroutines.cancellation.CancellationException

class GetAccountUseCaseImpl(
    private val gateway: AccountGateway,
) : GetAccountUseCase {

    override suspend fun execute(
        onError: (GetAccountUseCase.GetAccountResult) -> Unit,
        onSuccess: (Account) -> Unit,
    ) {
        try {
            val account: Account = gateway.getAccount()
            // onSuccess runs inside the try, so an exception it throws is also caught and reported
            // through onError.
            onSuccess(account)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as an error.
            throw e
        } catch (e: Exception) {
            onError(GetAccountUseCase.GetAccountResult.ErrorMessage(e.message.toString()))
        }
    }
}
