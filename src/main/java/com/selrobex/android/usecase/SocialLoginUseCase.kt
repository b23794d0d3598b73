/*
 * Declares a social sign-in use case: execute takes the provider's login data and an auto-login
 * flag. It reports either a suspending success or a SocialLoginError that wraps the exception.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.api.CredentialsApi
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper

interface SocialLoginUseCase {
    suspend fun execute(
        params: SocialLoginParams,
        onError: suspend (SocialLoginError) -> Unit,
        onSuccess: suspend () -> Unit,
    )

    data class SocialLoginError(val exception: Exception) : SocialLoginResult()

    /** Failures that [execute] can report. */
    sealed class SocialLoginResult

    /**
     * Each instance built without credentialsApi constructs its own CredentialsApi with four new
     * helpers. Pass one in explicitly to share a single instance.
     */
    class SocialLoginParams(
        val socialLoginData: SocialLoginData,
        val isAutoLogin: Boolean,
        /** Defaults to a freshly built [CredentialsApi]. */
        val credentialsApi: CredentialsApi =
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()),
    )
}
