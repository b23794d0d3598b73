package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.NetworkOperation
import kotlinx.coroutines.CoroutineScope

class AppForegroundOperationQueue : NetworkOperation() {

    /**
     * These lists are never cleared here; every start hands the same lists to a new task.
     */
    private val foregroundOperations = ArrayList<NetworkOperation>()
    private val backgroundOperations = ArrayList<NetworkOperation>()
    private val cancelOperations = ArrayList<NetworkOperation>()
    private val finishOperations = ArrayList<NetworkOperation>()

    override suspend fun runOperations(context: Context) {
    }

    fun addForegroundOperation(newOperation: NetworkOperation) {
        foregroundOperations.add(newOperation)
    }

    fun addBackgroundOperation(newOperation: NetworkOperation) {
        backgroundOperations.add(newOperation)
    }

    fun addCancelOperation(newOperation: NetworkOperation) {
        cancelOperations.add(newOperation)
    }

    fun addFinishOperation(newOperation: NetworkOperation) {
        finishOperations.add(newOperation)
    }

    /**
     * A null scope leaves the task on its default process lifecycle scope.
     */
    fun start(appContext: Context, scope: CoroutineScope? = null) {
        // Only failures while building or launching the task are caught; errors inside the
        // launched coroutine are not caught here.
        try {
            val task = AppForegroundOperationTask(
                callbacks = null,
                progressPresenter = null,
                appContext = appContext,
                foregroundOperations = foregroundOperations,
                backgroundOperations = backgroundOperations,
                cancelOperations = cancelOperations,
                finishOperations = finishOperations,
            )
            task.setScope(scope)
            task.executeOnExecutor()
        } catch (e: Exception) {
            // start failures are ignored
        }
    }
}
