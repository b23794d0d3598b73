/*
 * Links the signed-in account to a Facebook or Google login through CredentialsApi, then reloads
 * local account state. The reload runs only when a stored entity with a positive id exists: it
 * clears the account cache, fetches the account fresh, stores and publishes it, and then loads the
 * signed-in member. Any exception becomes a failed RemoteOpResult instead of being thrown.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.domain.LocaleConfiguration
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper

/**
 * Links the signed-in account to a social login, then refreshes the locally stored account and loads what the e-mail sign-in loads.
 */
class LinkWithSocialAccountTask(
        internalCallback: WorkerTask.TaskCallbacks,
        internalProgressPresenter: WorkerTask.ProgressPresenter,
        private val appContext: Context,
        private val socialLoginData: SocialLoginData,
        private val replaceExisting: Boolean,
        private val credentialsApi: CredentialsApi = CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper())
) : ContextTask(internalCallback, internalProgressPresenter) {

    /**
     * A single try covers both stages, so if the link call fails, the reload is skipped and
     * failure is returned.
     */
    override suspend fun backgroundWork(vararg g: Void?): RemoteOpResult = try {
        with(socialLoginData) {
            // Any type other than Facebook goes the Google way; only Facebook also sends the user
            // id and expiry date.
            if (loginType == SocialLoginData.SocialLoginType.Facebook) {
                credentialsApi.linkWithFacebookUser(appContext, token.toString(), userId.toString(), expiryDate, replaceExisting)
            } else {
                credentialsApi.linkWithGoogleUser(appContext, token.toString(), replaceExisting)
            }
        }

        // reload the stored account once a valid entity is present
        val entity = EntityInstanceHolder.getInstance()
        // A null entity or an id of 0 skips the reload, but the result is still success.
        if (entity != null && entity.entityId > 0L) {
            LocaleConfiguration.getInstance(appContext)
            Account.clearCache(appContext)
            // The shared instance is looked up by today's date as an integer.
            val commonVariables = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
            val account = CommonVariables.hardRefreshAccount(appContext)
            commonVariables.setAccountAndNotify(appContext, account, true)
            commonVariables.saveAccount()
            CredentialsLoginTask.loadSignedInMember(appContext)
        }

        RemoteOpResult.success()
    } catch (ex: Exception) {
        // A failed result carries the exception and no data.
        RemoteOpResult(false, null, ex)
    }
}
