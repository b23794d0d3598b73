/*
 * Runs a fragment's loadViewData on the task's background path and holds the fragment only through
 * a weak reference. If the fragment is gone, the task returns the shared empty successful result.
 * An exception is logged and returned inside an unsuccessful ViewDataLoadResult, so it does not
 * reach the caller.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.selrobex.android.ui.fragments.AbstractFragment
import java.lang.ref.WeakReference

class LoadViewDataTask(
    callback: TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    abstractFragment: AbstractFragment
) :
    BaseWorkerTask(callback, progressPresenter) {
    /**
     * The reference is weak so that a task that outlives its fragment still lets the fragment be
     * garbage collected, which means every read must handle null.
     */
    private val fragmentRef = WeakReference(abstractFragment)
    override suspend fun backgroundWork(vararg params: Void?): AbstractResult {
        if (fragmentRef.get() == null) {
            return ViewDataLoadResult.emptySuccessfulResult
        }
        return try {
            // the fragment is looked up again, it may have been collected meanwhile
            fragmentRef.get()?.loadViewData(appContext) ?: ViewDataLoadResult.emptySuccessfulResult
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            ViewDataLoadResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "LoadViewDataTask"
    }
}
