/*
 * Declares a use case that saves a message: Params carries the default-message flag and message
 * id, which ShowMessageGateway.saveMessage takes as separate arguments.
 */
package com.selrobex.android.usecase

interface ShowMessageUseCase {
    suspend fun execute(
        params: Params,
        onResult: (ShowMessageResult) -> Unit,
        onDone: suspend () -> Unit,
    )

    sealed class ShowMessageResult

    interface ShowMessageGateway {
        suspend fun saveMessage(isDefaultMessage: Boolean, messageId: String)
    }

    data class Params(
        val isDefaultMessage: Boolean,
        val messageId: String,
    )
}
