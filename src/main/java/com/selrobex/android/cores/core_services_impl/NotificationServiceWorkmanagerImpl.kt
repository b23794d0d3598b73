/*
 * Shows the notification for a scheduled reminder when the background worker runs. The reminder id
 * travels from the worker's input data into an Intent, and handleIntent reads it back.
 * handleIntent loads the reminder and schedules its next alarm, then returns early if the account
 * is missing, the meal or weight is already logged today, or a premium-only reminder fires for a
 * non-premium user. Otherwise createNotification builds a notification that opens the start
 * activity, and showNotification posts it under the reminder's id. Account, premium and meal-plan
 * data come from shared singletons that are refreshed before they are read.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.WorkerParameters
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IReminderType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.model.ToneOfVoice
import com.selrobex.android.cores.core_network.task.PremiumOperationTask
import navigation.ActivityClassProvider
import com.selrobex.android.R.color as ServicesColors
import com.selrobex.android.R.drawable as ServicesDrawables

class NotificationServiceWorkmanagerImpl(applicationContext: Context, parameters: WorkerParameters) :
    BaseNotificationCoroutineWorker(applicationContext, parameters) {

    companion object {
        private const val TAG = "NotificationWorker"
        private const val NOTIFICATION_URI_PREFIX = "notification://id"
    }

    /**
     * Copies the reminder id from the worker input into an extra under the same key that
     * handleIntent reads; a missing input value becomes -1.
     */
    override fun getNotificationIntent(): Intent {
        val reminderId = inputData.getLong("reminder_reminder_local_id", -1)
        return Intent().putExtra("reminder_reminder_local_id", reminderId)
    }

    override suspend fun handleIntent(intent: Intent) {
        val reminderLocalId = intent?.getLongExtra("reminder_reminder_local_id", -1) 
            ?: throw IllegalArgumentException("intent cannot be null when creating notification")
        val context = applicationContext
        
        // An unknown id (including the -1 default) finds no reminder, so nothing is scheduled or
        // shown.
        val reminderItem = ReminderItem.getReminderById(context, reminderLocalId) ?: return
        val reminderDescription = reminderItem.getDescription()
        val reminderType = reminderItem.getReminderType()
        
        // Rescheduling happens before every skip check, so the next occurrence is still booked
        // when this one is suppressed or the account lookup fails.
        AlarmManagerHelper.scheduleReminder(context, reminderItem)
        
        // A null account here means neither the cached nor the fetched account was available, and
        // the reminder is skipped below.
        val fullAccount = getFullAccount(context)
        
        // Check if we should show the notification
        if (reminderType == null || fullAccount == null || isAlreadyLogged(context, reminderType, fullAccount)) {
            return
        }
        
        // Handle premium checks for custom meal types
        if (reminderType.isCustomMealType && !isPremiumUser(context)) {
            return
        }
        
        // This default title is kept for every type except meal-plan reminders, which replace it
        // with a title that names the plan.
        var title = reminderType.getNotificationTitle(context)
        
        // Handle meal plan type
        if (reminderType.isMealPlanType) {
            // Meal-plan reminders are premium-only; the premium settings are reloaded on each
            // call, so this check reaches the network layer again.
            if (!isPremiumUser(context)) {
                return
            }
            
            val mealPlanCollections = MealPlanCollections.getInstance()
            mealPlanCollections.loadPlans(context)
            
            // The same week value selects both the day that must have a plan and the summary whose
            // name goes into the title bundle.
            val weekToCheck = reminderType.mealPlanWeekToCheck
            if (!mealPlanCollections.hasMealPlans() || !mealPlanCollections.hasPlanForDay(weekToCheck)) {
                return
            }
            
            val mealPlanItem = MealPlanCollections.getInstance().getPlanSummary(weekToCheck, context)
            val mealPlanBundle = Bundle().apply {
                putString("reminder_meal_plan_name", mealPlanItem.name)
            }
            title = reminderType.getNotificationFiresTitleWithParams(context, mealPlanBundle)
        }
        
        val description = reminderDescription ?: ""
        
        val notification = createNotification(
            context = context,
            reminderLocalId = reminderLocalId,
            reminderTitle = title,
            reminderDescription = description,
            reminderType = reminderType,
            localAccount = fullAccount
        )
        
        // Assigning the flags instead of or-ing them makes FLAG_AUTO_CANCEL the only flag set, so
        // tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // Posting under the reminder id means a second firing of the same reminder replaces the
        // earlier notification rather than adding another.
        showNotification(context, reminderLocalId.toInt(), notification)
    }

    /**
     * Chooses the body text and analytics label, builds the tap intent, and assembles the
     * notification on the channel given by the reminder type.
     */
    private suspend fun createNotification(
        context: Context,
        reminderLocalId: Long,
        reminderTitle: String,
        reminderDescription: String,
        reminderType: IReminderType,
        localAccount: Account
    ): Notification {
        val reminderMessageType: String
        val message: String
        
        // With no user-written description, the text comes from the Factoids tone of voice and its
        // analytics string becomes the message type; otherwise the description is shown as is and
        // labelled "custom".
        if (TextUtils.isEmpty(reminderDescription)) {
            val randomToneOfVoiceTypeInt = ToneOfVoice.Factoids.customOrdinal
            
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(TAG, "DA is inspecting reminder, tone of voice index: $randomToneOfVoiceTypeInt")
            }
            
            val toneOfVoice = ToneOfVoice.fromCustomOrdinal(randomToneOfVoiceTypeInt)
            reminderMessageType = toneOfVoice.toAnalyticsString()
            message = toneOfVoice.toString(context, reminderType)
        } else {
            reminderMessageType = "custom"
            message = reminderDescription
        }
        
        val notificationIntent = Intent().apply {
            data = Uri.parse(NOTIFICATION_URI_PREFIX + reminderLocalId)
            setClass(context, ActivityClassProvider.getStartActivityClass())
            putExtra("others_is_from_news_feed", true)
            putExtra("reminder_reminder_type", reminderType.customOrdinal)
            putExtra("reminder_reminder_message_type", reminderMessageType)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Extras from the reminder type are added last, so any key they share with the extras
            // set above replaces those values.
            putExtras(reminderType.getGoToActivityIntent(context, localAccount))
        }
        
        // Use immutable pending intents where required
        val pendingIntentFlags = if (GeneralUtilsHolder.generalUtils.isAtLeastMarshmallow()) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        
        val goToActivityPendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            pendingIntentFlags
        )
        
        // Both the short text and the expanded BigTextStyle show the same message, so long text
        // can be read when the notification is expanded.
        val notificationBuilder = NotificationCompat.Builder(context, reminderType.fsNotificationChannel.channelId)
            .setSmallIcon(ServicesDrawables.notificationIcon)
            .setContentTitle(reminderTitle)
            .setContentText(message)
            .setContentIntent(goToActivityPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(context, ServicesColors.notificationAccent))
        
        return notificationBuilder.build()
    }

    /**
     * Returns the account held in today's shared variables, first refreshing them from the stored
     * snapshot when one exists; if that leaves no account, fetches it and stores it with a
     * notification to listeners.
     */
    private suspend fun getFullAccount(context: Context): Account? {
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val variables = CommonVariables.getOrCreateInstance(today)
        CommonVariables.loadFromStoreWithoutBroadcast(context, today)?.let { variables.refreshWithoutBroadcast(context, it) }
        var account: Account? = variables.account
        
        if (account == null) {
            // Load the account if it is not available yet
            try {
                val fetchedAccount = CommonVariables.hardRefreshAccount(context)
                variables.setAccountAndNotify(context, fetchedAccount, true)
                account = variables.account
            } catch (e: Exception) {
                // A null account makes the caller skip the notification
                LoggerHolder.logger.debug(TAG, "Account refresh failed, reminder not shown: $e")
            }
        }
        
        return account
    }

    /**
     * Only meal-type reminders are valid here; any other type throws, which hasMealEntries turns
     * into false.
     */
    private fun getMealEntries(journalDay: RecipeJournalDay, reminderType: IReminderType): Array<RecipeJournalEntry> {
        return if (reminderType.isMealType) {
            // Get meal entries from journal for specific meal type
            journalDay.getEntriesForMeal(reminderType.mealType!!)
        } else {
            throw IllegalStateException("unknown ReminderItem getMealEntries")
        }
    }

    /**
     * Looks up today's journal and reports whether it has entries for the reminder's meal; no
     * journal, an empty entry list or any exception counts as not logged.
     */
    private fun hasMealEntries(context: Context, reminderType: IReminderType): Boolean {
        return try {
            val journalDay = RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
            val mealEntries = journalDay?.let { getMealEntries(it, reminderType) } ?: arrayOf()
            mealEntries.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Loads the user settings before reading the shared premium flag, so the answer reflects the
     * latest settings rather than a stale cached value.
     */
    private suspend fun isPremiumUser(context: Context): Boolean {
        // Refresh premium status before reading it
        PremiumOperationTask.loadUserSettings(context)
        return PremiumStatusManager.getInstance().isPremium()
    }

    /**
     * Compares only the first element's date with today; an empty array means no weight has been
     * logged.
     */
    private fun hasWeightEntryToday(fullAccount: Account): Boolean {
        val entityArray = fullAccount.getEntityArray()
        return entityArray.isNotEmpty() && entityArray[0].getDateInt() == GeneralUtilsHolder.generalUtils.getTodayDateInt()
    }

    /**
     * Decides whether the reminder would be redundant: meal reminders check today's journal,
     * weight reminders check the account's first entry, and every other type is never treated as
     * logged.
     */
    private fun isAlreadyLogged(context: Context, reminderType: IReminderType?, fullAccount: Account): Boolean {
        return when {
            reminderType == null -> false
            reminderType.isMealType -> hasMealEntries(context, reminderType)
            reminderType.isWeightType -> hasWeightEntryToday(fullAccount)
            else -> false
        }
    }

    private fun showNotification(context: Context, reminderLocalId: Int, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(reminderLocalId, notification)
    }
}
