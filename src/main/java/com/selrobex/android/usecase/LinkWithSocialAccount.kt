/*
 * Links a social account on the IO dispatcher, passing the params' login data, auto-login flag and
 * credentials API to the gateway. The outcome is then reported on the Main dispatcher.
 */
package com.selrobex.android.usecase

import com.selrobex.android.gateway.LinkWithSocialAccountGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LinkWithSocialAccount(
    val gateway: LinkWithSocialAccountGateway,
) : SocialLoginUseCase {

    override suspend fun execute(
        params: SocialLoginUseCase.SocialLoginParams,
        onError: suspend (SocialLoginUseCase.SocialLoginError) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        withContext(Dispatchers.IO) {
            try {
                gateway.linkWithSocialAccount(
                    params.socialLoginData,
                    params.isAutoLogin,
                    params.credentialsApi,
                )
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                // Unlike the member-name fetch, any exception is caught here and wrapped in a
                // SocialLoginError, so every gateway failure reaches onError.
                withContext(Dispatchers.Main) {
                    onError(SocialLoginUseCase.SocialLoginError(e))
                }
            }
        }
    }
}
