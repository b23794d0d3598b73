package com.selrobex.android.usecase.account

/**
 * The suspending entry point of [AccountUpdateUseCase]: Java can't declare suspend callbacks.
 * [onNone] gets a marker when there is nothing to update, [onUpdated] runs after the update.
 */
interface AccountUpdateUseCaseExecute {
    suspend fun execute(
        onNone: (AccountUpdateUseCase.AccountUpdateMarker) -> Unit,
        onUpdated: suspend () -> Unit,
    )
}
