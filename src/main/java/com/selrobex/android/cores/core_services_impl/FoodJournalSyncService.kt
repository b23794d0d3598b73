/*
 * Runs a background sync of one journal day. enqueueDaySync queues an intent carrying the day's
 * date int, and onHandleWork blocks on executeWork until a coroutine on the IO dispatcher
 * finishes. That coroutine stops when no credentials load; otherwise it runs the bulk update
 * operation, then syncDay, then syncCommonVariables. syncDay may set the need_to_sync_with_fit
 * extra on that same intent, and executeWork reads it afterwards to decide whether to compute
 * macros, save nutrition goals and mark the day as verified.
 */
package com.selrobex.android.cores.core_services_impl

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.TrackingHolder
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation

import app.factories.WidgetComponentProvider
import sync.SyncJob

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FoodJournalSyncService: JobIntentService(), SyncJob {
    /**
     * Picks how to refresh the cached common variables from what syncDay returned. Any exception
     * is swallowed, so this step never stops executeWork.
     */
    private suspend fun syncCommonVariables(
        appContext: Context,
        currentDay: RecipeJournalDay?,
        dateInt: Int
    ){
        val commonVariables = CommonVariables.getOrCreateInstance(dateInt)
        try {
            // A null day arrives when dateInt is not today or when loading gave no day. In that
            // case the variables for dateInt itself are refreshed, and a broadcast is sent only if
            // refreshAll returns a value.
            if (currentDay == null) {
                CommonVariables.refreshAll(appContext, dateInt)?.let { commonVariables.refreshWithBroadcast(appContext, it) }
            } else {
                // syncDay returns a non-null day only when dateInt is today, so today's instance
                // is used here. With invalid widget data only the food energy total is written;
                // otherwise everything is refreshed and broadcast.
                if (!commonVariables.isWidgetDataValid()) {
                    CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).updateFoodKcal(appContext, currentDay.getTotalEnergy())
                } else {
                    CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).let { commonVariablesNew ->
                        CommonVariables.refreshAll(appContext, GeneralUtilsHolder.generalUtils.getTodayDateInt())?.let {
                            commonVariablesNew.refreshWithBroadcast(appContext, it)
                        }
                    }
                }
            }
        } catch (ignored: Exception){

        }
    }

    /**
     * Pushes today's day to the server when it has local changes or no guid. Returns the loaded
     * day, or null when the date is not today or loading fails.
     */
    private suspend fun syncDay(appContext: Context, dateInt: Int, intent: Intent): RecipeJournalDay? {
        var recipeJournalDay: RecipeJournalDay? = null

        // The false status is broadcast before any early return, so listeners get it even for a
        // skipped date.
        BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(appContext, dateInt, false)

        // For example, a request for yesterday returns null here and leaves need_to_sync_with_fit
        // false. executeWork then only refreshes that date's common variables and skips the macro
        // step.
        if (dateInt != GeneralUtilsHolder.generalUtils.getTodayDateInt()) {
            return null
        }

        try {
            recipeJournalDay = RecipeJournalDay.getDay(appContext, dateInt)
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(tag, ex)
            return null
        }

        // a day without local changes that is already up to date needs no sync
        if (recipeJournalDay?.dirty != true && recipeJournalDay?.isGuidEmpty() == false) {
            return recipeJournalDay
        }

        // The flag is set before the null check. So a missing day still sends executeWork into the
        // macro branch if its later reload finds a day.
        intent.putExtra("need_to_sync_with_fit", true)
        if (recipeJournalDay == null) {
            return null
        }

        // The day is returned whether or not this sync succeeds. Only success triggers the
        // broadcasts and the cache reset below.
        val isSucceed = RecipeJournalDay.syncWithServer(appContext, recipeJournalDay)

        if (isSucceed) {
            BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
                appContext,
                dateInt,
                true
            )
            WidgetComponentProvider().getUtilityHelper(appContext).setUserStatCacheTime(appContext, 0L)

            BroadcastSupportHolder.broadcastSupport.broadcastFoodLogged(appContext, dateInt)
            BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
                appContext,
                dateInt,
                false
            )
        }

        return recipeJournalDay
    }

    /**
     * runBlocking with join keeps onHandleWork from returning before the coroutine ends, because
     * JobIntentService treats the work as done once onHandleWork returns.
     */
    override fun executeWork(appContext: Context, intent: Intent) = runBlocking {
        ProcessLifecycleOwner.get().lifecycleScope.launch(
            Dispatchers.IO,
        ) {
            Credentials.load(appContext) ?: return@launch

            // Falls back to today when the intent carries no date.
            val dateInt = intent.getIntExtra("others_date_int", GeneralUtilsHolder.generalUtils.getTodayDateInt())

            try {
                try {
                    // A failing bulk update is reported and rethrown, so the outer catch logs it
                    // and the day sync never runs.
                    BulkUpdateBackgroundOperation.startOperation(appContext)
                } catch (ex: Exception) {
                    LoggerHolder.logger.reportError(
                        FoodJournalSyncService.tag,
                        "BulkUpdateException", ex
                    )
                    throw ex
                }

                val currentDay = syncDay(appContext, dateInt, intent)
                syncCommonVariables(appContext, currentDay, dateInt)

                // The day is read again after syncing, so the macro step works on the stored
                // state. A null result ends the work.
                val updatedDay =
                    RecipeJournalDay.getDay(appContext, dateInt) ?: return@launch

                // Intents built by enqueueDaySync start with this flag false, so it is true only
                // when syncDay set it during this run.
                if (intent.getBooleanExtra("need_to_sync_with_fit", false)) {
                    try {
                        TrackingHolder.tracker.calculateMacros(
                            appContext,
                            updatedDay.getTotal(appContext, AbstractJournalEntry().FAT_ENTRY_VALUE),
                            updatedDay.getTotal(
                                appContext,
                                AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE
                            ),
                            updatedDay.getTotal(
                                appContext,
                                AbstractJournalEntry().PROTEIN_ENTRY_VALUE
                            ),
                            updatedDay.getTotalEnergy(),
                            dateInt
                        )
                    } catch (ignored: Exception) {
                        // A failure here ends the work quietly: nutrition goals are not saved and
                        // the day is not marked verified.
                        return@launch
                    }

                    with(updatedDay.getDayTotalNutrients()) {
                        WidgetComponentProvider().getCoreRepository(appContext).saveNutritionGoals(
                            dateInt, energy, fat, saturatedFat, polyunsaturatedFat, monounsaturatedFat,
                            transFat, protein, carbohydrate, cholesterol, sodium, fiber, sugar,
                            potassium, vitaminA, vitaminC, vitaminD, calcium, iron
                        )
                    }

                    // The day is recorded in the store's list of marked day ints.
                    WidgetComponentProvider().getUtilityHelper(appContext)
                        .addVerifiedDateInt(updatedDay.dateInt, appContext)

                }

            } catch (ex: Exception) {
                LoggerHolder.logger.logException(tag, ex)
            }
        }.join()
    }

    /**
     * Queues an intent for dateInt with the fit flag cleared. A failure to enqueue is only written
     * to the debug log, and only when logging is enabled.
     */
    override fun enqueueDaySync(appContext: Context, dateInt: Int) {
        val intent = android.content.Intent(appContext, FoodJournalSyncService::class.java)
        intent.putExtra("others_date_int", dateInt)
        intent.putExtra("need_to_sync_with_fit", false)
        try {
            JobIntentService.enqueueWork(
                appContext,
                FoodJournalSyncService::class.java,
                FoodJournalSyncService_JobId,
                intent
            )
        } catch (e: Exception) {
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(
                    FoodJournalSyncService.tag,
                    "DA is inspecting exception: ${e.message}"
                )
            }
        }
    }

    companion object {
        /**
         * JobIntentService expects the same job ID each time work is enqueued for this class.
         */
        private val FoodJournalSyncService_JobId = 484861635
        internal const val tag = "FoodJournalSyncService"

    }

    override fun onHandleWork(intent: Intent) {
        executeWork(applicationContext, intent)
    }
}
