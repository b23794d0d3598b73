/*
 * Passes the user id and the shouldBlock flag from the params to the gateway, then calls onError
 * with a Failure when the gateway returns false and onSuccess when it returns true.
 */
package com.selrobex.android.features.feature_delete_account.usecase

import usecases.IBlockUserOnLeanPlumUseCase

class BlockUserOnLeanPlumUseCase(
    private val gateway: IBlockUserOnLeanPlumUseCase.Gateway
): IBlockUserOnLeanPlumUseCase {

    override suspend fun execute(
        params: IBlockUserOnLeanPlumUseCase.Params,
        onSuccess: suspend () -> Unit,
        onError: (IBlockUserOnLeanPlumUseCase.Failure) -> Unit
    ) {
        val response = gateway.blockUser(params.userId, params.shouldBlock)
        if (!response) {
            onError(IBlockUserOnLeanPlumUseCase.Failure(""))
        } else {
            onSuccess()
        }
    }
}
