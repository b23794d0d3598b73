package com.selrobex.android.features.feature_community.ui

import android.content.Context
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider
import java.util.ArrayDeque
import java.util.Deque
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Process-wide singleton. The queue and the scheduled flag live only in memory, so both start
 * empty or false again in a new process.
 */
object AddBlockUserToBackendRetryManager {
    /**
     * The newest id is at the tail. Each retry round sends the tail id first and works back toward
     * older ids.
     */
    private val pendingUserIds: Deque<Long> = ArrayDeque()
    /**
     * Stops a second periodic request from being enqueued. It is cleared only once the queue has
     * drained.
     */
    private var scheduled = false

    private fun scheduleWorker(context: Context) {
        if (!scheduled) {
            val workRequest = PeriodicWorkRequest.Builder(
                AddBlockUserToBackendRetryWorker::class.java,
                5L, TimeUnit.MINUTES
            ).addTag("BlockUserSyncWorker")
                .build()
            WorkManager.getInstance(context).enqueue(workRequest)
            scheduled = true
        }
    }

    fun queueBlockUser(context: Context, userId: Long) {
        pendingUserIds.add(userId)
        scheduleWorker(context)
    }

    /**
     * Blocks the calling thread until the queue is empty or a request returns null. After a null
     * result, the remaining ids stay queued for the next periodic run.
     */
    fun retryPendingBlocks(context: Context) = runBlocking {
        while(pendingUserIds.isNotEmpty()) {
            val userIdToSyncToBackend = pendingUserIds.peekLast() ?: return@runBlocking
            val resultToSendToBackend = CommunicationHelper.FeedApi.addUserBlock(
                context,
                AddUserBlockRequestDTO(userIdToSyncToBackend)
            )
            if (resultToSendToBackend == null) break
            // Takes out the id just sent; ids queued while the request ran stay for their own request
            while (pendingUserIds.isNotEmpty()) {
                val userIdToUpdateLocally = userIdToSyncToBackend.also { pendingUserIds.removeLastOccurrence(it) }
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
                utilityHelper.removeFromRetryToBlockUsersList(userIdToUpdateLocally!!)
                // Stops at the id just sent so that the other ids wait for their own request. For
                // example, with [1, 2, 3], id 3 is sent; if 4 arrives meanwhile, 3 is blocked
                // locally and [1, 2, 4] remain.
                if (userIdToUpdateLocally == userIdToSyncToBackend) break
            }
        }
        // While any id is left, the worker stays scheduled and runs again every 5 minutes.
        if (pendingUserIds.isEmpty()) {
            WorkManager.getInstance(context).cancelAllWorkByTag("BlockUserSyncWorker")
            scheduled = false
        }
    }
}
