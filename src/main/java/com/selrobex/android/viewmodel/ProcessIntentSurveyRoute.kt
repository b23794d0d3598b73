/*
 * Decides whether to show the reminders opt-in after a save, then routes. It passes the stored log
 * count, the due-reminder check run on the dispatcher from t0_2.b(), the constant 2 and the
 * already-shown flag to DiaryPromptResolver.matchesScanCount.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import com.selrobex.android.DataStoreManager
import com.selrobex.android.ui.sfs_trial.DiaryPromptResolver
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext

suspend fun FoodCaptureDisplayComposableViewModel.processIntentSurveyRoute(surveyIntent: Intent) {
    val dataStore = dataStoreManager
    val logCount = dataStore.getFoodLogCountReminderOptIn(appContext)
    val remindersDue = withContext(t0_2.b()) {
        ReminderNotificationManager.hasDueReminders(appContext)
    }
    val hasShownOptIn = dataStore.hasShownRemindersOptIn()
    val shouldShowOptIn = DiaryPromptResolver.matchesScanCount(logCount, 2, remindersDue, hasShownOptIn)
    val stampedIntent = accessBuildIntentDataBeforeSaveFood(surveyIntent)
    accessRouteAfterSaving(stampedIntent, shouldShowOptIn)
}
