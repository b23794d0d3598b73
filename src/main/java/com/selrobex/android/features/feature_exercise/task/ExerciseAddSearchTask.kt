/*
 * Runs the searchAllMatches lookup of the search expression in the activity type collection as
 * background task work. Unlike the autocomplete task, it does not check for cancellation before
 * searching.
 */
package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.ActivityTypeCollection
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask

internal class ExerciseAddSearchTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val searchExpression: String
) : BaseWorkerTask(callback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg voids: Void?): Array<ActivityType?> {
        try {
            return (ActivityTypeCollection.getInstance(
                appContext
            ) as ActivityTypeCollection).searchAllMatches(
                searchExpression
            )
        } catch (ex: Exception) {
        }
        // Reached only when the lookup throws, so a failed search returns the same empty array as
        // no matches.
        return emptyArray()
    }
}
