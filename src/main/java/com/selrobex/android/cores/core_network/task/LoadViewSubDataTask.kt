/*
 * Follows the same background flow as the full view-data load, but calls loadViewSubData on a
 * weakly held AbstractSubFragment. When the fragment is gone, it falls back to
 * ViewDataLoadResult.defaultResult(). The return type is narrowed to ViewDataLoadResult, and
 * exceptions are logged and turned into an unsuccessful result that carries the exception instead
 * of being thrown.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import ui.AbstractSubFragment
import java.lang.ref.WeakReference

class LoadViewSubDataTask(
    callback: TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    abstractFragment: AbstractSubFragment
) :
    BaseWorkerTask(callback, progressPresenter) {
    private val fragmentRef: WeakReference<AbstractSubFragment>

    override suspend fun backgroundWork(vararg params: Void?): ViewDataLoadResult {
        if (fragmentRef.get() == null) {
            return ViewDataLoadResult.defaultResult()
        }
        return try {
            // the fragment is looked up again, it may have been collected meanwhile
            fragmentRef.get()?.loadViewSubData(appContext) ?: ViewDataLoadResult.defaultResult()
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            ViewDataLoadResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "LoadViewDataTask"
    }

    init {
        // The field is set in init rather than where it is declared, and because the hold is weak
        // the task never keeps the sub-fragment alive.
        fragmentRef = WeakReference(abstractFragment)
    }
}
