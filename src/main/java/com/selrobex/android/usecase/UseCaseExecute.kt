package com.selrobex.android.usecase

/*
 * The suspending entry points of the use cases declared in Java: Java can't declare suspend
 * callbacks, so each Java interface extends the matching interface here.
 */

interface AccountSyncUseCaseExecute {
    /** [callback] gets whether the smart food scan upsell should show. */
    suspend fun syncAccount(callback: suspend (Boolean) -> Unit)
}

interface DataSyncUseCaseExecute {
    /** [nextHandler] runs once the data is cleared. */
    suspend fun execute(postHandler: (suspend () -> Unit)?, nextHandler: () -> Unit)
}

interface PairUseCaseExecute {
    suspend fun execute(onError: (Exception) -> Unit, onSuccess: (Any?) -> Unit)
}
