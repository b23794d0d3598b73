package com.selrobex.android.features.feature_exercise.task

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class ExerciseCommunicationTask(
  callback: TaskCallbacks?,
  progressPresenter: ProgressPresenter?,
  private val appContext: Context
) : ContextTask(callback, progressPresenter) {

  override suspend fun backgroundWork(vararg params: Void?): Any? {
    // The Google Health authorisation link. There is no try/catch, so any exception from the
    // request propagates out of backgroundWork to ContextTask.
    return CommunicationHelper.fetchUserActivityAuthorisationUrl(appContext, ApiRequestCodes.GOOGLE_HEALTH_AUTHORISATION_URL)
  }
}
