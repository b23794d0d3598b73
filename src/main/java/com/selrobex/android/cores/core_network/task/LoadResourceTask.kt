/*
 * Runs the loadResource call of a BaseActivity2 as network background work and hands back whatever
 * that call returns.
 */
package com.selrobex.android.cores.core_network.task

import app.core.BaseActivity2
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import java.lang.ref.WeakReference

class LoadResourceTask(
    callbacks: TaskCallbacks?, progressPresenter: ProgressPresenter?,
    baseActivity: BaseActivity2
) : NetworkWorkerTask(callbacks, progressPresenter) {
    private val activityRef: WeakReference<BaseActivity2?>?

    init {
        // Because the activity is held weakly, the task does not keep it from being garbage
        // collected.
        this.activityRef = WeakReference(baseActivity)
    }

    public override suspend fun backgroundWork(vararg params: Void?): Any? {
        var result: Any? = null

        try {
            val activity = activityRef ?: return RemoteOpResult.success()
            // If the activity is already gone, success is reported without loading anything.
            val baseActivity = activity.get() ?: return RemoteOpResult.success()
            result = baseActivity.loadResource()

        } catch (e: java.lang.Exception) {
            // An exception becomes a RemoteOpResult carrying false and the exception, so callers
            // get a result instead of a throw.
            result = RemoteOpResult(false, null, e)
        }

        return result
    }


}
