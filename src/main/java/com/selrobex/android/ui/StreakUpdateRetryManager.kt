/*
 * Keeps streak counter updates in memory and uses a periodic WorkManager job to resend them until
 * both queues are empty. queueCounter adds single counters and replaceCounters keeps only the
 * newest full list. Each of these schedules the job, and the workScheduled flag makes sure it is
 * scheduled only once. The worker calls retry, which sends single counters oldest first and then
 * the newest list. When both queues are empty, retry cancels the tagged work and clears the flag.
 */
package com.selrobex.android.ui

import android.content.Context
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.selrobex.android.cores.core_network.dto.gamification.request.SetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlinx.coroutines.runBlocking
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit

object StreakUpdateRetryManager {
    private val pendingCounters: ArrayDeque<SetStreakCounterDTO> = ArrayDeque()
    private val pendingCounterLists: ArrayDeque<List<SetStreakCounterDTO>> = ArrayDeque()

    /**
     * Set once the periodic request is enqueued, so later queue calls do not add duplicate jobs.
     * Only retry resets it, after both queues drain.
     */
    private var workScheduled = false

    private fun enqueueSyncWork(context: Context) {
        if (workScheduled) return
        WorkManager.getInstance(context).enqueue(
                PeriodicWorkRequestBuilder<StreakUpdateSyncWorker>(5, TimeUnit.MINUTES)
                        .addTag("StreakSyncWorker")
                        .build()
        )
        workScheduled = true
    }

    fun replaceCounters(context: Context, counters: List<SetStreakCounterDTO>) {
        // Any list that has not been sent yet is dropped, so at most one list is ever held.
        pendingCounterLists.clear()
        pendingCounterLists.add(counters)
        enqueueSyncWork(context)
    }

    fun queueCounter(
        context: Context,
        type: String?,
        lastRecordedDateInt: Int?,
        count: Int?) {

        pendingCounters.add(SetStreakCounterDTO(type, lastRecordedDateInt, count))
        enqueueSyncWork(context)
    }

    fun retry(context: Context) = runBlocking {
        while (pendingCounters.isNotEmpty()) {
            // Oldest counter first, so each type's newest value is sent last; a failed send stops
            // the loop and leaves the queue for the next run.
            val counter = pendingCounters.peekFirst() ?: return@runBlocking
            if (CommunicationHelper.GamificationApi.setStreakCounter(context, counter)) {
                pendingCounters.pollFirst()
            } else break
        }
        while (pendingCounterLists.isNotEmpty()) {
            // The newest list is the one taken, and at most one exists after replaceCounters.
            val counters = pendingCounterLists.peekLast() ?: break
            // Incomplete entries are skipped. If none remain, the list is discarded rather than
            // retried.
            val counterDtoList = counters.filter { it.isComplete() }
            if (counterDtoList.isEmpty()) {
                pendingCounterLists.clear()
                break
            }
            // A successful send clears the queue. A failed send leaves it for the next periodic
            // run.
            if (CommunicationHelper.GamificationApi.setMultipleStreakCounter(context, SetMultipleStreakCounterDTO(counterDtoList))) {
                pendingCounterLists.clear()
            } else break
        }
        if (pendingCounters.isEmpty() && pendingCounterLists.isEmpty()) {
            // Only cancel work if there’s no more to do
            WorkManager.getInstance(context).cancelAllWorkByTag("StreakSyncWorker")
            // Lets the next queue call schedule the job again.
            workScheduled = false
        }
    }

}
