package com.selrobex.android.cores.core_network.task

import android.content.Context
import mapping.CredentialsMapper
import mapping.ErrorMapper
import app.mapping.RegisterAccountMapper
import mapping.SessionMapper
import repository.RepositoryFactory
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
        SessionMapper(),
        CredentialsMapper(),
        ErrorMapper()
    )
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // local data is reset only when stored credentials exist but are not registered
            val shouldReset = Credentials.load(appContext)?.isRegistered() == false
            credentialsApi.onboard(appContext, parameters as MutableList<Array<String>>, key)
            if (shouldReset)
                // Reached only if onboarding did not throw. On failure, local data is left as it
                // was.
                RepositoryFactory().getCoreDataStore(appContext).reset(appContext, true)
            return RemoteOpResult(success = true, error = null, exception = null)
        } catch (e: Exception) {
            // Unlike login, every failure here is logged before being returned.
            LoggerHolder.logger.error(TAG, e)
            return RemoteOpResult(success = false, error = null, exception = e)
        }
    }

    companion object {
        private const val TAG = "CredentialsOnboardTask"
    }
}
