package com.selrobex.android.ui.learning_centre

import android.content.Context
import androidx.work.WorkManager
import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecRequest
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlin.math.abs
import repository.RepositoryFactory

suspend fun retryBookmarkSync(context: Context) {
    val helper = RepositoryFactory().getCoreDataStore(context)
    // The sign of a queued id selects the request; the id itself is its absolute value
    while (EvdaTecUpdateRetryManager.bookmarkQueue.isNotEmpty()) {
        val bookmark = EvdaTecUpdateRetryManager.bookmarkQueue.peek() ?: return
        val response = if (bookmark > 0L) CommunicationHelper.EvdaTecApi.saveCourseBookmark(context, EvdaTecRequest(abs(bookmark))) else CommunicationHelper.EvdaTecApi.deleteCourseBookmark(context, EvdaTecRequest(abs(bookmark)))
        if (response != null) {
            helper.storeResult(response)
            // The head is removed only after a non-null response, so a failed request stays first
            // and is retried in order next time.
            EvdaTecUpdateRetryManager.bookmarkQueue.poll()
        } else break
    }
    while (EvdaTecUpdateRetryManager.completeQueue.isNotEmpty()) {
        val complete = EvdaTecUpdateRetryManager.completeQueue.peek() ?: return
        // A negative id asks for the course status instead of marking it complete; an id of 0 also
        // takes this branch.
        val response = if (complete > 0L) CommunicationHelper.EvdaTecApi.markCourseComplete(context, EvdaTecRequest(abs(complete))) else CommunicationHelper.EvdaTecApi.getCourseStatus(context, EvdaTecRequest(abs(complete)))
        if (response != null) {
            helper.storeResult(response)
            EvdaTecUpdateRetryManager.completeQueue.poll()
        } else break
    }
    while (EvdaTecUpdateRetryManager.resetQueue.isNotEmpty()) {
        val reset = EvdaTecUpdateRetryManager.resetQueue.peek() ?: return
        val response = CommunicationHelper.EvdaTecApi.resetCourseProgress(context, EvdaTecRequest(reset))

        if (response != null) {
            helper.storeResult(response)
            EvdaTecUpdateRetryManager.resetQueue.poll()
        } else break

    }
    // The running flag stays set while any queue still holds entries.
    if (EvdaTecUpdateRetryManager.bookmarkQueue.isEmpty() && EvdaTecUpdateRetryManager.completeQueue.isEmpty() && EvdaTecUpdateRetryManager.resetQueue.isEmpty()) {
        WorkManager.getInstance(context).cancelAllWorkByTag("BookmarkSyncWorker")
        EvdaTecUpdateRetryManager.isRunning = false
    }
}
