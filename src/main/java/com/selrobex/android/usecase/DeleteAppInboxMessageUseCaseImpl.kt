/*
 * Passes the message's default flag and id to the gateway's sendMessage and then runs onSuccess.
 * If the gateway call throws, the exception leaves execute and onSuccess doesn't run.
 */
package com.selrobex.android.usecase

class DeleteAppInboxMessageUseCaseImpl(
    private val gateway: DefaultMessageUseCase.MessageSender,
) : DefaultMessageUseCase {

    override suspend fun execute(
        params: DefaultMessageUseCase.Params,
        onSuccess: suspend () -> Unit,
        onError: () -> Unit
    ) {
        gateway.sendMessage(params.isDefaultMessage, params.messageId)
        onSuccess.invoke()
    }
}
