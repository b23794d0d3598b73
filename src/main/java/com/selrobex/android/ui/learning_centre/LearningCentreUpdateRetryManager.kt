/*
 * Queues learning-centre updates that still need to reach the server and replays them later from a
 * periodic background job. Each enqueue method runs synchronized on the object, adds an id to its
 * deque and schedules a five-minute periodic work request if none is scheduled yet. retry drains
 * the primary deque, then the secondary, then the unsigned one, sending each head id to the server
 * and storing the returned progress guid. An item leaves its deque only after its call returns a
 * non-null response, so a null stops that deque and keeps the remaining items in order for the
 * next run. Once all three deques are empty, retry cancels the tagged work and clears the
 * scheduled flag, so the next enqueue schedules again.
 */
package com.selrobex.android.ui.learning_centre

import android.content.Context
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.Deque
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object LearningCentreUpdateRetryManager {
    // Signed ids: positive means add, negative means remove
    private val pendingPrimaryUpdates: Deque<Long> = ConcurrentLinkedDeque<Long>()
    /**
     * Lesson bookmarks, same sign rule: a positive id saves the lesson, a negative id removes it.
     */
    private val pendingSecondaryUpdates: Deque<Long> = ConcurrentLinkedDeque<Long>()
    /**
     * Completed lessons; ids are kept as given, with no sign meaning.
     */
    private val pendingUnsignedUpdates: Deque<Long> = ConcurrentLinkedDeque<Long>()

    /**
     * Set when the periodic request is enqueued and cleared only when retry cancels it, so
     * repeated enqueues share one request; it is changed only inside blocks synchronized on this
     * object.
     */
    private var scheduled = false

    private fun scheduleSyncWork(context: Context) {
        if (!scheduled) {
            val learningCentreUpdateWork =
                PeriodicWorkRequest.Builder(EvdaTecSyncWorker::class.java, 5L, TimeUnit.MINUTES)
                    .addTag("BookmarkSyncWorker").build()

            WorkManager.getInstance(context).enqueue(learningCentreUpdateWork)
            scheduled = true
        }
    }

    @Synchronized
    fun enqueuePrimaryUpdate(context: Context, courseId: Long, add: Boolean) {
        // Example: courseId 42 with add false is stored as -42, and retry later picks the delete
        // call from the sign and sends abs(-42) = 42.
        pendingPrimaryUpdates.add(if (add) courseId else -courseId)
        scheduleSyncWork(context)
    }

    @Synchronized
    fun enqueueUnsignedUpdate(context: Context, courseId: Long) {
        pendingUnsignedUpdates.add(courseId)
        scheduleSyncWork(context)
    }

    @Synchronized
    fun enqueueSecondaryUpdate(context: Context, courseId: Long, add: Boolean) {
        pendingSecondaryUpdates.add(if (add) courseId else -courseId)
        scheduleSyncWork(context)
    }

    fun retry(context: Context) {
        runBlocking {
            val utilityStore = WidgetComponentProvider().getUtilityHelper(context)

            while (pendingPrimaryUpdates.isNotEmpty()) {
                // peek instead of poll keeps the id at the head until its call succeeds; a null
                // response breaks out of this loop only, so the later deques are still tried.
                val courseId = pendingPrimaryUpdates.peek() ?: return@runBlocking

                val response =
                    (if (courseId > 0) CommunicationHelper.LearningCentreApi.saveCourseBookmark(
                        context,
                        LearningCentreKey(abs(courseId))
                    )
                    else CommunicationHelper.LearningCentreApi.deleteCourseBookmark(
                        context,
                        LearningCentreKey(abs(courseId))
                    ))
                        ?: break

                utilityStore.setLearningCentreUserProgressGuid(response)
                pendingPrimaryUpdates.poll()
            }

            while (pendingSecondaryUpdates.isNotEmpty()) {
                val courseId = pendingSecondaryUpdates.peek() ?: return@runBlocking

                val response =
                    (if (courseId > 0) learningCentreOnlyGuidReturnedProcess(
                        false, LearningCentreKey(abs(courseId)),
                        context, R.string.SAVE_COURSE_BOOKMARK
                    )
                    else learningCentreOnlyGuidReturnedProcess(
                        false, LearningCentreKey(abs(courseId)),
                        context, R.string.DELETE_COURSE_BOOKMARK
                    ))
                        ?: break

                utilityStore.setLearningCentreUserProgressGuid(response)
                pendingSecondaryUpdates.poll()
            }

            while (pendingUnsignedUpdates.isNotEmpty()) {
                val courseId = pendingUnsignedUpdates.peek() ?: return@runBlocking

                // Ids are sent as stored, with no abs, since this deque carries no sign.
                val response = CommunicationHelper.LearningCentreApi.markCourseComplete(
                    context,
                    LearningCentreKey(courseId)
                ) ?: break

                utilityStore.setLearningCentreUserProgressGuid(response)
                pendingUnsignedUpdates.poll()
            }

            // Emptiness is checked under the lock the enqueue methods hold. An id added before
            // this block keeps the work alive, and one added after the cancel finds scheduled
            // false and schedules new work.
            synchronized(LearningCentreUpdateRetryManager) {
                if (pendingPrimaryUpdates.isEmpty() && pendingSecondaryUpdates.isEmpty() && pendingUnsignedUpdates.isEmpty()) {
                    WorkManager.getInstance(context).cancelAllWorkByTag("BookmarkSyncWorker")
                    scheduled = false
                }
            }
        }
    }
}
