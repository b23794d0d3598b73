/*
 * Syncs the pending water entries of a stored journal day and reports whether the reloaded day
 * differs visibly from the one passed in. backgroundWork syncs today first when syncEnabled is
 * set, then syncs the requested day (today when none is given), reloads it and wraps the outcome
 * in SyncResult. syncWater pushes each pending entry and swaps the stored entries for the synced
 * one. The caller-supplied timestamp list marks entries already being handled so they are skipped.
 * A forbidden response clears that day's pending and stored entries.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.domain.WaterJournalEntry

internal class HandleWaterJournalDaySyncedTask(
    callback: WorkerTask.TaskCallbacks,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val day: WaterJournalDay?,
    private val appContext: Context,
    private val syncEnabled: Boolean,
    private val waterPendingBasedOnAddedTimeList: ArrayList<Long>
) : ContextTask(callback, progressPresenter) {
    /**
     * isSuccessful reports the synced flag, which backgroundWork sets from the visible-diff check,
     * or to true when the reloaded day is missing or access was refused.
     */
    inner class SyncResult(
        val day: WaterJournalDay?,
        private val synced: Boolean,
        val exception: Exception? = null
    ) {
        val isSuccessful: Boolean
            get() = synced
        val hasException: Boolean
            get() = exception != null

        /**
         * Days match by dateInt only, and a result without a day matches nothing.
         */
        fun isSameDay(waterJournalDay: WaterJournalDay): Boolean {
            return if (day == null) false else day.dateInt == waterJournalDay.dateInt
        }
    }

    /**
     * True only when at least one pending entry was synced and the day is today.
     */
    private fun canDeleteDay(day: WaterJournalDay, entry: WaterJournalEntry?): Boolean =
        entry != null && day.isToday

    /**
     * Always returns true, even when no day is stored for dateInt.
     */
    private suspend fun syncWater(context: Context, dateInt: Int): Boolean {
        val day = WaterJournalDay.loadDay(context, dateInt) ?: return true
        var entry: WaterJournalEntry? = null
        val pendingEntries = day.pendingEntries
        for (currentEntry in pendingEntries) {
            // A timestamp stays in the list from just before the sync until the synced entry is
            // stored, so an entry already in progress is skipped.
            if (waterPendingBasedOnAddedTimeList.contains(currentEntry.timestamp)) continue
            waterPendingBasedOnAddedTimeList.add(currentEntry.timestamp)
            // Future days get the fetched water goal set on the entry before it is synced.
            if (day.isFuture) {
                val waterGoal = WidgetComponentProvider().getUtilityHelper(context)
                    .fetchWaterGoal(context)
                currentEntry.setGoal(waterGoal)
            }
            entry = currentEntry.syncEntry(context, dateInt)
            // Stored entries and the pending entry are removed before the synced entry is inserted
            // and added back to the day.
            day.deleteEntries(context)
            currentEntry.deleteFromProvider(context)
            waterPendingBasedOnAddedTimeList.remove(currentEntry.timestamp)
            entry?.insertEntry(context, dateInt)
            day.addEntry(entry)
        }
        // Only the last synced entry is passed on, since entry is overwritten on each pass.
        if (canDeleteDay(day, entry)) entry?.let { deleteEntryRemote(context, it) }
        return true
    }

    private suspend fun deleteEntryRemote(context: Context, entry: WaterJournalEntry) {
        WidgetComponentProvider().getUtilityHelper(context)
            .deleteWaterEntry(context, entry.goal)
    }

    override suspend fun backgroundWork(vararg params: Void?): SyncResult {
        return try {
            if (syncEnabled) syncWater(appContext, GeneralUtilsHolder.generalUtils.todayDateInt)
            val syncDay: Int = day?.dateInt ?: GeneralUtilsHolder.generalUtils.todayDateInt
            syncWater(appContext, syncDay)
            val synced = WaterJournalDay.loadDay(appContext, syncDay)
                ?: return SyncResult(null, true)
            val hasVisibleDiff = synced.hasVisibleDiff(day, appContext)
            SyncResult(synced, hasVisibleDiff)
        } catch (e: HttpForbiddenException) {
            // access was refused: drop the locally pending entries and the stored day
            val syncDay: Int = day?.dateInt ?: GeneralUtilsHolder.generalUtils.todayDateInt
            val storedDay = WaterJournalDay.loadDay(appContext, syncDay)
            storedDay?.run {
                pendingEntries.forEach { entry: WaterJournalEntry ->  entry.deleteFromProvider(appContext) }
            }
            storedDay?.deleteEntries(appContext)
            // An empty day with synced true still gives hasException true, so callers can tell a
            // refusal from a normal sync.
            SyncResult(WaterJournalDay(), true, e)
        } catch (e: Exception) {
            // Any other failure yields no day and isSuccessful false.
            SyncResult(null, false, e)
        }
    }
}
