/*
 * Saves the message through the gateway by its default flag and id, then runs afterSave. afterSave
 * therefore runs only if saveMessage returns without throwing.
 */
package com.selrobex.android.usecase

class ReadAppInboxMessageUseCaseImpl(
    private val gateway: ShowMessageUseCase.ShowMessageGateway
) : ShowMessageUseCase {

    override suspend fun execute(
        params: ShowMessageUseCase.Params,
        beforeSave: (ShowMessageUseCase.ShowMessageResult) -> Unit,
        afterSave: suspend () -> Unit,
    ) {
        gateway.saveMessage(params.isDefaultMessage, params.messageId)
        afterSave()
    }
}
