/*
 * Signs a user in through the credentials gateway and reports the outcome as a cold flow that
 * emits one result per collection. On a successful login, it rebuilds the locally held account and
 * settings on the IO dispatcher, and only then emits Success. A failed login becomes a Failure
 * that wraps an unsuccessful RemoteOpResult.
 */
package com.selrobex.android.features.feature_onboarding.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.domain.LocaleConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class OnboardingSignInUseCase(
    val appContext: Context,
    private val credentialsGateway: CredentialsGateway,
) {

    fun signIn(
        email: String,
        password: String,
        recaptchaToken: String?,
    ): Flow<OnboardingSignInResult> = flow {
        // Nothing is emitted until login returns. In the failure branch, a throwable that is not
        // an Exception is passed to RemoteOpResult as null.
        credentialsGateway.login(email, password, recaptchaToken).fold(
            onSuccess = {
                // Refresh the locally stored account and settings for the signed-in user
                withContext(Dispatchers.IO) {
                    LocaleConfiguration.getInstance(appContext)
                    Account.clearCache(appContext)
                    // The shared variables instance is looked up or created using today's date as
                    // an integer.
                    val variables = CommonVariables.getOrCreateInstance(
                        GeneralUtilsHolder.generalUtils.getTodayDateInt()
                    )
                    val account = CommonVariables.hardRefreshAccount(appContext)
                    // The freshly refreshed account is set and listeners are notified before
                    // saveAccount runs, so the saved state is the new account.
                    variables.setAccountAndNotify(
                        appContext,
                        account,
                        true,
                    )
                    variables.saveAccount()
                    UserSettings.loadSettingsFromServer(appContext)
                }
                emit(OnboardingSignInResult.Success)
            },
            onFailure = { exception ->
                emit(OnboardingSignInResult.Failure(RemoteOpResult(false, null, exception as? Exception)))
            },
        )
    }
}
