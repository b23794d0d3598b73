package com.selrobex.android.usecase

class GetAppInboxMessagesUseCaseImpl(
    private val gateway: PairUseCase.PairUseCaseCallback<*>
) : PairUseCase {
    /**
     * Hands the gateway's result to onSuccess as it is. A gateway exception propagates out of
     * execute instead.
     */
    override suspend fun execute(onError: (Exception) -> Unit, onSuccess: (Any?) -> Unit) {
        val res = gateway.getAppInboxMessages()
        onSuccess(res)
    }
}
