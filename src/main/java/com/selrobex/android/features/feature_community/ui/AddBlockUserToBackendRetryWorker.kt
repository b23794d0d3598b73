/*
 * Each WorkManager run calls AddBlockUserToBackendRetryManager.retryPendingBlocks, blocking until
 * that retry loop ends, then reports success however many ids remain queued.
 */
package com.selrobex.android.features.feature_community.ui

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

class AddBlockUserToBackendRetryWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        AddBlockUserToBackendRetryManager.retryPendingBlocks(appContext)
        return ListenableWorker.Result.success()
    }

    companion object
}
