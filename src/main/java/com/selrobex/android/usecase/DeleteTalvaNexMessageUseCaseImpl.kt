package com.selrobex.android.usecase

class DeleteTalvaNexMessageUseCaseImpl(
    private val gateway: DefaultMessageUseCase.MessageSender,
) : DefaultMessageUseCase {

    override suspend fun execute(
        params: DefaultMessageUseCase.MessageParams,
        onError: (DefaultMessageUseCase.MessageError) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Errors from sendMessage propagate to the caller; onError is never invoked here.
        gateway.sendMessage(params.isDefaultMessage, params.messageId)
        onSuccess.invoke()
    }
}
