/*
 * Runs four caller-supplied lists of context tasks in stages: sequential tasks one by one inside
 * backgroundWork, then priority and background tasks launched concurrently on the IO dispatcher,
 * then foreground tasks launched from finishTask after the superclass finish. Each list is cleared
 * after its stage, so each list is used only once.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppForegroundOperationTask(
    preExecuteCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    val context: Context,
    private val backgroundOperations: MutableList<ContextualTask>,
    private val foregroundOperations: MutableList<ContextualTask>,
    private val priorityOperations: MutableList<ContextualTask>,
    private val sequentialOperations: MutableList<ContextualTask>
) : ContextTask(preExecuteCallback, postExecuteCallback) {

    /**
     * Returns true whatever the tasks do; the priority and background coroutines are not awaited,
     * so they may still be running after it returns.
     */
    override suspend fun backgroundWork(vararg voids: Void?): Boolean {
        for (task in sequentialOperations) {
            if (!taskScope.isActive) {
                break;
            }

            task.run(context)
        }
        // Cleared even after a break, so tasks skipped by cancellation are dropped.
        sequentialOperations.clear()

        for (task in priorityOperations) {
            if (!isCancelled && taskScope.isActive) {
                taskScope.launch {
                    withContext(Dispatchers.IO) {
                        task.run(context)
                    }
                }
            } else break
        }
        priorityOperations.clear()

        for (task in backgroundOperations) {
            if (!isCancelled && taskScope.isActive) {
                taskScope.launch {
                    withContext(Dispatchers.IO) {
                        task.run(context)
                    }
                }
            } else break
        }
        backgroundOperations.clear()

        return true
    }

    override suspend fun finishTask(task: Any?) {
        super.finishTask(task)
        for (task in foregroundOperations) {
            if (!isCancelled) {
                taskScope.launch {
                    // No switch to the IO dispatcher here, unlike the earlier stages.
                    task.run(context)
                }
            } else break
        }
        foregroundOperations.clear()
    }
}
