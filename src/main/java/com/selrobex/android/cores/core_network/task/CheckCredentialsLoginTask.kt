/*
 * Validates an email and password through the credentials API inside a BaseWorkerTask and turns
 * the outcome into a RemoteOpResult. The two callbacks go straight to the base class. The API can
 * be injected; otherwise one is built from new mapper, factory and store instances.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.api.CredentialsApi

class CheckCredentialsLoginTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val email: String,
    private val password: String,
    private val credentialsApi: CredentialsApi = CredentialsApi(
        RegisterAccountMapper(),
        LoginDtoFactory(),
        ApiCredentialsStore(),
        ApiErrorMapper()
    )
) : BaseWorkerTask(callback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            val areCredentialsValid =
                credentialsApi.validateWithEmail(appContext, email, password)
            // Valid credentials give success; a false answer gives failure with no exception
            // attached.
            if (areCredentialsValid) {
                RemoteOpResult.success()
            } else {
                RemoteOpResult.failure()
            }
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
            RemoteOpResult(false, null, ex)
        }
    }

    companion object {
        private const val TAG = "CheckCredentialsLoginTask"
    }
}
