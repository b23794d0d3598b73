/*
 * Forwards the allowComments flag from params to the gateway step, then calls onDone once that
 * step returns.
 */
package com.selrobex.android.usecase.account.settings

internal class SaveAllowCommentsImpl(
    private val gateway: AllowCommentsUseCase.AllowCommentsStep
) : AllowCommentsUseCase {

    override suspend fun execute(
        params: AllowCommentsUseCase.AllowCommentsParams,
        onDone: suspend () -> Unit
    ) {
        gateway.apply(params.allowComments)
        onDone()
    }
}
