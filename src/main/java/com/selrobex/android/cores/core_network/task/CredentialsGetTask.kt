/*
 * Loads the stored Credentials on a background worker. Any exception during loading is swallowed
 * and the task returns null, so callers cannot tell a failure from absent credentials.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials

class CredentialsGetTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            return Credentials.load(appContext)
        } catch (_: Exception) { }
        return null
    }
}
