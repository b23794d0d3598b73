/*
 * Runs as a WorkManager job that passes the app context to LearningCentreUpdateRetryManager.retry
 * and reports success once that call returns.
 */
package com.selrobex.android.ui.learning_centre

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class EvdaTecSyncWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {}

    override fun doWork(): Result {
        LearningCentreUpdateRetryManager.retry(appContext)
        return Result.success()
    }
}
