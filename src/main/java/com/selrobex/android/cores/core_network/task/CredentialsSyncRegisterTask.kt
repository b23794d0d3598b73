/*
 * Sends the parameter rows through CredentialsApi.syncRegisterV2 on a background worker and
 * reports the outcome as a RemoteOpResult. Success gives true with no exception. Any caught
 * exception is logged under TAG and returned with false. Unlike the other tasks here, it requires
 * a non-null progress presenter.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.api.CredentialsApi

/** Performs sync register using [CredentialsApi.syncRegister]. */
class CredentialsSyncRegisterTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val parameters: List<Array<String>>,
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // The cast widens the elements to nullable strings. Because generics are erased, it is
            // not checked at runtime.
            credentialsApi.syncRegisterV2(appContext, parameters as List<Array<String?>>)
            return RemoteOpResult(true, null, null)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            return RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "CredentialsSyncRegisterTask"
    }
}
