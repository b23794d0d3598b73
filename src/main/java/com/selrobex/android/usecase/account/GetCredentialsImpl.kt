/*
 * Loads credentials from the gateway and passes their mapped Credentials form to onCredentials, so
 * a null load arrives as an unlinked value. This class never calls onError.
 */
package com.selrobex.android.usecase.account

class GetCredentialsImpl(
    private val gateway: GetCredentialsUseCase.CredentialsGateway,
) : GetCredentialsUseCase {
    override suspend fun execute(
        onError: (GetCredentialsUseCase.GetCredentialsResult) -> Unit,
        onCredentials: suspend (GetCredentialsUseCase.Credentials) -> Unit,
    ) {
        val credentials = gateway.loadCredentials()
        onCredentials(GetCredentialsUseCase.Credentials.fromCredentials(credentials))
    }
}
