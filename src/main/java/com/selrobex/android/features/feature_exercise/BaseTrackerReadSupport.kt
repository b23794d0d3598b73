/*
 * Handles a tracker's activity data: it forwards update broadcasts, records a change of activity
 * source on the server and in the local store, and saves a day's tracker steps and kcal.
 * uploadToServerAndSaveToDb writes the activity entry, brings the day's widget kcal in line, and
 * then saves an ActivitySourceSetting that says whether any step threw.
 */
package com.selrobex.android.features.feature_exercise

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.ActivitySourceSetting
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_network.task.ActivitySourceUpdateServerTask
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.util.BroadcastSupport

object BaseTrackerReadSupport {
    fun broadcastUpdate(ctx: Context, dateInt: Int, minutes: Int, kcal: Int, activitySource: ActivitySource) {
        BroadcastSupport.broadcastUpdate(ctx, dateInt, minutes, kcal, activitySource)
    }

    suspend fun saveActivitySourceToServer(context: Context, source: ActivitySource) {
        val store = WidgetComponentProvider().getUtilityHelper(context)
        val currentActivitySource = store.getActivitySource(context)
        // A source equal to the stored one does nothing. The server task runs before the store is
        // overwritten, so it still receives the previous source.
        if (currentActivitySource != source) {
            ActivitySourceUpdateServerTask(null, null, context, source, currentActivitySource).manageServerActivitySourceUpdate()
            WidgetComponentProvider().getUtilityHelper(context).setActivitySource(context, source.toCustomOrdinal())
            source.setThirdPartyNonFitbitLinkingDate(context)
        }
    }

    suspend fun uploadToServerAndSaveToDb(
        context: Context,
        source: ActivitySource,
        addedDateInt: Int,
        addedSteps: Int,
        addedKcal: Int
    ) {
        var isUnexpectedError = false
        try {
            // If either steps or kcal is zero or negative, the entry is not saved, but the widget
            // kcal check below still runs.
            if (addedSteps > 0 && addedKcal > 0) {
                ActivityEntry.saveExternalActivity(
                    context,
                    addedDateInt,
                    source,
                    addedSteps,
                    addedKcal
                )
            }

            val commonVariablesForDate = CommonVariables.getOrCreateInstance(addedDateInt)
            // keep the widget's activity kcal equal to manual kcal plus the tracker's kcal
            commonVariablesForDate.widgetData?.apply {
                // For example, with activity 500, manual 200 and addedKcal 250, the difference 300
                // does not equal 250, so activity becomes 450, is marked pending and saved. An
                // equal difference leaves the data untouched.
                if (getActivityKcal() - getManualKcal() != addedKcal.toDouble()) {
                    setActivityKcal(getManualKcal() + addedKcal)
                    markPending()
                    saveToStore(context)
                }
            }
        } catch (ex: Exception) {
            // Any exception skips the remaining steps and is not rethrown. Only this flag records
            // it.
            isUnexpectedError = true
        }
        // This runs on both success and failure.
        ActivitySourceSetting(source, addedDateInt, addedSteps, addedKcal, isUnexpectedError)
            .saveToProvider(context)
    }

}
