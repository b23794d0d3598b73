/*
 * Declares the account-loading contract, which reports its outcome through one of two callbacks
 * instead of returning a value.
 */
package com.selrobex.android.ui.me_page.usecase

import com.selrobex.android.cores.core_entity.domain.Account

interface GetAccountUseCase {
    suspend fun execute(onError: (GetAccountResult) -> Unit, onSuccess: (Account) -> Unit)
    sealed class GetAccountResult {
        data class ErrorMessage(val message: String) : GetAccountResult()
    }
}
