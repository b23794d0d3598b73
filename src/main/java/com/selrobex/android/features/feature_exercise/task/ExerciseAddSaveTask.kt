/*
 * Writes every checked exercise item through ActivityEntry.incrementActivity for the selected
 * date, as background task work, and reports the outcome as a RemoteOpResult. Items are written in
 * list order. The first exception stops the loop, leaving the items before it already passed on,
 * and becomes a failure result.
 */
package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.util.Utils

internal class ExerciseAddSaveTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val checkedItemStateList: List<ExerciseCheckedItemHolder>
) : BaseWorkerTask(callback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg voids: Void?): RemoteOpResult? {
        return try {
            for (exerciseExerciseCheckedItemHolder in checkedItemStateList) {
                // The selected date is read once per item, at the moment that item is written.
                ActivityEntry.incrementActivity(
                    appContext,
                    exerciseExerciseCheckedItemHolder.itemId,
                    exerciseExerciseCheckedItemHolder.position,
                    exerciseExerciseCheckedItemHolder.amount.toInt(),
                    exerciseExerciseCheckedItemHolder.name.toString(),
                    Utils.getSelectedDateInt()
                )
            }
            // An empty list writes nothing and still reports success.
            RemoteOpResult.success()
        } catch (ex: Exception) {
            RemoteOpResult(false, null, ex)
        }
    }
}
