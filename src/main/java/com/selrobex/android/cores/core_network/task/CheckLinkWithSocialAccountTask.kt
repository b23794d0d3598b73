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
        ApiCredentialsStore(),
        ApiErrorMapper(),
        LoginDtoFactory(),
        RegisterAccountMapper()
    ),
) : WorkerTask(
    callback,
    postExecuteCallback
) {
    /**
     * Never throws. Any exception becomes a failed result that carries the exception.
     */
    override suspend fun backgroundWork(vararg obj: Void?): RemoteOpResult {
        return try {
            val socialLoginType = socialLoginData.getLoginType()
            val token = socialLoginData.getToken()

            // The Facebook check also sends the user id and expiry day. Every other login type
            // sends only the token.
            if (SocialLoginData.SocialLoginType.Facebook == socialLoginType) {
                credentialsApi.checkFacebookAccountLink(
                    appContext,
                    token.toString(),
                    socialLoginData.getUserId().toString(),
                    socialLoginData.getExpiryDay()
                )
            } else {
                credentialsApi.checkSocialAccountLink(
                    appContext,
                    token.toString()
                )
            }.let {
                // The API's boolean maps straight to a positive or negative result. Neither case
                // carries an exception.
                if (it) RemoteOpResult.positiveResult() else RemoteOpResult.negativeResult()
            }
        } catch (ex: Exception) {
            RemoteOpResult(false, null, ex)
        }
    }
}
