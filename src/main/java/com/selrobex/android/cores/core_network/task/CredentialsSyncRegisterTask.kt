package com.selrobex.android.cores.core_network.task

import android.content.Context
import mapping.CredentialsMapper
import mapping.ErrorMapper
import app.mapping.RegisterAccountMapper
import mapping.SessionMapper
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
        SessionMapper(),
        CredentialsMapper(),
        ErrorMapper()
    )
) : BaseWorkerTask(callback, progressPresenter) {

    /**
     * Any exception from syncRegister is caught and returned in the result rather than rethrown.
     */
    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // Nothing else runs after the call, so success means only that syncRegister returned
            // without throwing.
            credentialsApi.syncRegister(appContext, parameters as MutableList<Array<String>>)
            return RemoteOpResult(success = true, error = null, exception = null)
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, e)
            return RemoteOpResult(success = false, error = null, exception = e)
        }
    }

    companion object {
        private const val TAG = "CredentialsSyncRegisterTask"
    }
}
