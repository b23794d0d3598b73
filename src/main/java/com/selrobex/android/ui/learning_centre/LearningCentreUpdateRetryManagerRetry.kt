/*
 * Replays queued learning centre updates against the server in three passes, in order: bookmarks,
 * completions, then resets. Each pass drains its queue from the head. An entry leaves its queue
 * only after a non-null response has been stored. The first null response ends that queue's pass,
 * leaving that entry and those behind it in place. Only when all three queues are empty at the end
 * is the work tagged BookmarkSyncWorker cancelled and the manager's running flag cleared.
 */
package com.selrobex.android.ui.learning_centre

import android.content.Context
import androidx.work.WorkManager
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreRequest
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlin.math.abs
import repository.RepositoryFactory

suspend fun retryBookmarkSync(context: Context) {
    val helper = RepositoryFactory().getCoreDataStore(context)
    // The sign of a queued id selects the request; the id itself is its absolute value
    while (LearningCentreUpdateRetryManager.bookmarkQueue.isNotEmpty()) {
        // A null head returns from the whole function, skipping the cleanup at the end.
        val bookmark = LearningCentreUpdateRetryManager.bookmarkQueue.peek() ?: return
        // Example: 42 saves the bookmark of course 42, while -42 deletes it; 0 takes the delete
        // branch.
        val response = if (bookmark > 0L) CommunicationHelper.LearningCentreApi.saveCourseBookmark(context, LearningCentreRequest(abs(bookmark))) else CommunicationHelper.LearningCentreApi.deleteCourseBookmark(context, LearningCentreRequest(abs(bookmark)))
        if (response != null) {
            helper.storeResult(response)
            // The entry is polled only after its response is stored, so a failed call leaves it at
            // the head.
            LearningCentreUpdateRetryManager.bookmarkQueue.poll()
        } else break
    }
    while (LearningCentreUpdateRetryManager.completeQueue.isNotEmpty()) {
        val complete = LearningCentreUpdateRetryManager.completeQueue.peek() ?: return
        // Positive ids mark the course complete; zero or negative ones request the course status
        // for the absolute id.
        val response = if (complete > 0L) CommunicationHelper.LearningCentreApi.markCourseComplete(context, LearningCentreRequest(abs(complete))) else CommunicationHelper.LearningCentreApi.getCourseStatus(context, LearningCentreRequest(abs(complete)))
        if (response != null) {
            helper.storeResult(response)
            LearningCentreUpdateRetryManager.completeQueue.poll()
        } else break
    }
    while (LearningCentreUpdateRetryManager.resetQueue.isNotEmpty()) {
        val reset = LearningCentreUpdateRetryManager.resetQueue.peek() ?: return
        // Reset ids are sent as queued, with no sign handling.
        val response = CommunicationHelper.LearningCentreApi.resetCourseProgress(context, LearningCentreRequest(reset))

        if (response != null) {
            helper.storeResult(response)
            LearningCentreUpdateRetryManager.resetQueue.poll()
        } else break

    }
    // A break in any pass leaves its queue non-empty, so the tagged work and isRunning stay as
    // they are.
    if (LearningCentreUpdateRetryManager.bookmarkQueue.isEmpty() && LearningCentreUpdateRetryManager.completeQueue.isEmpty() && LearningCentreUpdateRetryManager.resetQueue.isEmpty()) {
        WorkManager.getInstance(context).cancelAllWorkByTag("BookmarkSyncWorker")
        LearningCentreUpdateRetryManager.isRunning = false
    }
}
