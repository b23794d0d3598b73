/*
 * Turns a reminder intent into a posted notification. handleReminderIntent finds the reminder by
 * its local id and loads the current account. It drops the reminder if the config is missing, a
 * skip rule matches, or premium is needed but inactive. Meal-plan reminders also need a ready
 * meal-plan state holding the configured plan. buildNotification makes a notification that opens
 * BottomNavigationActivity, and postNotification posts it under the reminder's local id.
 */
package com.selrobex.android.service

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

import com.selrobex.android.AppContext
import com.selrobex.android.CounterApplication
import com.selrobex.android.DiaryRepository
import com.selrobex.android.Factoid
import com.selrobex.android.NotificationChannelType
import com.selrobex.android.R
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.FoodEntry2
import com.selrobex.android.domain.MealPlan
import com.selrobex.android.domain.MealPlanState
import com.selrobex.android.domain.ReminderItem
import com.selrobex.android.reminders.ReminderSyncManager
import com.selrobex.android.access.AccessChecker
import com.selrobex.android.utils.AppSettings
import com.selrobex.android.utils.DebugLog
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity

class NotificationService : BaseNotificationService(TAG) {

    /**
     * Throws on a null intent, while every other failed lookup or check returns without posting.
     * The extras class loader is set first so parcelable extras unmarshal with this service's
     * classes.
     */
    override fun handleReminderIntent(intent: Intent?) {
        if (intent == null) throw IllegalArgumentException("intent cannot be null when creating notification")
        intent.setExtrasClassLoader(classLoader)
        val localId = intent.getLongExtra("reminder_reminder_local_id", ReminderItem.defaultLocalId())
        val ctx = applicationContext
        val item = ReminderItem.findByLocalId(ctx, localId) ?: return
        val title = item.message
        val cfg = item.config
        // This runs before the account and skip checks, so the reminder reaches the sync manager
        // even when nothing is posted.
        ReminderSyncManager.update(applicationContext, item)
        val profile = loadUserProfile(ctx) ?: return
        if (cfg == null || shouldSkipReminder(ctx, cfg, profile)) return
        if (cfg.requiresPremium() && !checkPremiumAccess(ctx)) return
        var message = cfg.buildMessage(ctx)

        // Premium is checked here even when requiresPremium() is false. The message is rebuilt
        // from a Bundle carrying the plan name under reminder_meal_plan_name, replacing the one
        // built above.
        if (cfg.isMealPlanReminder) {
            if (!checkPremiumAccess(ctx)) return
            val mealPlanState = MealPlanState.load()
            mealPlanState.prepare(ctx)
            val mealPlanId = cfg.getMealPlanId()
            if (!mealPlanState.isReady || !mealPlanState.hasMealPlan(mealPlanId)) return
            val mealPlan = MealPlanState.load().getDetails(mealPlanId, ctx)
            val extras = Bundle()
            extras.putString("reminder_meal_plan_name", mealPlan.getName())
            message = cfg.buildMessage(ctx, extras)
        }
        // The config-built message is passed as the subject (content title), and the reminder's
        // own message as the title, which becomes body text. A null message becomes empty, so a
        // factoid is shown instead.
        val notification = buildNotification(ctx, localId, message, title ?: "", cfg, profile)
        // The assignment replaces any flags the builder set, leaving only auto-cancel so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        postNotification(ctx, localId.toInt(), notification)
    }

    override fun createPlaceholderNotification(context: Context): Notification =
        NotificationCompat.Builder(context, NotificationChannelType.Others.channelId).build()

    override fun getNotificationId(): Int = 10000

    /**
     * Returns the cached account when present, or else syncs once and rereads it. Any exception
     * during sync yields null, which makes the caller drop the reminder.
     */
    private fun loadUserProfile(context: Context): Account? {
        val userId = AppSettings.currentUserId()
        val manager = DiaryRepository.forUser(userId)
        manager.attach(context, DiaryRepository.createManager(context, userId))
        var account: Account? = manager.account
        if (account != null) return account
        try {
            manager.sync(context, DiaryRepository.createFetcher(context, true), true)
            account = manager.account
        } catch (ex: Exception) {
            account = null
        }

        return account
    }

