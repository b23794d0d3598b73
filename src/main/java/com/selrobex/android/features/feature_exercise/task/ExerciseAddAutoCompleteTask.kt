/*
 * Runs a prefix lookup of the search expression in the activity type collection as background task
 * work and returns the matching types.
 */
package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.ActivityTypeCollection
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask

internal class ExerciseAddAutoCompleteTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val searchExpression: String
) : BaseWorkerTask(callback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg voids: Void?): Array<ActivityType?> {
        try {
            // Cancellation is checked only before the lookup. A task already cancelled returns an
            // empty array, but a cancel during the lookup still returns its result.
            if (isCancelled) return emptyArray()
            return (ActivityTypeCollection.getInstance(
                appContext
            ) as ActivityTypeCollection)
                .searchByPrefix(searchExpression)
        } catch (ex: Exception) {
        }

        // Reached only when the lookup throws, so an error looks the same as no matches.
        return emptyArray()
    }
}
