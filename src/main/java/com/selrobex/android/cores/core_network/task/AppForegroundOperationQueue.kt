/*
 * Collects four lists of ContextualTask and hands them to an AppForegroundOperationTask when start
 * is called. Callers add operations first and then call start. The cancel list is passed as the
 * priority operations and the finish list as the sequential operations.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask
import com.selrobex.android.cores.core_network.util.NetworkOperation
import kotlinx.coroutines.CoroutineScope

class AppForegroundOperationQueue : NetworkOperation() {

    private val foregroundOperations = ArrayList<ContextualTask>()
    private val backgroundOperations = ArrayList<ContextualTask>()
    private val cancelOperations = ArrayList<ContextualTask>()
    private val finishOperations = ArrayList<ContextualTask>()

    /**
     * The body is empty, so running this object as a NetworkOperation does nothing; work starts
     * only through start.
     */
    override suspend fun startOperation(context: Context) {
    }

    fun addForegroundOperation(newOperation: ContextualTask) {
        foregroundOperations.add(newOperation)
    }

    fun addBackgroundOperation(newOperation: ContextualTask) {
        backgroundOperations.add(newOperation)
    }

    fun addCancelOperation(newOperation: ContextualTask) {
        cancelOperations.add(newOperation)
    }

    fun addFinishOperation(newOperation: ContextualTask) {
        finishOperations.add(newOperation)
    }

    /**
     * A null scope leaves the task on its default scope, because setScope ignores null.
     */
    fun start(appContext: Context, scope: CoroutineScope? = null) {
        try {
            val task = AppForegroundOperationTask(
                preExecuteCallback = null,
                postExecuteCallback = null,
                context = appContext,
                foregroundOperations = foregroundOperations,
                backgroundOperations = backgroundOperations,
                priorityOperations = cancelOperations,
                sequentialOperations = finishOperations,
            )
            task.setScope(scope)
            task.executeOnExecutor()
        } catch (e: Exception) {
            // start failures are ignored
        }
    }
}
