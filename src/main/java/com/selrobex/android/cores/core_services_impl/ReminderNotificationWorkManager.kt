/*
 * A WorkManager coroutine worker that posts the notification for one stored reminder, found by the
 * local id in its input data. It first reschedules that reminder's alarm. It then loads the
 * account from the shared daily variables, fetching it from the server when none is cached. It
 * drops the notification when today's journal already has entries for a meal reminder's meal, or
 * when the account's first weight entry is dated today. Custom-meal and meal-plan reminders also
 * need premium status, and meal-plan reminders need a plan for the checked day. Tapping the
 * notification opens the start activity with extras describing the reminder.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IReminderType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.model.ToneOfVoice
import com.selrobex.android.cores.core_network.task.PremiumOperationTask
import navigation.ActivityClassProvider

class ReminderNotificationWorkManager(
    applicationContext: Context,
    params: WorkerParameters
) : BaseNotificationCoroutineWorker(applicationContext, params) {
    /**
     * Getter that returns the same constant on every read; it is used only as the id of the
     * foreground notification, not of reminder notifications.
     */
    val notificationId: Int
        get() = 50_000

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Channels must exist on Oreo and later before a notification is built on one, so they are
        // created here as well as when the reminder runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(applicationContext)
        }
        val notification = NotificationCompat.Builder(
            applicationContext,
            FSNotificationChannels.Others.channelId
        ).apply {
            setSmallIcon(R.drawable.ic_notification)
            setColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.notification_accent
                )
            )
        }.build()

        // The constructor that takes a foreground service type exists from Q; earlier versions use
        // the two-argument form with no declared type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(notificationId, notification)
        }
    }

    /**
     * The intent is ignored; the reminder to show comes from the worker's input data.
     */
    override suspend fun handleIntent(intent: Intent) {
        runReminderOperation()
    }

    private suspend fun runReminderOperation() {
        val ctx = applicationContext
        createNotificationChannels(ctx)
        // Falls back to -1 when the key is missing; startOperation returns without doing anything
        // if no reminder is found for the id.
        val reminderLocalId = inputData.getLong(
            "reminder_reminder_local_id",
            -1L
        )
        startOperation(reminderLocalId)
    }

    override fun getNotificationIntent(): Intent = Intent()

    private suspend fun createNotification(
        context: Context,
        reminderLocalId: Long,
        reminderTitle: String?,
        reminderDescription: String?,
        reminderType: IReminderType,
        localAccount: Account
    ): Notification {
        // With a null or empty description, the collapsed text is the NoTone message for this
        // reminder type and the analytics label comes from that tone. Otherwise the description
        // itself is the text and the label is "custom".
        val toneOfVoiceData = if (TextUtils.isEmpty(reminderDescription)) {
            val index = ToneOfVoice.NoTone.customOrdinal
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(
                    "NotificationService",
                    "DA is inspecting reminder, tone of voice index: $index"
                )
            }
            val toneOfVoice = ToneOfVoice.fromCustomOrdinal(index)
            val notificationFiresText = toneOfVoice.toString(context, reminderType)
            Pair(notificationFiresText, toneOfVoice.toAnalyticsString())
        } else {
            reminderDescription to "custom"
        }
        val reminderTotalText = toneOfVoiceData.first
        val reminderTypeTone = toneOfVoiceData.second
        val notificationIntent = Intent().apply {
            data = Uri.parse("notification://id$reminderLocalId")
            setClass(context, ActivityClassProvider.getStartActivityClass())
            putExtra("others_is_from_news_feed", true)
            putExtra(REMINDER_TYPE, reminderType.customOrdinal)
            putExtra(REMINDER_MESSAGE_TYPE, reminderTypeTone)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Added after the other extras, so a key the reminder type supplies with the same name
            // overwrites the value put above.
            putExtras(reminderType.getGoToActivityIntent(context, localAccount))
        }

        val contentIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(
            context,
            reminderType.fsNotificationChannel.channelId
        ).apply {
            setSmallIcon(R.drawable.ic_notification)
            setContentTitle(reminderTitle)
            setContentText(reminderTotalText)
            setContentIntent(contentIntent)
            // The expanded text is always the raw description, which is empty when the reminder
            // has none, while the collapsed text may be the tone message.
            setStyle(NotificationCompat.BigTextStyle().bigText(reminderDescription))
            setColor(
                ContextCompat.getColor(
                    context,
                    R.color.notification_accent
                )
            )
        }.build()
    }

    /**
     * Registers a channel for every FSNotificationChannels entry; registering an existing channel
     * id again is allowed, so repeated calls are harmless.
     */
    private fun createNotificationChannels(ctx: Context) {
        if (GeneralUtilsHolder.generalUtils.isAtLeastOreo()) {
            for (entry in FSNotificationChannels.values()) {
                val notificationManager =
                    ctx.getSystemService(NotificationManager::class.java) as NotificationManager
                val channel = buildNotificationChannel(ctx, entry)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    private suspend fun getFullAccount(ctx: Context): Account? {
        val todayDateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        // Takes today's shared instance and refreshes it from storage without broadcasting, so a
        // cached account saved elsewhere is picked up.
        val variables = CommonVariables.getOrCreateInstance(todayDateInt)
        val newVars = CommonVariables.loadFromStoreWithoutBroadcast(ctx, todayDateInt)
        if (newVars != null) variables.refreshWithoutBroadcast(ctx, newVars)
        val serverAccount = variables.account
        if (serverAccount != null) return serverAccount
        // No cached account yet: fetch it and store it in the shared variables
        try {
            val fetchedAccount = CommonVariables.hardRefreshAccount(ctx)
            // The fetched account is stored in the shared variables with the notify flag set, and
            // the stored value is what gets returned.
            variables.setAccountAndNotify(ctx, fetchedAccount, true)
            return variables.account
        } catch (e: Exception) {
            LoggerHolder.logger.debug(
                "NotificationService",
                "Account refresh failed, reminder not shown: $e"
            )
        }
        // Reached only after the fetch failed, so serverAccount is null here and startOperation
        // skips the reminder.
        return serverAccount
    }

    private fun getMealEntries(
        day: RecipeJournalDay,
        reminderType: IReminderType
    ): Array<RecipeJournalEntry> =
        if (reminderType.isMealType) {
            day.getEntriesForMeal(reminderType.mealType!!)
        } else {
            // Only meal-type reminders reach this; any other type throws, and hasMealEntries turns
            // that into "no entries".
            throw IllegalStateException("unknown ReminderItem getMealEntries")
        }

    private fun hasMealEntries(
        ctx: Context,
        reminderType: IReminderType
    ): Boolean {
        // Stays empty when there is no journal day for today or any step throws, so in those cases
        // the reminder is shown.
        var mealEntries = arrayOf<RecipeJournalEntry>()

        try {
            val todayDateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            val day = RecipeJournalDay.getDay(ctx, todayDateInt)
            if (null != day) {
                mealEntries = getMealEntries(day, reminderType)
            }
        } catch (e: Exception) {
        }
        return mealEntries.isNotEmpty()
    }

    private suspend fun isPremiumUser(context: Context): Boolean {
        // User settings are loaded before the status is read, so the check reflects the freshly
        // loaded settings.
        PremiumOperationTask.loadUserSettings(context)
        return PremiumStatusManager.getInstance().isPremium()
    }

    private fun hasWeightEntryToday(localAccount: Account): Boolean {
        val entityArray = localAccount.entityArray
        return if (entityArray.isEmpty()) {
            false
        } else {
            val todayDateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            // Only the first element of the array is compared with today; later entries are not
            // checked.
            val weightEntryDate = entityArray[0].dateInt
            weightEntryDate == todayDateInt
        }
    }

    private fun updateReminderItem(reminderItem: ReminderItem) {
        AlarmManagerHelper.scheduleReminder(applicationContext, reminderItem)
    }

    private fun shouldSkipReminder(
        ctx: Context,
        reminderType: IReminderType?,
        localAccount: Account
    ): Boolean {
        // No type means nothing to check, so the reminder is not skipped; startOperation already
        // returns earlier for a null type.
        if (null == reminderType) return false

        return when {
            reminderType.isMealType -> {
                hasMealEntries(ctx, reminderType)
            }
            reminderType.isWeightType -> {
                hasWeightEntryToday(localAccount)
            }
            else -> false
        }
    }

    private fun showNotification(
        ctx: Context,
        notificationId: Int,
        notification: Notification
    ) {
        val notificationManager = ctx.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    private suspend fun startOperation(reminderLocalId: Long) {
        val ctx = applicationContext
        val reminderItem = ReminderItem.getReminderById(ctx, reminderLocalId) ?: return
        val reminderType = reminderItem.reminderType
        val localAccount = getFullAccount(ctx)
        val params = Bundle()
        // Rescheduling happens before the null and skip checks, so the alarm is re-armed even when
        // no notification is posted.
        updateReminderItem(reminderItem)
        if (reminderType == null || localAccount == null) return

        if (shouldSkipReminder(ctx, reminderType, localAccount)) return

        // Custom meal reminders are shown only to premium users.
        if (reminderType.isCustomMealType && !isPremiumUser(ctx)) return

        // Meal-plan reminders need premium status and a stored plan for the day from
        // mealPlanWeekToCheck. The plan summary's name goes into params so the title can include
        // it.
        if (reminderType.isMealPlanType) {
            val isPremium = isPremiumUser(ctx)
            if (!isPremium) return
            val mealPlanCollections = MealPlanCollections.getInstance()
            mealPlanCollections.loadPlans(ctx)
            val rdi = reminderType.mealPlanWeekToCheck
            val hasMealPlan =
                mealPlanCollections.hasMealPlans() && mealPlanCollections.hasPlanForDay(rdi)
            if (!hasMealPlan) return
            val summary =
                MealPlanCollections.getInstance().getPlanSummary(rdi, ctx).name
            params.putString(MEAL_PLAN_NAME, summary)
        }

        // params is an empty Bundle for every type other than meal-plan reminders.
        reminderType.getNotificationFiresTitleWithParams(ctx, params).let { notificationFiresTitle ->
            val notificationFiresDescription = reminderItem.description ?: ""
            createNotification(
                ctx,
                reminderLocalId,
                notificationFiresTitle,
                notificationFiresDescription,
                reminderType,
                localAccount
            ).let {
                // Assigning replaces any flags the builder set; auto-cancel dismisses the
                // notification when it is tapped.
                it.flags = Notification.FLAG_AUTO_CANCEL
                // The notification id is the reminder id truncated to Int, so firing the same
                // reminder again replaces its earlier notification instead of adding another.
                showNotification(ctx, reminderLocalId.toInt(), it)
            }
        }
    }


    /**
     * Extra keys read by the start activity to learn which reminder type and message tone opened
     * it, plus the params key for the meal plan name.
     */
    companion object {
        private const val REMINDER_TYPE = "reminder_reminder_type"
        private const val REMINDER_MESSAGE_TYPE = "reminder_reminder_message_type"
        private const val MEAL_PLAN_NAME = "reminder_meal_plan_name"
    }
}
