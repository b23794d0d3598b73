/*
 * Runs as a background task that has the current activity source update its server-side state,
 * given the previous source. It turns the outcome into a RemoteOpResult and passes the callbacks
 * on to ContextTask.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource

class ActivitySourceUpdateServerTask constructor(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val activitySource: IActivitySource,
    private val previousActivitySource: IActivitySource
) : ContextTask(taskCallback, postExecuteCallback) {

    /**
     * Any exception from the update is caught and returned as a failed result with no Bundle, so
     * the failure is carried in the result instead of being thrown.
     */
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            manageServerActivitySourceUpdate()
            RemoteOpResult.success()
        } catch (e: Exception) {
            RemoteOpResult(false, null, e)
        }
    }

    /**
     * This is public and suspending, so a caller can run the update directly, without the result
     * wrapping.
     */
    suspend fun manageServerActivitySourceUpdate() {
        activitySource.manageServerActivitySource(
            appContext = appContext,
            previousActivitySource = previousActivitySource,
        )
    }
}
