package com.selrobex.android.cores.core_services_impl

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IReminderType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.DomainObjectFactory
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.model.ToneOfVoice
import com.selrobex.android.cores.core_network.task.NotificationChannelFactory
import com.selrobex.android.cores.core_network.task.PremiumOperationTask
import com.selrobex.android.cores.core_network.task.TaskInitializer

import app.factories.WidgetComponentProvider

import kotlinx.coroutines.runBlocking

import navigation.ActivityClassProvider

class NotificationService : IntentService(TAG) {

    private suspend fun createNotification(
        context: Context,
        reminderLocalId: Long,
        reminderTitle: String,
        reminderDescription: String?,
        reminderType: IReminderType,
        localAccount: Account
    ): Notification {
        // An empty or null description falls back to the default tone text and its analytics name.
        // Otherwise the user's own text is sent as "custom".
        var toneOfVoiceDescription = reminderDescription
        val toneOfVoiceIdentifier: String
        if (toneOfVoiceDescription.isNullOrEmpty()) {
            val customOrdinal = ToneOfVoice.NoTone.customOrdinal
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(TAG, "DA is inspecting reminder, tone of voice index: $customOrdinal")
            }
            val toneOfVoice = ToneOfVoice.fromCustomOrdinal(customOrdinal)
            toneOfVoiceIdentifier = toneOfVoice.toAnalyticsString()
            toneOfVoiceDescription = toneOfVoice.toString(context, reminderType)
        } else {
            toneOfVoiceIdentifier = "custom"
        }
        val notificationIntent = Intent()
        // The data URI is unique per reminder. PendingIntent matching ignores extras, and every
        // reminder uses request code 0, so without it each reminder's FLAG_UPDATE_CURRENT would
        // overwrite the extras of the others.
        notificationIntent.data = Uri.parse("$NOTIFICATION_URI$reminderLocalId")
        notificationIntent.setClass(context, ActivityClassProvider.getStartActivityClass())
        notificationIntent.putExtra("others_is_from_news_feed", true)
        notificationIntent.putExtra("reminder_reminder_type", reminderType.customOrdinal)
        notificationIntent.putExtra("reminder_reminder_message_type", toneOfVoiceIdentifier)
        // CLEAR_TOP with SINGLE_TOP reuses an existing start activity instead of stacking a new
        // one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        reminderType.getGoToActivityIntent(context, localAccount)
            .also {
                // These extras are added last, so they replace any earlier extra with the same
                // key.
                notificationIntent.putExtras(it)
            }
        // Android 12 and later require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is added only on those versions.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // The channel id comes from the reminder type and must match a channel created in
        // createChannels.
        val builder = NotificationCompat.Builder(
            context, reminderType.fsNotificationChannel.channelId
        )
            .setSmallIcon(R.drawable.ic_f_logo_trans)
            .setContentTitle(reminderTitle)
            .setContentText(toneOfVoiceDescription)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(toneOfVoiceDescription))
            .setColor(ContextCompat.getColor(context, R.color.new_dark_blue))
        return builder.build()
    }

    /**
     * The account is looked up in the cached CommonVariables first, then in the locally saved
     * copy, and last through loadAccount. An account from loadAccount is saved locally for next
     * time. Any exception yields null.
     */
    private suspend fun getFullAccount(context: Context): Account? {
        val dateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val commonVariables = CommonVariables
            .getOrCreateInstance(dateInt)
            .also { commonVariable ->
                CommonVariables.loadFromStoreWithoutBroadcast(context, dateInt)?.let {
                    commonVariable.refreshWithoutBroadcast(context, it)
                }
            }
        commonVariables.account?.let { return it }

        return try {
            var localAccount = loadFromLocalAccount(context)

            if (localAccount == null) {
                localAccount = CommonVariables.hardRefreshAccount(context) ?: return null
                localAccount.saveToStore(context)
                commonVariables.setAccountAndNotify(context, localAccount, true)
            } else {
                commonVariables.setAccountAndNotify(context, localAccount, true)
            }
            commonVariables.account
        } catch (e: Exception) {
            LoggerHolder.logger.debug(TAG, "Account refresh failed, reminder not shown: $e")
            null
        }
    }

    /**
     * @param [reminderType] must be a meal type
     * @return the entries of [recipeJournalDay] for the meal of [reminderType]
     * @throws IllegalStateException if [reminderType] is not a meal type
     */
    private fun getMealEntries(
        recipeJournalDay: RecipeJournalDay,
        reminderType: IReminderType
    ): Array<RecipeJournalEntry> {
        return when {
            reminderType.isMealType -> {
                recipeJournalDay.getEntriesForMeal(reminderType.mealType!!)
            }
            else -> throw IllegalStateException("unknown ReminderItem getMealEntries")
        }
    }

    /**
     * Any failure while loading the day counts as "not logged", so the reminder is still shown.
     */
    private fun hasEntriesForMeal(context: Context, reminderType: IReminderType): Boolean {
        return try {
            val recipeJournalDay =
                RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
            val recipeJournalEntries = recipeJournalDay
                ?.let { getMealEntries(it, reminderType) }
                ?: emptyArray()
            recipeJournalEntries.isNotEmpty()
        } catch (e: Exception) { false }
    }

    /**
     * User settings are loaded before the premium flag is read.
     */
    private suspend fun isPremiumUser(context: Context): Boolean {
        PremiumOperationTask.loadUserSettings(context)

        return PremiumStatusManager.getInstance().isPremium()
    }

    private fun isMealAlreadyLogged(context: Context, reminderType: IReminderType?): Boolean {
        return when {
            reminderType == null -> false
            reminderType.isMealType -> {
                hasEntriesForMeal(context, reminderType)
            }
            else -> false
        }
    }

    /**
     * Only the first entry is compared with today's date.
     */
    private fun isTodayEntry(fullAccount: Account) : Boolean {
        val entriesArray = fullAccount.getEntityArray()
        return (entriesArray.isNotEmpty()
                && entriesArray[0].dateInt == GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    private suspend fun shouldCancelWeightNotification(context: Context, reminderType: IReminderType?) : Boolean {
        when {
            reminderType == null -> return false
            !reminderType.isWeightType -> return false
            else -> {
                val fullAccount = getFullAccount(context)
                if (fullAccount?.let { isTodayEntry(it) } == true) return true
            }
        }
        return false
    }

    private suspend fun loadFromLocalAccount(context: Context): Account? {
        // The saved copy is the one saveToStore wrote in getFullAccount.
        val restoredAccount = Account()
        return if (restoredAccount.loadFromStore(context) == true) restoredAccount else null
    }

    private fun showNotification(
        context: Context,
        reminderLocalId: Int,
        notification: Notification
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
        (notificationManager as NotificationManager)
            .notify(reminderLocalId, notification)
    }

    override fun onHandleIntent(intent: Intent?) {
        val context = applicationContext
        // Channels are created before anything is posted. On versions with channels, a
        // notification whose channel does not exist is not shown.
        createChannels(context)
        // onHandleIntent already runs on the service's worker thread, so blocking here does not
        // block the main thread.
        runBlocking {
            startOperation(intent)
        }
    }

    suspend fun startOperation(intent: Intent?) {
        if (intent == null) throw IllegalArgumentException("intent cannot be null when creating notification")
        intent.setExtrasClassLoader(classLoader)
        // A missing id reads as -1. If no reminder is found, the method returns before
        // rescheduling or showing anything.
        val reminderLocalId =
            intent.getLongExtra(
                "reminder_reminder_local_id",
                -1
            )
        val context = applicationContext
        val reminderItem =
            ReminderItem.getReminderById(
                context,
                reminderLocalId
            ) ?: return
        val reminderDescription = reminderItem.description
        val reminderType = reminderItem.reminderType

        // The next alarm is scheduled before any early return, so a reminder skipped today still
        // fires next time.
        AlarmManagerHelper.scheduleReminder(applicationContext, reminderItem)

        // Nothing is shown when a meal reminder's meal already has entries today or a weight
        // reminder's weight is already recorded today.
        if (reminderType == null ||
                    isMealAlreadyLogged(context, reminderType)
                            || (shouldCancelWeightNotification(context, reminderType))
        ) return


        // Custom meal reminders are shown only to premium users.
        if (reminderType.isCustomMealType && !isPremiumUser(context)) return

        var notificationTitle = reminderType.getNotificationTitle(context)
        if (reminderType.isMealPlanType) {
            if (!isPremiumUser(context)) return
            val mobileApiMealPlanCollection = MealPlanCollections.getInstance()
            mobileApiMealPlanCollection.loadPlans(context)

            val dateToCheckFor = reminderType.mealPlanWeekToCheck
            // The reminder is dropped unless a meal plan exists for the day returned by
            // getMealPlanWeekToCheck.
            if (!mobileApiMealPlanCollection.hasMealPlans()
                || !mobileApiMealPlanCollection.hasPlanForDay(dateToCheckFor)
            ) return

            val planSummary = MealPlanCollections
                .getInstance()
                .getPlanSummary(dateToCheckFor, context)
            val params = Bundle()
            params.putString("reminder_meal_plan_name", planSummary.name)
            notificationTitle = reminderType.getNotificationFiresTitleWithParams(
                context, params
            )
        }
        // Without a saved local account, no notification is shown.
        val account = loadFromLocalAccount(context)
        if (account == null)  {
            return
        }

        createNotification(
            context,
            reminderLocalId,
            notificationTitle,
            reminderDescription ?: "",
            reminderType,
            account
        ).also {
            // Assigning flags replaces any flags set by the builder. Auto-cancel removes the
            // notification when it is tapped.
            it.apply { flags = Notification.FLAG_AUTO_CANCEL }
        }.also { showNotification(context, reminderLocalId.toInt(), it) }
    }

    protected fun createChannel(context: Context, eachChannel: FSNotificationChannels): NotificationChannel {
        val channelName: String = eachChannel.getChannelName(context)
        TaskInitializer.prepare()
        val channel = NotificationChannelFactory.createNotificationChannel(
            eachChannel.channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = channelName
        return channel
    }

    protected fun createChannels(context: Context) {
        // Below this level there are no notification channels, so nothing is created.
        if (!GeneralUtilsHolder.generalUtils.isAtLeastOreo()) return
        // Create channels for notifications
        for (channels in FSNotificationChannels.values()) {
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(
                createChannel(context, channels)
            )
        }
    }

    companion object {
        private const val TAG = "NotificationService"

        private const val NOTIFICATION_URI = "notification://id"
    }
}
