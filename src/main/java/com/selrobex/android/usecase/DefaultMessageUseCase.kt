/*
 * Declares a suspend message use case that takes a default-message flag and a message id, plus a
 * MessageSender that takes those same two values.
 */
package com.selrobex.android.usecase

interface DefaultMessageUseCase {
    suspend fun execute(params: Params, onResult: suspend () -> Unit, onError: () -> Unit)

    interface MessageSender {
        suspend fun sendMessage(defaultMessage: Boolean, messageId: String)
    }

    data class Params(
        val isDefaultMessage: Boolean,
        val messageId: String
    )

    abstract class MessageResult
}
