package com.selrobex.android.features.feature_exercise.task

import android.content.Context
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
    // There is no try/catch, so any exception from fetchSecondaryConfig propagates out of
    // backgroundWork to ContextTask.
    return CommunicationHelper.fetchSecondaryConfig(appContext)
  }
}
