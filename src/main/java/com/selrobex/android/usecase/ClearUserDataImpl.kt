/*
 * Runs the gateway callback and, once it returns, calls nextHandler.
 */
package com.selrobex.android.usecase

class ClearUserDataImpl(private val gateway: DataSyncUseCase.DataSyncCallback) : DataSyncUseCase {
    override suspend fun execute(postHandler: (suspend () -> Unit)?, nextHandler: () -> Unit) {
        gateway.run()
        nextHandler()
    }
}
