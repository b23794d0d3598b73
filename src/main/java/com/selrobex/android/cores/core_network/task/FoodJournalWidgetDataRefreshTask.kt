/*
 * Refreshes one journal day's widget data in the background, limited by a stored last-refresh
 * time. backgroundWork reads and writes that time through the utility helper from
 * WidgetComponentProvider. It then rebuilds the day's widget data through CommonVariables and
 * updates the day total only when the journal holds an entry for that day. Afterwards, if the
 * helper's current source equals the registry entry for GoogleFit, it starts the shared
 * CallbackHolder sync. Every path returns null, and exceptions are swallowed.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.CallbackHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import app.factories.WidgetComponentProvider

class FoodJournalWidgetDataRefreshTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val journalDay: Int,
    private val forceRefresh: Boolean
) : NetworkWorkerTask(callback, progressPresenter) {
    /**
     * Falls back to 0.0 when no journal day is found, so callers always get a number.
     */
    private fun getDayTotal(context: Context, day: Int): Double {
        val journalDayItem = RecipeJournalDay.findDay(context, day)
        return if (journalDayItem != null) {
            journalDayItem.total()
        } else {
            0.0
        }
    }

    /**
     * True only when day appears among the stored entry ids.
     */
    private fun containsEntry(context: Context, day: Int): Boolean {
        val ids = RecipeJournalEntry.getEntryIds(context)
        return ids.contains(day)
    }

    override suspend fun backgroundWork(vararg vs: Void?): Any? {
        try {
            PushSettings.getSettings(appContext).applyDefaults()
            val ds = WidgetComponentProvider().getUtilityHelper(appContext)
            val lastRefreshTime = ds.getLastRefreshTime(appContext)
            val currentTime = System.currentTimeMillis()
            // no refresh recorded yet: only store the time
            if (lastRefreshTime == -1L) {
                ds.saveRefreshTime(appContext, currentTime)
                return null
            }
            // at most one refresh a minute unless forced
            val allowUpdate = currentTime - lastRefreshTime >= 60000L
            val ids = WidgetComponentProvider().getUtilityHelper(
                appContext
            )
            // The source is read before the throttle check, so it is fetched even when the task
            // then returns early.
            val s: IActivitySource? = ids.getSource(appContext)
            if (!allowUpdate && !forceRefresh) {
                return null
            }
            // If anything in this block throws, the refresh time is not saved, but the sync check
            // below still runs.
            try {
                val day = journalDay
                val cv = CommonVariables.forDay(day)
                val widgetData = CommonVariables.getWidgetData(appContext, day)
                cv.updateWidget(appContext, widgetData, false)
                if (containsEntry(appContext, day)) {
                    val total: Double = getDayTotal(appContext, day)
                    cv.updateDayTotal(appContext, total)
                }
                // A fresh timestamp is taken after the update instead of reusing currentTime.
                ds.saveRefreshTime(
                    appContext,
                    System.currentTimeMillis()
                )
            } catch (ignored: Exception) {
            }
            val registry = ActivitySourceRegistry.getInstance()
            val syncKey: ActivitySourceEnumMappingKey = ActivitySourceEnumMappingKey.GoogleFit
            // A matching source triggers a sync of journalDay even when the widget update above
            // failed.
            if (registry.get(syncKey) == s) {
                CallbackHolder.callback.sync(appContext, journalDay)
            }
            return null
        } catch (ignored: Exception) {
            return null
        }
    }
}
