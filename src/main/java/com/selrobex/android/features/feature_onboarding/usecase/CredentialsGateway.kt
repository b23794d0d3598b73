/*
 * Wraps three suspending CredentialsApi calls so that each returns a Result instead of throwing,
 * and passes the stored context on every call. Any Exception becomes Result.failure, while other
 * Throwables still propagate to the caller.
 */
package com.selrobex.android.features.feature_onboarding.usecase

import android.content.Context
import com.selrobex.android.cores.core_network.api.CredentialsApi

class CredentialsGateway(
    applicationContext: Context,
    credentialsApi: CredentialsApi,
) {
    private val context: Context = applicationContext
    private val api: CredentialsApi = credentialsApi

    suspend fun initiateForgotPassword(emailOrMemberName: String) = try {
        Result.success(
            api.initiateForgotPassword(
                context = context,
                email = emailOrMemberName,
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun login(
        email: String,
        oauthToken: String,
        identityProvider: String?,
    ) = try {
        // The OAuth token goes in the API's password slot and the identity provider goes in its
        // device link token slot, which may be null.
        Result.success(
            api.login(
                context = context,
                userName = email,
                password = oauthToken,
                deviceLinkToken = identityProvider,
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The success value is whatever the API returns; ChangeMemberNameSignInUseCase uses it as a
     * Boolean.
     */
    suspend fun validateWithEmail(member: String, password: String) = try {
        Result.success(
            api.validateWithEmail(
                context = context,
                userName = member,
                password = password,
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }
}
