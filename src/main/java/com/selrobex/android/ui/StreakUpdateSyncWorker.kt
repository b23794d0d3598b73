/*
 * Runs the retry pass on each periodic tick and always reports success, because unsent counters
 * stay queued in the manager for the next tick.
 */
package com.selrobex.android.ui

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class StreakUpdateSyncWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    companion object {}

    override fun doWork(): Result {
        StreakUpdateRetryManager.retry(appContext)

        return Result.success()
    }
}
