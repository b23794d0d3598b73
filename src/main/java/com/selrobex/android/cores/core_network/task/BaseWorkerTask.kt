package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.Credentials

/**
 * Base class for the worker tasks of this package, with helpers for
 * reporting errors and checking the sign-in state.
 */
abstract class BaseWorkerTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?
) : WorkerTask(callbacks, progressPresenter) {

    /**
     * Posts a failed [RemoteOpResult] carrying [ex].
     */
    protected fun reportError(context: Context, ex: Exception) {
        // All subclasses post errors here, as a RemoteOpResult built from false, null and ex,
        // through the broadcast support.
        BroadcastSupportHolder.broadcastSupport.broadcastRemoteOpResult(context, RemoteOpResult(false, null, ex))
    }

    /**
     * Check if the user is currently logged in.
     */
    protected fun isLoggedIn(context: Context): Boolean {
        return Credentials.isSignedIn()
    }
}
