/*
 * Asks AccountSettings for a Fitbit authorisation URL request in the background work of a
 * ContextTask and hands the result back as the task's result.
 */
package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter

class RetrieveFitbitUrlTask(
  callback: TaskCallbacks?,
  progressPresenter: ProgressPresenter?,
  private val appContext: Context
) : ContextTask(callback, progressPresenter) {

  override suspend fun backgroundWork(vararg p0: Void?): Any? {
    // Any exception from building the request is swallowed, so callers see a null result instead
    // of a failure.
    return try {
      AccountSettings.buildFitbitAuthUrlRequest(appContext)
    } catch (e: Exception) {
      null
    }
  }
}