    /**
     * True only when the current user has a meal plan and the config yields at least one entry for
     * it. A missing plan or any exception gives false.
     */
    private fun hasPendingMealPlan(context: Context, cfg: ReminderItem.ReminderConfig): Boolean {
        try {
            val mealPlan = MealPlan.find(context, AppSettings.currentUserId())
            val entries = mealPlan?.let { cfg.getEntriesFor(it) } ?: arrayOf<FoodEntry2>()
            return entries.isNotEmpty()
        } catch (ex: Exception) {
            return false
        }
    }

    private fun checkPremiumAccess(context: Context): Boolean {
        AccessChecker.refresh(context)
        return AppContext.getPremiumManager().isActive
    }

    /**
     * Only the first weight entry is compared, and an absent or empty list counts as not owned.
     */
    private fun isOwnedByCurrentUser(account: Account): Boolean {
        val entries = account.getWeightEntries()
        return entries != null && entries.isNotEmpty() && entries[0].userId == AppSettings.currentUserId()
    }

    /**
     * A true result suppresses the reminder. When the meal-plan check applies, its answer is final
     * and the owner check is never reached.
     */
    private fun shouldSkipReminder(context: Context, cfg: ReminderItem.ReminderConfig?, account: Account): Boolean {
        if (cfg == null) return false
        if (cfg.needsMealPlanCheck()) return hasPendingMealPlan(context, cfg)
        return cfg.needsOwnerCheck() && isOwnedByCurrentUser(account)
    }

    private fun buildNotification(context: Context, localId: Long, subject: String?, title: String, cfg: ReminderItem.ReminderConfig, account: Account): Notification {
        var message = title
        var toneOfVoice = "custom"
        // When the body text is empty, a random factoid supplies it, and its tone of voice
        // replaces the default custom in the intent extras.
        val showBanner = if (!TextUtils.isEmpty(message)) {
            message
        } else {
            val ix = Factoid.Factoids.randomIndex()
            if (CounterApplication.isInspecting()) {
                DebugLog.info(TAG, "DA is inspecting reminder, tone of voice index: $ix")
            }
            val factoid = Factoid.fromIndex(ix)
            toneOfVoice = factoid.getToneOfVoice()
            factoid.getMessage(context, cfg)
        }
        val intent = Intent()
        intent.data = Uri.parse(NOTIFICATION_URI_PREFIX + localId)
        intent.setClass(context, BottomNavigationActivity::class.java)
        intent.putExtra("others_is_from_news_feed", true)
        intent.putExtra("reminder_reminder_type", cfg.getReminderType())
        intent.putExtra("reminder_reminder_message_type", toneOfVoice)
        // With CLEAR_TOP and SINGLE_TOP, an existing BottomNavigationActivity receives this intent
        // instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtras(cfg.getExtras(account))

        // Flag whenever either a new PendingIntent needs to be created,
        //  or to replace the extras of an existing one with the extras
        //  of this Intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT
        // Every reminder shares request code 0, so the per-id data URI keeps their PendingIntents
        // distinct. FLAG_UPDATE_CURRENT then refreshes the extras for the same id only.
        val pending = PendingIntent.getActivity(context, 0, intent, flags)
        val builder = NotificationCompat.Builder(context, cfg.getChannelType().channelId)
        builder.setSmallIcon(R.drawable.ic_fs_keyhole_white_24px)
        builder.setContentTitle(subject)
        builder.setContentText(showBanner)
        builder.setContentIntent(pending)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(showBanner)
        builder.setStyle(style)
        builder.setColor(ContextCompat.getColor(context, R.color.bg_primary_selrobex))

        return builder.build()
    }

    private fun postNotification(context: Context, notificationId: Int, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        private val TAG = "NotificationService"

        private val NOTIFICATION_URI_PREFIX = "notification://id"
    }
}
