/*
 * Runs as a coroutine WorkManager worker that, for one journal date, pushes pending bulk updates
 * and syncs that day with the server when it is dirty or has no guid. It then refreshes the cached
 * CommonVariables and stores the day's nutrient totals through the core repository. handleIntent
 * reads the date from inputData and hands off to executeWork. executeWork calls syncDay, then
 * syncCommonVariables, then the repository save, in that order. The Boolean returned by syncDay
 * decides whether the later steps run. getForegroundInfo supplies the notification for foreground
 * execution and creates every channel first on Android O and later.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.TrackingHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import app.factories.WidgetComponentProvider

class FoodJournalSyncWorkRequest(
    context: Context,
    params: WorkerParameters
) : BaseNotificationCoroutineWorker(context, params) {

    /**
     * handleIntent below ignores its Intent argument and reads inputData instead, so an Intent
     * with no action or extras is enough here.
     */
    override fun getNotificationIntent(): Intent {
        return Intent()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Notification channels exist only from API 26, and a notification needs its channel to
        // exist, so all FSNotificationChannels entries are created before building one on the
        // Others channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(applicationContext)
        }
        val notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            FSNotificationChannels.Others.getChannelId()
        )
            .setSmallIcon(R.drawable.notification_icon)
            .setColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.notification_color
                )
            )
        val notification = notificationBuilder.build()

        // The foreground service type parameter is only available from API 29, where this work is
        // marked as data sync; both branches use the fixed notification id 1234.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                1234,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                1234,
                notification
            )
        }
    }

    override suspend fun handleIntent(intent: Intent) {
        // When the work was enqueued without a date, today's date is used, which makes syncDay
        // return early without any server sync.
        val dateInt = inputData.getInt(
            "others_date_int",
            GeneralUtilsHolder.generalUtils.getTodayDateInt()
        )
        val needToSyncWithFit = inputData.getBoolean(
            "need_to_sync_with_fit",
            false
        )
        executeWork(applicationContext, dateInt, needToSyncWithFit)
    }

    private fun createNotificationChannels(context: Context) {
        // Runs on every foreground request; creating a channel whose id already exists does not
        // add a duplicate.
        for (channel in FSNotificationChannels.entries) {
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(
                buildNotificationChannel(
                    context,
                    channel
                )
            )
        }
    }

    private suspend fun executeWork(appContext: Context, dateInt: Int, needToSyncWithFit: Boolean) {
        // Without stored credentials nothing is synced and the method returns quietly.
        Credentials.load(appContext) ?: return

        try {
            try {
                BulkUpdateBackgroundOperation.startOperation(appContext)
            } catch (e: Exception) {
                val message = "BulkUpdateException"
                LoggerHolder.logger.reportError(
                    TAG,
                    message,
                    e
                )
                throw e
            }

            // recipeDay is the day as loaded before syncing; the Boolean is false for today's
            // date, a failed load, or a clean day that already has a guid.
            val (recipeDay, shouldConfigureRequirements) = syncDay(appContext, dateInt)

            // Read again after syncDay has run, independently of recipeDay, so it can be null even
            // when recipeDay was not.
            val journalDay = RecipeJournalDay.getDay(
                appContext,
                dateInt
            )
            if (!shouldConfigureRequirements) return

            // Receives the pre-sync recipeDay; when that is null, syncCommonVariables rebuilds
            // values through refreshAll instead of updating the kcal figure.
            syncCommonVariables(appContext, recipeDay, dateInt)
            if (journalDay == null) return

            // calculateMacros gets fat, carbohydrate and protein totals as doubles plus total
            // energy, but the block yields getDayTotalNutrients(), and that object is what gets
            // saved below.
            val result = TrackingHolder.tracker.run {
                calculateMacros(
                    appContext,
                    journalDay.getTotal(
                        appContext,
                        AbstractJournalEntry().FAT_ENTRY_VALUE
                    )
                        .toDouble(),
                    journalDay.getTotal(
                        appContext,
                        AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE
                    )
                        .toDouble(),
                    journalDay.getTotal(
                        appContext,
                        AbstractJournalEntry().PROTEIN_ENTRY_VALUE
                    )
                        .toDouble(),
                    journalDay.getTotalEnergy(),
                    dateInt
                )
                val resultTotals = journalDay.getDayTotalNutrients()
                resultTotals
            }

            WidgetComponentProvider().getCoreRepository(appContext).run {
                saveNutritionGoals(
                    dateInt,
                    result.energy,
                    result.fat,
                    result.saturatedFat,
                    result.polyunsaturatedFat,
                    result.monounsaturatedFat,
                    result.transFat,
                    result.protein,
                    result.carbohydrate,
                    result.cholesterol,
                    result.sodium,
                    result.fiber,
                    result.sugar,
                    result.potassium,
                    result.vitaminA,
                    result.vitaminC,
                    result.vitaminD,
                    result.calcium,
                    result.iron
                )
            }
        } catch (e: Exception) {
            // Any exception from the steps above, including the rethrown bulk update error or a
            // throwing server sync, ends here and is logged, not rethrown.
            LoggerHolder.logger.logException(
                TAG,
                e
            )
        }
    }

    private suspend fun syncCommonVariables(
        appContext: Context,
        currentDay: RecipeJournalDay?,
        dateInt: Int
    ) {
        // Instance for the requested date, created if absent; forFood below is always today's
        // instance, whatever dateInt is.
        val forWater = CommonVariables.getOrCreateInstance(dateInt)
        try {
            if (currentDay != null) {
                // Today's food kcal is updated with currentDay's total energy only when this
                // date's widget data is no longer valid.
                if (!forWater.isWidgetDataValid()) {
                    val forFood =
                        CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
                    forFood.updateFoodKcal(
                        appContext,
                        currentDay.getTotalEnergy()
                    )
                }
            } else {
                // With no loaded day, refreshAll rebuilds the date's values and returns the day; a
                // null return leaves nothing to broadcast.
                val recipeDay = CommonVariables.refreshAll(
                    appContext,
                    dateInt
                ) ?: return
                forWater.refreshWithBroadcast(
                    appContext,
                    recipeDay
                )
            }
        } catch (e: Exception) {
            // failures while syncing common variables are ignored
        }
    }

    private suspend fun syncDay(appContext: Context, dateInt: Int): Pair<RecipeJournalDay?, Boolean> {
        // Clears the in-progress flag for this date first, so listeners see it as not syncing even
        // when the method returns early.
        BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
            appContext,
            dateInt,
            false
        )

        // Today's date is never synced here; returning null to false makes executeWork stop before
        // syncCommonVariables.
        if (dateInt == GeneralUtilsHolder.generalUtils.getTodayDateInt()) return null to false

        val recipeDay: RecipeJournalDay?
        try {
            recipeDay = RecipeJournalDay.getDay(
                appContext,
                dateInt
            )
        } catch (e: Exception) {
            LoggerHolder.logger.logException(
                TAG,
                e
            )
            // A load failure is logged and treated as nothing to do.
            return null to false
        }

        // Skips the sync only for a day that exists, is not dirty and has a non-empty guid. For a
        // null day, dirty != true holds but isGuidEmpty() == false does not, so it falls through.
        // A clean day with an empty guid also falls through and is synced.
        if (recipeDay?.dirty != true && recipeDay?.isGuidEmpty() == false) {
            return recipeDay to false
        }

        if (recipeDay == null) {
            // No local day means nothing to send, but true still lets executeWork refresh
            // CommonVariables through refreshAll.
            return null to true
        } else {
            // Marks the date as syncing; the finally block clears the flag even if syncWithServer
            // throws, and that exception then reaches executeWork's outer catch.
            BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
                appContext,
                dateInt,
                true
            )
        }
        try {
            if (RecipeJournalDay.syncWithServer(
                    appContext,
                    recipeDay
                )
            ) {
                // Only a successful sync resets the user-stat cache time to 0L and announces that
                // food was logged for this date.
                val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
                coreDataStore.setUserStatCacheTime(
                    appContext,
                    0L
                )
                BroadcastSupportHolder.broadcastSupport.broadcastFoodLogged(
                    appContext,
                    dateInt
                )
            }
        } finally {
            BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
                appContext,
                dateInt,
                false
            )
        }
        // Returned whether or not syncWithServer reported success, so the follow-up steps run for
        // every dirty or guid-less day that was attempted.
        return recipeDay to true
    }

    companion object {
        /**
         * Log tag shared by every error and exception report in this worker.
         */
        private const val TAG = "FoodJournalSyncService"
    }
}
