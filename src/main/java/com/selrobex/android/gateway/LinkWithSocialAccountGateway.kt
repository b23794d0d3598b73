/*
 * Links the current user to a Google or Facebook account through CredentialsApi, then reloads the
 * account so that cached state shows the link. The account reload runs only when an entity
 * instance exists with a positive id. It updates today's CommonVariables, notifies listeners and
 * saves the account.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.domain.LocaleConfiguration

class LinkWithSocialAccountGateway(private val appContext: Context) {
    /**
     * Nothing here catches exceptions, so a RequiredRecaptchaException raised while linking
     * reaches the caller before any reload happens.
     */
    @Throws(RequiredRecaptchaException::class)
    suspend fun linkWithSocialAccount(
        data: SocialLoginData,
        linkNow: Boolean,
        credentialsApi: CredentialsApi
    ) {
        val type = data.loginType
        val authToken = data.token
        // Every login type other than Facebook takes the Google path; Facebook also needs the user
        // id and expiry date.
        val credentials: Credentials = if (type != SocialLoginData.SocialLoginType.Facebook) {
            credentialsApi.linkWithGoogleUser(appContext, authToken.toString(), linkNow)
        } else {
            credentialsApi.linkWithFacebookUser(
                appContext,
                authToken.toString(),
                data.userId.toString(),
                data.expiryDate,
                linkNow
            )
        }
        // Returning here skips the reload only; the link call above has already completed.
        val eih = EntityInstanceHolder.getInstance() ?: return
        if (eih.entityId <= 0L) return

        LocaleConfiguration.getInstance(appContext)
        // The cached account is cleared before hardRefreshAccount so the load does not return the
        // account from before linking.
        Account.clearCache(appContext)
        val commonVariables = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
        val account = CommonVariables.hardRefreshAccount(appContext)
        commonVariables.setAccountAndNotify(appContext, account, true)
        // Saving comes after setting, so the stored copy is the account loaded after linking.
        commonVariables.saveAccount()
    }
}
