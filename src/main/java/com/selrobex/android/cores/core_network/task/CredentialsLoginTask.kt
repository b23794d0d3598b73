package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.domain.LocaleConfiguration

/** Performs the login using [CredentialsApi.login]. On success saves the account and loads what a relaunch shows (settings, day, meal plans, streaks, notifications).
 * Returns RemoteOpResult: success true, or success false + exception (e.g. recaptcha required). */
class CredentialsLoginTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val email: String,
    private val password: String,
    private val captcha: String? = null,
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            credentialsApi.login(appContext, email, password, captcha)
            // Runs only after login returns without throwing. A throw at any later step skips the
            // remaining saves and is reported as a failed result.
            LocaleConfiguration.getInstance(appContext)
            Account.clearCache(appContext)
            val variables = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
            val account = CommonVariables.hardRefreshAccount(appContext)
            variables.setAccountAndNotify(appContext, account, true)
            loadSignedInMember(appContext)
            // Cleared only after the save, which waits until it succeeds.
            CommonVariables.clearInstance()
            return RemoteOpResult(true, null, null)
        } catch (e: Exception) {
            // Recaptcha-required and network failures are not logged, but every exception is still
            // returned in the result for the caller to handle.
            if (e !is RequiredRecaptchaException && e !is FSNetworkException)
                LoggerHolder.logger.logException(TAG, e)
            return RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "CredentialsLoginTask"

        /** What every sign-in path loads once the member's account is stored. */
        suspend fun loadSignedInMember(appContext: Context) {
            // The member's own settings and subscription, as the onboarding sign-in loads them.
            UserSettings.loadSettingsFromServer(appContext)
            // What a relaunch loads (the foreground entry's and the diary's first loads, which a sign-in skips): her day
            // (the Me tab's exercise), her meal plans, her streaks and badges, her first name (the sign-out emptied it).
            UserCommonVariablesReadOperationTask(null, null, appContext).executeOperation()
            PremiumOperationTask.loadMealPlanCollection(appContext)
            CheckGamificationBadgesAndStreaksTask(appContext).execute()
            UserAttributesLoadOperation().startOperation(appContext)
            // Her notification centre and bell, as the foreground queue loads them.
            UserNotificationLoadOperationTask(null, null, appContext, true).executeOperation()
        }
    }
}
