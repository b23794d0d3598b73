/*
 * Checks an email and password through CredentialsGateway and emits exactly one
 * ChangeMemberNameResult each time the flow is collected. If the check returns a value, the stored
 * account is rebuilt on the IO dispatcher before anything is emitted. If the check throws, the
 * refresh is skipped and Failure carries the exception.
 */
package com.selrobex.android.features.feature_onboarding.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.domain.LocaleConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class ChangeMemberNameSignInUseCase(
    appContext: Context,
    private val credentialsGateway: CredentialsGateway,
) {
    val context: Context = appContext

    fun signIn(
        email: String,
        password: String,
    ): Flow<ChangeMemberNameResult> = flow {
        val cred = credentialsGateway.validateWithEmail(member = email, password = password)
        cred.fold({
            // getOrThrow cannot throw here, because this lambda runs only for a success result; it
            // yields the API's Boolean.
            val isValid = cred.getOrThrow()
            // The stored account is reloaded whether or not the credentials were accepted
            withContext(Dispatchers.IO) {
                LocaleConfiguration.getInstance(context)
                Account.clearCache(context)
                val cv = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
                val acc = CommonVariables.hardRefreshAccount(context)
                cv.setAccountAndNotify(context, acc, true)
                cv.saveAccount()
            }
            // A rejected check emits Failure with no exception, so callers can tell it apart from
            // a thrown error.
            if (isValid) {
                emit(ChangeMemberNameResult.Success)
            } else emit(ChangeMemberNameResult.Failure(RemoteOpResult(false, null, null)))
        }, {
            // The gateway catches only Exception, so this cast keeps the error rather than turning
            // it into null.
            emit(ChangeMemberNameResult.Failure(RemoteOpResult(false, null, it as? Exception)))
        })
    }
}
