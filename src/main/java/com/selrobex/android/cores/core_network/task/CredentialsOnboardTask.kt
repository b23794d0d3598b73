/*
 * Registers a new member through CredentialsApi.onBoard on a background worker, passing the
 * parameter rows and the optional key. If the credentials stored beforehand reported inactive, it
 * then clears local data. The outcome comes back as a RemoteOpResult: success true, or success
 * false with the exception in its third slot.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi

/** Performs the onboard registration using [CredentialsApi.onboard] and returns RemoteOpResult. */
class CredentialsOnboardTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val parameters: List<Array<String>>,
    private val key: String? = null,
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // local data is reset only when stored credentials exist but are not registered
            val shouldReset = Credentials.load(appContext)?.isActive() == false
            // The reset flag is taken before this call, so it reflects the credentials held
            // beforehand. A null load gives null == false, which is false, so no reset. The cast
            // only widens the elements to nullable strings and, with generics erased, is not
            // checked at runtime.
            credentialsApi.onBoard(appContext, parameters as List<Array<String?>>, key)
            if (shouldReset)
                // Reached only when onBoard returned without throwing, so a failed registration
                // leaves local data in place.
                GeneralUtilsHolder.generalUtils.clearData(appContext)
            return RemoteOpResult(true, null, null)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            // Every exception ends here: it is logged and returned as the third RemoteOpResult
            // value, with success false.
            return RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "CredentialsOnboardTask"
    }
}
