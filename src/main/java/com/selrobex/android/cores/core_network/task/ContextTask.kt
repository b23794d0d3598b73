/*
 * Shared base for the WorkerTask subclasses here. It adds two helpers: reportError broadcasts a
 * failed RemoteOpResult carrying the exception, and hasCredentials reports whether
 * Credentials.load finds any saved credentials.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.Credentials

abstract class ContextTask(taskCallback: WorkerTask.TaskCallbacks?, postExecuteCallback: WorkerTask.ProgressPresenter?) : WorkerTask(taskCallback, postExecuteCallback) {
    protected fun reportError(context: Context, ex: Exception) {
        BroadcastSupportHolder.broadcastSupport.broadcastRemoteOpResult(context, RemoteOpResult(false, null, ex))
    }

    protected suspend fun hasCredentials(context: Context): Boolean {
        // Only whether Credentials are stored matters.
        return Credentials.load(context) != null
    }
}
