/*
 * Validates a social sign-in against the credentials API as a background task: Facebook logins
 * send token, user id and expiry date, and every other login type sends only its token down the
 * Google path. The boolean answer becomes a success or failure result. Any exception becomes a
 * failed result instead of being thrown.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.api.CredentialsApi

internal class CheckLinkWithSocialAccountTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val socialLoginData: SocialLoginData,
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    ),
) : BaseWorkerTask(
    callback,
    postExecuteCallback
) {
    override suspend fun backgroundWork(vararg obj: Void?): RemoteOpResult {
        return try {
            val socialLoginType = socialLoginData.loginType
            val token = socialLoginData.token

            // Only Facebook is matched explicitly, so any other login type is validated as Google.
            if (SocialLoginData.SocialLoginType.Facebook == socialLoginType) {
                credentialsApi.validateUserWithFacebookUser(
                    appContext,
                    token.toString(),
                    socialLoginData.userId.toString(),
                    socialLoginData.expiryDate
                )
            } else {
                credentialsApi.validateUserWithGoogleUser(
                    appContext,
                    token.toString()
                )
            }.let {
                if (it) RemoteOpResult.success() else RemoteOpResult.failure()
            }
        } catch (ex: Exception) {
            // No data, just the caught exception.
            RemoteOpResult(false, null, ex)
        }
    }
}
