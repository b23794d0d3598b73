/*
 * Adds one activity entry with the given type, minutes, calories and name for the selected date as
 * background task work, then broadcasts a data change and reports success. If any step throws, the
 * exception becomes a failure result. When incrementActivity is the step that throws, no broadcast
 * is sent.
 */
package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils

internal class ExerciseEditTask(
  callback: TaskCallbacks?,
  progressPresenter: ProgressPresenter?,
  private val appContext: Context,
  private val activityTypeId: Long,
  private val totalMinutes: Int,
  private val caloriesBurned: Int,
  private val exerciseName: String
) : ContextTask(callback, progressPresenter) {

  override suspend fun backgroundWork(vararg voids: Void?): RemoteOpResult? {
    val bundle = Bundle()
    return try {
      val result = ActivityEntry.incrementActivity(
        appContext, activityTypeId, totalMinutes, caloriesBurned, exerciseName, Utils.getSelectedDateInt()
      ) as String?
      if (!TextUtils.isEmpty(result) && result != "OK") {
        // Reached only for a non-empty reply other than OK; null, empty and OK replies leave the
        // success bundle empty.
        bundle.putString("others_info_key", result)
      }
      BroadcastSupport.sendDataChangedBroadcast(appContext)
      RemoteOpResult(true, bundle, null)
    } catch (e: Exception) {
      RemoteOpResult(false, null, e)
    }
  }
}
