/*
 * Each send first picks a context: the caller's, else the application context kept by
 * register(Context). With neither, the event is dropped. It then builds an Intent from an action
 * and optional extras and queues it on the process's LocalBroadcastManager. Many public methods
 * are aliases, and many different events share one action, so a receiver often cannot tell which
 * method fired; the extras, when present, are its only clue. register(Context) should run at
 * startup before any send or unregister with a null context, since until then those calls do
 * nothing. The object's only mutable state is appContext and broadcastFlag.
 */
package com.selrobex.android.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSender
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import java.io.Serializable
import java.util.Locale

/**
 * The app's broadcasts: every event is a local broadcast (LocalBroadcastManager) with its own
 * action, and every register/unregister call attaches a receiver to the same local manager, so a
 * receiver hears exactly the events sent for its action. Extras carry the date, meal type and ids
 * the event is about.
 */
object BroadcastSupport : BroadcastSender {

    /**
     * These keys are the contract with receivers, which read extras by the same strings; renaming
     * one breaks every receiver that reads it. Some senders below use literal keys such as
     * others_date_int instead.
     */
    const val EXTRA_DATE_INT = "date_int"
    const val EXTRA_MEAL_TYPE = "meal_type"
    const val EXTRA_REFRESH = "refresh"
    const val EXTRA_FORCE = "force"
    const val EXTRA_ID = "id"
    const val EXTRA_VALUE = "value"
    const val EXTRA_VISIBLE = "visible"
    const val EXTRA_SHARE = "share"
    const val EXTRA_ACTIVITY_SOURCE = "activity_source"
    const val EXTRA_MINUTES = "minutes"
    const val EXTRA_KCAL = "kcal"
    const val EXTRA_ACTION = "action"
    const val EXTRA_KEY = "key"
    const val EXTRA_START = "start"
    const val EXTRA_END = "end"
    const val EXTRA_ITEMS = "items"
    const val EXTRA_BUNDLE = "bundle"
    const val EXTRA_BARCODE = "parcelable_barcode"
    const val EXTRA_SOURCE = "source"

    // Actions. Events that tell the same thing to the same receivers share one action.
    const val ACTION_DATA_CHANGED = "intent_action_data_changed"
    /**
     * Receivers of this action get plain refreshes and refreshes carrying EXTRA_FORCE or
     * EXTRA_DATE_INT, so they must check which extras are present.
     */
    const val ACTION_REFRESH = "intent_action_refresh"
    const val ACTION_REFRESH_HANDLED = "intent_action_refresh_handled"
    const val ACTION_FOOD_JOURNAL_CHANGED = "intent_action_food_journal_changed"
    const val ACTION_EXPAND_COLLAPSE_MEAL_ROW = "intent_action_expand_collapse_meal_row"
    const val ACTION_REFRESH_EXERCISE = "intent_action_refresh_exercise_diary_with_new_data"
    const val ACTION_THIRD_PARTY_DATA_CHANGED = "intent_action_third_party_data_changed"
    /**
     * Fired both by the app's own senders and by the receiver that register(Context) installs for
     * the system's locale change.
     */
    const val ACTION_LOCALE_CHANGED = "intent_action_locale_change"
    const val ACTION_APP_LANGUAGE_CHANGED = "intent_action_app_language_changed"
    const val ACTION_REGION_CHANGED = "intent_action_region_changed"
    const val ACTION_SETTINGS_CHANGED = "intent_action_settings_changed"
    const val ACTION_ENERGY_UNIT_CHANGED = "intent_action_energy_unit_changed"
    const val ACTION_WEIGHT_UNIT_CHANGED = "intent_action_weight_unit_changed"
    const val ACTION_WATER_TRACKER_CHANGED = "intent_action_water_tracker_changed"
    const val ACTION_MEAL_HEADINGS_CHANGED = "intent_action_custom_meal_headings_changed"
    const val ACTION_MEAL_TYPE_CHANGED = "intent_action_meal_type_changed"
    const val ACTION_USER_STAT_CHANGED = "intent_action_user_stat_change"
    const val ACTION_ACCOUNT_UPDATED = "intent_action_account_updated"
    const val ACTION_USER_DATA = "intent_action_user_data"
    const val ACTION_PROFILE_CHANGED = "intent_action_profile_changed"
    const val ACTION_PROFILE_PHOTO_CHANGED = "intent_action_profile_photo_changed"
    const val ACTION_RETAKE_PROFILE_PHOTO = "intent_action_retake_profile_photo"
    const val ACTION_PHOTO_CHANGED = "intent_action_photo_change"
    const val ACTION_PACKAGE_PHOTOS_CHANGED = "intent_action_package_photos_changed"
    const val ACTION_WEIGHT_UPDATE_STARTED = "intent_action_weight_update_started"
    const val ACTION_WEIGHT_UPDATED = "intent_action_weight_updated"
    const val ACTION_SHARE_MY_WEIGHT_CHANGED = "intent_action_share_my_weight_changed"
    const val ACTION_SAVED_MEAL_CHANGED = "intent_action_saved_meal_changed"
    const val ACTION_SAVED_MEAL_FOODS_CHANGED = "intent_action_saved_meal_foods_changed"
    const val ACTION_CHECK_IN_CHANGED = "intent_check_in_state_changed"
    const val ACTION_RDI_CHANGED = "intent_action_rdi_changed"
    const val ACTION_PREMIUM_CHANGED = "intent_action_premium_changed"
    const val ACTION_PREMIUM_INFO_LOADED = "intent_action_premium_info_loaded"
    const val ACTION_PREMIUM_INTERCEPT_LOADED = "intent_action_premium_intercept_loaded"
    const val ACTION_SUBSCRIPTION_SETUP = "intent_action_subscription_setup"
    const val ACTION_MEAL_PLANS_CHANGED = "intent_action_meal_plans_changed"
    const val ACTION_MEAL_PLAN_REMINDERS_CHANGED = "intent_action_meal_plan_reminders_changed"
    const val ACTION_NEW_FOOD_CREATED = "intent_action_new_food_created"
    const val ACTION_KEYBOARD_VISIBILITY = "intent_action_keyboard_visibility"
    const val ACTION_FIRST_FOOD_LOG = "intent_action_first_food_log_in"
    const val ACTION_SECOND_SESSION = "intent_action_second_session"
    const val ACTION_REFRESH_BADGE = "intent_action_refresh_badge"
    /**
     * Besides the events lastChosenFilter's receivers expect, this action also carries
     * broadcastProfileImageSaved, with no extra to tell the two apart.
     */
    const val ACTION_LAST_CHOSEN_TAB = "intent_action_last_chosen_tab"
    /**
     * Heard through avatarUpdatedFilter and sent by broadcastUserImageUpdated; it is separate from
     * the ACTION_PROFILE_PHOTO_CHANGED that notifyProfilePhotoChanged sends.
     */
    const val ACTION_AVATAR_UPDATED = "intent_action_avatar_updated"
    const val ACTION_CAMERA_PERMISSION = "intent_action_camera_permission"
    const val ACTION_BOTTOM_NAV = "intent_action_bottom_nav"
    const val ACTION_INBOX_CHANGED = "intent_action_inbox_changed"
    const val ACTION_NOTIFICATIONS_CHANGED = "intent_action_notifications_changed"
    const val ACTION_NEW_REMINDER = "intent_action_new_reminder"
    const val ACTION_EXISTING_REMINDER = "intent_action_existing_reminder"
    const val ACTION_EXPORT_STARTED = "intent_action_export_started"
    const val ACTION_SHOW_EXISTING_USER_DATA_CONSENT = "intent_action_show_existing_user_data_consent"
    const val ACTION_RU_CONNECTION_STATUS_CHANGED = "intent_action_ru_connection_status_changed"
    const val ACTION_ACTIVITY_SOURCE_CONNECTED = "intent_action_phone_activity_source_connected"
    /**
     * Every session event shares this action; EXTRA_KEY holds a word naming which one it is.
     */
    const val ACTION_SESSION = "intent_action_session"
    const val ACTION_DEEP_LINK = "intent_action_deep_link"
    const val ACTION_REMOTE_OP_RESULT = "intent_action_remote_op_result"
    const val ACTION_TAB_CHANGED = "intent_action_tab_changed"
    const val ACTION_TIME_RANGE_CHANGED = "intent_action_time_range_changed"
    const val ACTION_WIDGET_REFRESH = "intent_action_widget_refresh"
    const val ACTION_STREAK_UPDATED = "intent_update_food_log_in_streak"
    const val ACTION_RECIPE_COUNT_CHANGED = "intent_action_recipe_count_changed"
    const val ACTION_BLOCKED_USERS_CHANGED = "intent_action_blocked_users_changed"

    /**
     * Set once by register(Context) and never cleared; it is the fallback context for sends and
     * unregisters called with null.
     */
    private var appContext: Context? = null

    /** Set by the log broadcast of a photo save, read by the diary when it next loads. */
    @JvmStatic
    var broadcastFlag: Boolean = false
        /**
         * Only setBroadcastFlag writes it, and nothing here resets it, so it keeps its last value
         * until written again.
         */
        private set

    /** The shared instance, for callers that reach it as `BroadcastSupport.instance`. */
    @JvmStatic
    val instance: BroadcastSupport
        get() = this

    /**
     * Maps any context to its application context first, so calls from an activity and from a
     * service reach one manager and see each other's receivers.
     */
    private fun manager(context: Context): LocalBroadcastManager =
        LocalBroadcastManager.getInstance(context.applicationContext ?: context)

    private fun send(context: Context?, intent: Intent) {
        // A null context falls back to appContext; if register(Context) has not run either, the
        // event is dropped without error.
        val ctx = context ?: appContext ?: return
        // LocalBroadcastManager only queues the intent here; receivers run later on the main
        // thread, so none has run when this returns, and nothing leaves the process.
        manager(ctx).sendBroadcast(intent)
    }

    /**
     * Builds the intent from an action and a block of putExtra calls; with the default block the
     * intent carries the action alone.
     */
    private fun send(context: Context?, action: String, extras: Intent.() -> Unit = {}) =
        send(context, Intent(action).apply(extras))

    private fun Intent.putMealType(mealType: IMealType?): Intent {
        // Only enum meal types are stored, as their ordinal: an enum's third constant goes out as
        // 2. A null or non-enum meal type adds no extra, so receivers get their getIntExtra
        // default.
        if (mealType is Enum<*>) putExtra(EXTRA_MEAL_TYPE, mealType.ordinal)
        return this
    }

    private fun Intent.putAny(key: String, value: Any?): Intent {
        // Parcelable is checked first, so a value that is both goes as Parcelable; a String goes
        // as Serializable; null and any other type add nothing.
        when (value) {
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
        }
        return this
    }

    // region registration

    /**
     * Called once from the application: keeps the application context for the broadcasts sent
     * through `instance`, and forwards the system's locale change to the app's locale action.
     */
    @JvmStatic
    fun register(context: Context) {
        // Computed before the guard, but only the first call ever stores it.
        val app = context.applicationContext ?: context
        // A later call returns here, so the locale receiver is registered once and the first
        // context is kept.
        if (appContext != null) return
        appContext = app
        val localeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Sent with the receiver's own context, so it works even without appContext; local
                // receivers of ACTION_LOCALE_CHANGED hear it.
                send(context, ACTION_LOCALE_CHANGED)
            }
        }
        // Registered with the system using the application context, unlike every other receiver
        // here. The local variable is its only reference, so nothing can unregister it and it
        // stays registered for the life of the process.
        androidx.core.content.ContextCompat.registerReceiver(
            app, localeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED),
            androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Wraps the single action in a new filter; one receiver may be registered several times, once
     * per action.
     */
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, action: String) =
        manager(context).registerReceiver(receiver, IntentFilter(action))

    /**
     * For a receiver that listens to several actions through one filter.
     */
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        manager(context).registerReceiver(receiver, filter)

    /**
     * The BroadcastSender entry registers for ACTION_DATA_CHANGED only, so the receiver hears, for
     * example, sendDataChanged, broadcastDiaryCleared, broadcastFoodDataUpdated,
     * broadcastDayStatusChanged and broadcastSyncCompleted.
     */
    override fun registerReceiver(context: Context, broadcastReceiver: BroadcastReceiver) =
        register(context, broadcastReceiver, ACTION_DATA_CHANGED)

    /**
     * The registerReceiver, registerLocalReceiver and register forms all use the same manager, so
     * any unregister form undoes any of them.
     */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, action: String) =
        register(context, receiver, action)

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        register(context, receiver, filter)

    override fun registerReceiverForAction(context: Context, broadcastReceiver: BroadcastReceiver, action: String) =
        register(context, broadcastReceiver, action)

    @JvmStatic
    fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, action: String) =
        register(context, receiver, action)

    @JvmStatic
    fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        register(context, receiver, filter)

    /**
     * Removes every filter the receiver was registered with. A null receiver, or a null context
     * before register(Context), does nothing, and LocalBroadcastManager ignores a receiver it does
     * not know.
     */
    @JvmStatic
    fun unregister(context: Context?, receiver: BroadcastReceiver?) {
        val ctx = context ?: appContext ?: return
        if (receiver != null) manager(ctx).unregisterReceiver(receiver)
    }

    /**
     * unRegister, unregisterReceiver and unregisterLocalReceiver only forward to unregister.
     */
    @JvmStatic
    fun unRegister(context: Context?, receiver: BroadcastReceiver?) = unregister(context, receiver)

    @JvmStatic
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) = unregister(context, receiver)

    @JvmStatic
    fun unregisterLocalReceiver(context: Context?, receiver: BroadcastReceiver?) = unregister(context, receiver)

    // endregion

    // region actions and filters

    val refreshAction: String get() = ACTION_REFRESH
    /**
     * The action that sendUpdateBroadcast and broadcastProfileSynced send.
     */
    val userDataAction: String get() = ACTION_USER_DATA
    val customMealHeadingsAction: String get() = ACTION_MEAL_HEADINGS_CHANGED
    val mealTypeChangedAction: String get() = ACTION_MEAL_TYPE_CHANGED
    val intentFilter: IntentFilter
        @JvmName("activitySourceConnectedFilter") get() = IntentFilter(ACTION_ACTIVITY_SOURCE_CONNECTED)
    /**
     * Same filter as getIntentFilter(): both hear saved-meal changes with or without EXTRA_ID,
     * deletions included.
     */
    val savedMealsIntentFilter: IntentFilter get() = IntentFilter(ACTION_SAVED_MEAL_CHANGED)

    @JvmStatic fun refreshAction(): String = ACTION_REFRESH
    @JvmStatic fun premiumAction(): String = ACTION_PREMIUM_CHANGED
    @JvmStatic fun settingsChangeAction(): String = ACTION_SETTINGS_CHANGED
    @JvmStatic fun appLanguageAction(): String = ACTION_APP_LANGUAGE_CHANGED
    /**
     * regionChangedAction and getRegionChangedAction return the same action, so receivers
     * registered through either hear the same events, sendMarketChanged among them.
     */
    @JvmStatic fun regionChangedAction(): String = ACTION_REGION_CHANGED
    @JvmStatic fun userStatsChangedAction(): String = ACTION_USER_STAT_CHANGED
    @JvmStatic fun savedMealFoodsChangedAction(): String = ACTION_SAVED_MEAL_FOODS_CHANGED
    @JvmStatic fun accountUpdatedAction(): String = ACTION_ACCOUNT_UPDATED
    @JvmStatic fun getActionShowExistingUserDataConsent(): String = ACTION_SHOW_EXISTING_USER_DATA_CONSENT
    @JvmStatic fun getActionRuConnectionStatusChanged(): String = ACTION_RU_CONNECTION_STATUS_CHANGED
    @JvmStatic fun getKeyboardVisibilityAction(): String = ACTION_KEYBOARD_VISIBILITY
    /**
     * The name says nothing of its action: it is the subscription setup action that
     * sendSetupBroadcast sends.
     */
    @JvmStatic fun getReceiverAction(): String = ACTION_SUBSCRIPTION_SETUP
    @JvmStatic fun getRegionChangedAction(): String = ACTION_REGION_CHANGED
    /**
     * The action that register(Context) forwards the system locale change to.
     */
    @JvmStatic fun getLocalChangedAction(): String = ACTION_LOCALE_CHANGED
    @JvmStatic fun getRefreshExerciseDiaryAction(): String = ACTION_REFRESH_EXERCISE
    @JvmStatic fun getThirdPartyDataChangedAction(): String = ACTION_THIRD_PARTY_DATA_CHANGED
    /**
     * getActionDataChanged and getDataChangedAction are the same action, and it is also the one
     * the BroadcastSender registerReceiver listens on.
     */
    @JvmStatic fun getActionDataChanged(): String = ACTION_DATA_CHANGED
    @JvmStatic fun getDataChangedAction(): String = ACTION_DATA_CHANGED
    @JvmStatic fun getSettingsChangedAction(): String = ACTION_SETTINGS_CHANGED
    @JvmStatic fun getAppLanguageChangedAction(): String = ACTION_APP_LANGUAGE_CHANGED
    @JvmStatic fun getNotificationsChangedAction(): String = ACTION_NOTIFICATIONS_CHANGED
    @JvmStatic fun getNewReminderAction(): String = ACTION_NEW_REMINDER
    @JvmStatic fun getExistingReminderAction(): String = ACTION_EXISTING_REMINDER
    /**
     * The saved-meal filter, the Java form of savedMealsIntentFilter.
     */
    @JvmStatic fun getIntentFilter(): IntentFilter = IntentFilter(ACTION_SAVED_MEAL_CHANGED)

    /**
     * Each builder returns a new single-action filter on every call. firstFoodLogInFilter hears
     * sendFirstSessionBroadcast, whose name differs from its action.
     */
    @JvmStatic fun firstFoodLogInFilter() = IntentFilter(ACTION_FIRST_FOOD_LOG)
    @JvmStatic fun refreshBadgeFilter() = IntentFilter(ACTION_REFRESH_BADGE)
    @JvmStatic fun premiumInfoLoadedFilter() = IntentFilter(ACTION_PREMIUM_INFO_LOADED)
    @JvmStatic fun premiumInterceptFilter() = IntentFilter(ACTION_PREMIUM_INTERCEPT_LOADED)
    @JvmStatic fun lastChosenFilter() = IntentFilter(ACTION_LAST_CHOSEN_TAB)
    @JvmStatic fun avatarUpdatedFilter() = IntentFilter(ACTION_AVATAR_UPDATED)
    @JvmStatic fun cameraPermissionFilter() = IntentFilter(ACTION_CAMERA_PERMISSION)
    /**
     * Hears every food journal broadcast: the meal aliases, sendLogBroadcast, broadcastFoodLogged
     * and broadcastMealLogged, which differ only in their extras.
     */
    @JvmStatic fun broadcastFilter() = IntentFilter(ACTION_FOOD_JOURNAL_CHANGED)
    @JvmStatic fun bottomNavFilter() = IntentFilter(ACTION_BOTTOM_NAV)
    /**
     * Hears broadcastRefreshExerciseDiary, sendDiaryUpdatedBroadcast and broadcastExerciseLogged;
     * the date, when present, is under others_date_int, not EXTRA_DATE_INT.
     */
    @JvmStatic fun exerciseRefreshFilter() = IntentFilter(ACTION_REFRESH_EXERCISE)
    /**
     * Matches ACTION_REFRESH only, not ACTION_REFRESH_HANDLED.
     */
    @JvmStatic fun refreshFilter() = IntentFilter(ACTION_REFRESH)
    @JvmStatic fun leanPlumInboxFilter() = IntentFilter(ACTION_INBOX_CHANGED)
    /**
     * Hears every weight-saved alias and broadcastWeightLogged; only the latter carries
     * EXTRA_VALUE, with the date in milliseconds.
     */
    @JvmStatic fun weightUpdatedFilter() = IntentFilter(ACTION_WEIGHT_UPDATED)

    // endregion

    /**
     * Settles the locale the app formats with before the first screen loads: the app language
     * that the activity was created with (BaseActivity applies the stored one in onCreate) becomes
     * the process's default locale, which number and date formatting read.
     */
    @JvmStatic
    suspend fun initLocaleConfig(activity: Activity) {
        // locales[0] is null for an empty locale list, hence the nullable type.
        val locale: Locale? = activity.resources.configuration.locales[0]
        // Changes the default only when it differs, so repeated calls with the same configuration
        // do nothing.
        if (locale != null && locale != Locale.getDefault()) {
            // This sets the default for the whole process, across every thread; formats already
            // built keep the locale they were created with.
            Locale.setDefault(locale)
        }
    }

    // region sending: food diary

    @JvmStatic
    fun sendBroadcast(context: Context, action: String) = send(context, action)

    @JvmStatic
    fun sendMealBroadcast(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean, force: Boolean = false) =
        send(context, Intent(ACTION_FOOD_JOURNAL_CHANGED).putExtra(EXTRA_DATE_INT, dateInt)
            .putMealType(mealType).putExtra(EXTRA_REFRESH, refresh).putExtra(EXTRA_FORCE, force))

    /**
     * These aliases differ only in name, so receivers cannot tell which one fired.
     */
    @JvmStatic
    fun sendBroadcast(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)

    @JvmStatic
    fun sendMealUpdate(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)

    @JvmStatic
    fun sendWidgetUpdate(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)

    @JvmStatic
    fun broadcastMealAdded(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)

    @JvmStatic
    fun sendFoodJournalChanged(context: Context, dateInt: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)

    @JvmStatic
    fun notifyDiaryChanged(context: Context, dateId: Int, mealType: IMealType?, refresh: Boolean) =
        sendMealBroadcast(context, dateId, mealType, refresh)

    /**
     * Always sets refresh to true.
     */
    @JvmStatic
    fun broadcastDayInFoodJournalChange(context: Context, dateInt: Int, mealType: IMealType?) =
        sendMealBroadcast(context, dateInt, mealType, true)

    /** The photo log's broadcast; [share] tells whether the photo is shared to the feed. */
    @JvmStatic
    fun sendLogBroadcast(context: Context, source: Any?, mealType: IMealType?, share: Boolean, refresh: Boolean) =
        send(context, Intent(ACTION_FOOD_JOURNAL_CHANGED).putExtra(EXTRA_DATE_INT, GeneralUtilsHolder.generalUtils.getTodayDateInt())
            .putMealType(mealType).putExtra(EXTRA_SHARE, share).putExtra(EXTRA_REFRESH, refresh)
            .putAny(EXTRA_SOURCE, source))

    /**
     * The only writer of broadcastFlag; no broadcast is sent.
     */
    @JvmStatic
    fun setBroadcastFlag(context: Context, flag: Boolean) {
        broadcastFlag = flag
    }

    /**
     * Carries the date and meal type only, with no refresh or force.
     */
    @JvmStatic
    fun broadcastFoodJournalExpandCollapseMealRow(context: Context, dateInt: Int, mealType: IMealType?) =
        send(context, Intent(ACTION_EXPAND_COLLAPSE_MEAL_ROW).putExtra(EXTRA_DATE_INT, dateInt).putMealType(mealType))

    /**
     * Carries only the meal type, and no extra at all when the meal type is not an enum.
     */
    @JvmStatic
    fun broadcastMealTypeChanged(context: Context, mealType: IMealType?) =
        send(context, Intent(ACTION_MEAL_TYPE_CHANGED).putMealType(mealType))

    /**
     * Three forms share one action, with no extra, EXTRA_FORCE or EXTRA_DATE_INT; a receiver
     * checks hasExtra to tell a plain refresh from force false.
     */
    @JvmStatic
    fun sendRefreshBroadcast(context: Context) = send(context, ACTION_REFRESH)

    @JvmStatic
    fun sendRefreshBroadcast(context: Context, force: Boolean) =
        send(context, ACTION_REFRESH) { putExtra(EXTRA_FORCE, force) }

    /**
     * An Int argument picks this overload and a Boolean the one above; the date and force never
     * travel together.
     */
    @JvmStatic
    fun sendRefreshBroadcast(context: Context, dateInt: Int) =
        send(context, ACTION_REFRESH) { putExtra(EXTRA_DATE_INT, dateInt) }

    @JvmStatic fun sendRefresh(context: Context) = sendRefreshBroadcast(context)
    // Its own action: a screen that answers a refresh with ACTION_REFRESH would refresh itself again without end.
    @JvmStatic fun sendRefreshHandled(context: Context?) = send(context, ACTION_REFRESH_HANDLED)
    /**
     * sendUpdate sends the settings action, while sendUpdateBroadcast sends the user data action.
     */
    @JvmStatic fun sendUpdate(context: Context) = send(context, ACTION_SETTINGS_CHANGED)
    @JvmStatic fun sendUpdateBroadcast(context: Context) = send(context, ACTION_USER_DATA)
    /**
     * Both send ACTION_DATA_CHANGED with no extras.
     */
    @JvmStatic fun sendDataChanged(context: Context) = send(context, ACTION_DATA_CHANGED)
    @JvmStatic fun sendDataChangedBroadcast(context: Context) = send(context, ACTION_DATA_CHANGED)

    /**
     * Uses the literal key others_date_int, not EXTRA_DATE_INT.
     */
    @JvmStatic
    fun sendDiaryUpdatedBroadcast(context: Context, dateInt: Int) =
        send(context, ACTION_REFRESH_EXERCISE) { putExtra("others_date_int", dateInt) }

    @JvmStatic fun sendFirstSessionBroadcast(context: Context) = send(context, ACTION_FIRST_FOOD_LOG)
    /**
     * No filter builder here covers the second session action; receivers build their own filter.
     */
    @JvmStatic fun sendSecondSessionBroadcast(context: Context) = send(context, ACTION_SECOND_SESSION)
    @JvmStatic fun sendNewFoodCreated(context: Context) = send(context, ACTION_NEW_FOOD_CREATED)
    @JvmStatic fun broadcastRdiChanged(context: Context) = send(context, ACTION_RDI_CHANGED)
    @JvmStatic fun sendWaterTracker(context: Context) = send(context, ACTION_WATER_TRACKER_CHANGED)
    @JvmStatic fun notifyExportStarted(context: Context) = send(context, ACTION_EXPORT_STARTED)

    // endregion

    // region sending: saved meals, photos, headings

    @JvmStatic
    fun broadcastSavedMealChanged(context: Context, id: Long) =
        send(context, ACTION_SAVED_MEAL_CHANGED) { putExtra(EXTRA_ID, id) }

    /**
     * Sends the same intent as a change, so receivers cannot tell a deletion from an edit.
     */
    @JvmStatic
    fun broadcastSavedMealDeleted(context: Context, id: Long) = broadcastSavedMealChanged(context, id)

    @JvmStatic
    fun sendSavedMealBroadcast(context: Context, id: Long) = broadcastSavedMealChanged(context, id)

    /**
     * No EXTRA_ID here, so receivers that read the id get their getLongExtra default.
     */
    @JvmStatic
    fun sendSavedMealChanged(context: Context) = send(context, ACTION_SAVED_MEAL_CHANGED)

    @JvmStatic
    fun broadcastSavedMealItemChanged(context: Context) = send(context, ACTION_SAVED_MEAL_FOODS_CHANGED)

    /**
     * Same intent as broadcastSavedMealItemChanged.
     */
    @JvmStatic
    fun broadcastFoodsInSavedMealChange(context: Context) = send(context, ACTION_SAVED_MEAL_FOODS_CHANGED)

    /**
     * recipeId is a Long under EXTRA_ID, so receivers must read it with getLongExtra.
     */
    @JvmStatic
    fun broadcastPhotoChange(context: Context, recipeId: Long, refresh: Boolean) =
        send(context, ACTION_PHOTO_CHANGED) { putExtra(EXTRA_ID, recipeId); putExtra(EXTRA_REFRESH, refresh) }

    /**
     * The bundle always travels; the barcode only when it is non-null.
     */
    @JvmStatic
    fun broadcastPackagePhotos(context: Context, imageCount: Bundle, barcodeItem: Parcelable?) =
        send(context, ACTION_PACKAGE_PHOTOS_CHANGED) {
            putExtra(EXTRA_BUNDLE, imageCount)
            if (barcodeItem != null) putExtra(EXTRA_BARCODE, barcodeItem)
        }

    /**
     * The headings action with no items; sendHeadersChangedBroadcast adds EXTRA_ITEMS.
     */
    @JvmStatic fun sendMealHeadingsBroadcast(context: Context) = send(context, ACTION_MEAL_HEADINGS_CHANGED)

    /**
     * Each item travels as its toString, so a null element becomes the text "null" and receivers
     * get strings, not the items.
     */
    @JvmStatic
    fun sendHeadersChangedBroadcast(context: Context, items: List<*>) = broadcastItemsUpdated(context, items)

    // endregion

    // region sending: profile, weight, account

    @JvmStatic fun notifyProfileSaved(context: Context) = send(context, ACTION_PROFILE_CHANGED)
    /**
     * notifyProfileSaved, notifyProfileUpdated and broadcastProfileChanged all send the same
     * intent.
     */
    @JvmStatic fun notifyProfileUpdated(context: Context) = send(context, ACTION_PROFILE_CHANGED)
    /**
     * Profile photo changed and avatar updated are separate actions; a receiver registered for one
     * does not hear the other.
     */
    @JvmStatic fun notifyProfilePhotoChanged(context: Context) = send(context, ACTION_PROFILE_PHOTO_CHANGED)
    @JvmStatic fun broadcastUserImageUpdated(context: Context) = send(context, ACTION_AVATAR_UPDATED)
    // A cropped profile photo was saved to its file: the main screen uploads it.
    @JvmStatic fun broadcastProfileImageSaved(context: Context) = send(context, ACTION_LAST_CHOSEN_TAB)
    @JvmStatic fun broadcastRetakeProfilePhoto(context: Context) = send(context, ACTION_RETAKE_PROFILE_PHOTO)
    /**
     * Both account aliases send the action that accountUpdatedAction returns.
     */
    @JvmStatic fun notifyAccountChanged(context: Context) = send(context, ACTION_ACCOUNT_UPDATED)
    @JvmStatic fun sendAccountUpdatedBroadcast(context: Context) = send(context, ACTION_ACCOUNT_UPDATED)
    /**
     * A weigh-in from the feed looks like any other saved weight: same action, no extras.
     */
    @JvmStatic fun sendWeighInFromFeedBroadcast(context: Context) = send(context, ACTION_WEIGHT_UPDATED)
    /**
     * Three aliases for the start of a weight save; its end goes out as ACTION_WEIGHT_UPDATED.
     */
    @JvmStatic fun sendWeightSaveStarted(context: Context) = send(context, ACTION_WEIGHT_UPDATE_STARTED)
    @JvmStatic fun sendWeightUpdateStarted(context: Context) = send(context, ACTION_WEIGHT_UPDATE_STARTED)
    @JvmStatic fun notifyWeightUpdating(context: Context) = send(context, ACTION_WEIGHT_UPDATE_STARTED)
    @JvmStatic fun sendWeightSaved(context: Context) = send(context, ACTION_WEIGHT_UPDATED)
    @JvmStatic fun notifyWeightUpdated(context: Context) = send(context, ACTION_WEIGHT_UPDATED)
    @JvmStatic fun notifyWeightChanged(context: Context) = send(context, ACTION_WEIGHT_UPDATED)
    @JvmStatic fun broadcastWeightUpdated(context: Context) = send(context, ACTION_WEIGHT_UPDATED)
    @JvmStatic fun broadcastShareMyWeightChanged(context: Context) = send(context, ACTION_SHARE_MY_WEIGHT_CHANGED)
    /**
     * Weight unit and energy unit changes go to separate actions.
     */
    @JvmStatic fun sendWeightMeasureChanged(context: Context) = send(context, ACTION_WEIGHT_UNIT_CHANGED)
    @JvmStatic fun sendEnergyMeasureChanged(context: Context) = send(context, ACTION_ENERGY_UNIT_CHANGED)
    @JvmStatic fun sendEnergyUnitChanged(context: Context) = send(context, ACTION_ENERGY_UNIT_CHANGED)
    @JvmStatic fun sendLanguageChangedBroadcast(context: Context) = send(context, ACTION_APP_LANGUAGE_CHANGED)
    @JvmStatic fun broadcastCheckInChanged(context: Context) = send(context, ACTION_CHECK_IN_CHANGED)
    @JvmStatic fun sendCheckInUpdated(context: Context) = send(context, ACTION_CHECK_IN_CHANGED)

    /**
     * EXTRA_VISIBLE carries the new state; the action is the one getKeyboardVisibilityAction
     * returns.
     */
    @JvmStatic
    fun broadcastKeyboardVisibility(context: Context, visible: Boolean) =
        send(context, ACTION_KEYBOARD_VISIBILITY) { putExtra(EXTRA_VISIBLE, visible) }

    // endregion

    // region sending: premium, meal plans, exercise

    @JvmStatic fun notifyPremiumStatusChanged(context: Context) = send(context, ACTION_PREMIUM_CHANGED)
    /**
     * The subscription setup action, which getReceiverAction returns.
     */
    @JvmStatic fun sendSetupBroadcast(context: Context) = send(context, ACTION_SUBSCRIPTION_SETUP)

    /**
     * Meal plan changes carry EXTRA_REFRESH; broadcastMealPlanUpdate adds EXTRA_VALUE and
     * broadcastMealPlanUpdated adds EXTRA_ID.
     */
    @JvmStatic
    fun sendMealPlansChanged(context: Context, refresh: Boolean) =
        send(context, ACTION_MEAL_PLANS_CHANGED) { putExtra(EXTRA_REFRESH, refresh) }

    @JvmStatic fun notifyMealPlanChanged(context: Context, refresh: Boolean) = sendMealPlansChanged(context, refresh)
    /**
     * Schedule changes go to the reminders action, not the meal plans action.
     */
    @JvmStatic fun notifyMealPlanScheduleChanged(context: Context) = sendMealPlanRemindersChanged(context)
    @JvmStatic fun sendMealPlanRemindersChanged(context: Context) = send(context, ACTION_MEAL_PLAN_REMINDERS_CHANGED)

    @JvmStatic
    @JvmOverloads
    fun broadcastMealPlanUpdate(context: Context, mealPlan: Any?, refresh: Boolean = true) =
        send(context, Intent(ACTION_MEAL_PLANS_CHANGED).putExtra(EXTRA_REFRESH, refresh).putAny(EXTRA_VALUE, mealPlan))

    /**
     * Same intent as an update with refresh true, so receivers see a deletion as an update.
     */
    @JvmStatic
    fun sendMealPlanDeletedBroadcast(context: Context, mealPlan: Any?) = broadcastMealPlanUpdate(context, mealPlan, true)

    /**
     * As in sendDiaryUpdatedBroadcast, the date is under others_date_int; force uses EXTRA_FORCE.
     */
    @JvmStatic
    fun broadcastRefreshExerciseDiary(context: Context, dateInt: Int, force: Boolean) =
        send(context, ACTION_REFRESH_EXERCISE) { putExtra("others_date_int", dateInt); putExtra(EXTRA_FORCE, force) }

    /**
     * Shares ACTION_REFRESH_HANDLED with sendRefreshHandled, so listeners for that action hear
     * both.
     */
    @JvmStatic fun notifyExerciseDiaryRefreshed(context: Context) = send(context, ACTION_REFRESH_HANDLED)

    /** Tells the exercise screens that the given source synced new data. */
    @JvmStatic
    fun broadcastIntent(context: Context, activitySource: IActivitySource) =
        send(context, Intent(ACTION_THIRD_PARTY_DATA_CHANGED).putExtra("others_third_party_activity_source", activitySource.toCustomOrdinal()))

    /**
     * Steps travel as an Int and calories are converted to Double under others_ keys; the source
     * travels as its toCustomOrdinal value, not as the object.
     */
    @JvmStatic
    fun broadcastUpdate(context: Context, dateInt: Int, steps: Int, kcal: Int, activitySource: IActivitySource) =
        send(context, Intent(ACTION_THIRD_PARTY_DATA_CHANGED).putExtra("others_date_int", dateInt)
            .putExtra("others_third_party_steps", steps).putExtra("others_third_party_calories", kcal.toDouble())
            .putExtra("others_third_party_activity_source", activitySource.toCustomOrdinal()))

    // endregion

    // region BroadcastSender

    override fun broadcastAccountDeleted(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "account_deleted") }
    /**
     * Same action as broadcastUpdate but with EXTRA_ID, EXTRA_DATE_INT, EXTRA_VALUE and the source
     * object itself, so receivers of ACTION_THIRD_PARTY_DATA_CHANGED must check which keys are
     * present.
     */
    override fun broadcastActivitySourceAdded(context: Context, sourceId: Int, dateInt: Int, amount: Double, activitySource: IActivitySource) =
        send(context, Intent(ACTION_THIRD_PARTY_DATA_CHANGED).putExtra(EXTRA_ID, sourceId).putExtra(EXTRA_DATE_INT, dateInt)
            .putExtra(EXTRA_VALUE, amount).putExtra(EXTRA_ACTIVITY_SOURCE, activitySource))
    /**
     * Session events share ACTION_SESSION and differ only in the EXTRA_KEY word: account_deleted,
     * app_paused, app_started, log_in, log_out, session_expired or onboarded.
     */
    override fun broadcastAppPaused(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "app_paused") }
    override fun broadcastAppStarted(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "app_started") }
    /**
     * The only data-changed event with extras: the date, and a boolean status under EXTRA_VALUE.
     */
    override fun broadcastDayStatusChanged(context: Context, dateInt: Int, status: Boolean) =
        send(context, ACTION_DATA_CHANGED) { putExtra(EXTRA_DATE_INT, dateInt); putExtra(EXTRA_VALUE, status) }
    /**
     * The deep link's action, key and value travel as three string extras; EXTRA_ACTION is an
     * extra, not the intent's action.
     */
    override fun broadcastDeepLink(context: Context, action: String, key: String, value: String) =
        send(context, ACTION_DEEP_LINK) { putExtra(EXTRA_ACTION, action); putExtra(EXTRA_KEY, key); putExtra(EXTRA_VALUE, value) }
    override fun broadcastDiaryCleared(context: Context) = send(context, ACTION_DATA_CHANGED)
    override fun broadcastDiaryRefresh(context: Context) = send(context, ACTION_REFRESH)
    override fun broadcastExerciseLogged(context: Context) = send(context, ACTION_REFRESH_EXERCISE)
    override fun broadcastFoodDataUpdated(context: Context) = send(context, ACTION_DATA_CHANGED)
    /**
     * Streak updates carry refresh and force like the meal broadcasts, but on their own action.
     */
    override fun broadcastFoodLogInStreakUpdated(context: Context, refresh: Boolean, force: Boolean) =
        send(context, ACTION_STREAK_UPDATED) { putExtra(EXTRA_REFRESH, refresh); putExtra(EXTRA_FORCE, force) }
    /**
     * No meal type and refresh true, so receivers find no meal_type extra.
     */
    override fun broadcastFoodLogged(context: Context, dateInt: Int) = sendMealBroadcast(context, dateInt, null, true)
    /**
     * Same intent as sendRefreshBroadcast with a force flag.
     */
    override fun broadcastForceReloadDay(context: Context, reload: Boolean) =
        send(context, ACTION_REFRESH) { putExtra(EXTRA_FORCE, reload) }
    /**
     * Goal updates go to the user stat action that userStatsChangedAction returns.
     */
    override fun broadcastGoalUpdated(context: Context) = send(context, ACTION_USER_STAT_CHANGED)
    /**
     * Sent exactly as the caller built it, action and extras included; only the context fallback
     * applies.
     */
    override fun broadcastIntent(context: Context, intent: Intent) = send(context, intent)
    override fun broadcastItemsUpdated(context: Context, items: List<*>) =
        send(context, ACTION_MEAL_HEADINGS_CHANGED) { putExtra(EXTRA_ITEMS, ArrayList(items.map { it.toString() })) }
    override fun broadcastLogIn(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "log_in") }
    override fun broadcastLogOut(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "log_out") }
    /**
     * A non-null meal type that is not an enum still adds no meal_type extra.
     */
    override fun broadcastMealLogged(context: Context, dateInt: Int, mealType: IMealType, refresh: Boolean) =
        sendMealBroadcast(context, dateInt, mealType, refresh)
    /**
     * planId is an Int under EXTRA_ID, and updated goes under EXTRA_REFRESH.
     */
    override fun broadcastMealPlanUpdated(context: Context, planId: Int, updated: Boolean) =
        send(context, ACTION_MEAL_PLANS_CHANGED) { putExtra(EXTRA_ID, planId); putExtra(EXTRA_REFRESH, updated) }
    override fun broadcastNotificationsUpdated(context: Context) = send(context, ACTION_NOTIFICATIONS_CHANGED)
    /**
     * Heard through activitySourceConnectedFilter; the source object and the connected flag travel
     * as extras.
     */
    override fun broadcastPhoneActivitySourceConnected(context: Context, activitySource: IActivitySource, connected: Boolean) =
        send(context, ACTION_ACTIVITY_SOURCE_CONNECTED) { putExtra(EXTRA_ACTIVITY_SOURCE, activitySource); putExtra(EXTRA_VALUE, connected) }
    /**
     * Only this premium change carries value and source. notifyPremiumStatusChanged,
     * broadcastSubscriptionChanged and both trial events send the action with no extras, so
     * receivers must default the missing ones.
     */
    override fun broadcastPremiumChanged(context: Context, premium: Boolean, source: Int) =
        send(context, ACTION_PREMIUM_CHANGED) { putExtra(EXTRA_VALUE, premium); putExtra(EXTRA_SOURCE, source) }
    override fun broadcastProfileChanged(context: Context) = send(context, ACTION_PROFILE_CHANGED)
    override fun broadcastProfileSynced(context: Context) = send(context, ACTION_USER_DATA)
    override fun broadcastRemoteOpResult(context: Context, remoteOpResult: IRemoteOpResultDIP) =
        send(context, ACTION_REMOTE_OP_RESULT) { putExtra(EXTRA_VALUE, remoteOpResult) }
    override fun broadcastSessionExpired(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "session_expired") }
    override fun broadcastSettingsChanged(context: Context) = send(context, ACTION_SETTINGS_CHANGED)
    /** The member's premium status is loaded: the main screen sets up its Premium tab and a pending paywall link. */
    override fun broadcastSubscriptionChanged(context: Context) {
        // All three are queued in this order, so receivers of the premium change run before those
        // of info loaded and intercept loaded.
        send(context, ACTION_PREMIUM_CHANGED)
        send(context, ACTION_PREMIUM_INFO_LOADED)
        send(context, ACTION_PREMIUM_INTERCEPT_LOADED)
    }
    override fun broadcastTabChanged(context: Context, tabId: Int) = send(context, ACTION_TAB_CHANGED) { putExtra(EXTRA_ID, tabId) }
    override fun broadcastTimeRangeChanged(context: Context, start: Long, end: Long) =
        send(context, ACTION_TIME_RANGE_CHANGED) { putExtra(EXTRA_START, start); putExtra(EXTRA_END, end) }
    /**
     * Sends and returns at once without suspending; the Unit return carries no data.
     */
    override suspend fun broadcastSyncCompleted(context: Context): Any? {
        send(context, ACTION_DATA_CHANGED)
        return Unit
    }
    /**
     * Trial end and trial start send the same bare premium action, so receivers cannot tell them
     * apart.
     */
    override fun broadcastTrialEnded(context: Context) = send(context, ACTION_PREMIUM_CHANGED)
    override fun broadcastTrialStarted(context: Context) = send(context, ACTION_PREMIUM_CHANGED)
    override fun broadcastUserOnboarded(context: Context) = send(context, ACTION_SESSION) { putExtra(EXTRA_KEY, "onboarded") }
    override fun broadcastWaterLogged(context: Context) = send(context, ACTION_WATER_TRACKER_CHANGED)
    /**
     * The weight's date in milliseconds travels as a Long under EXTRA_VALUE.
     */
    override fun broadcastWeightLogged(context: Context, dateMillis: Long) =
        send(context, ACTION_WEIGHT_UPDATED) { putExtra(EXTRA_VALUE, dateMillis) }
    /**
     * Widget refresh requests travel on their own action with no extras.
     */
    override fun broadcastWidgetRefresh(context: Context) = send(context, ACTION_WIDGET_REFRESH)
    /**
     * Market changes use the region action that regionChangedAction returns.
     */
    override fun sendMarketChanged(context: Context) = send(context, ACTION_REGION_CHANGED)
    override fun notifyRecipeCountChanged(context: Context) = send(context, ACTION_RECIPE_COUNT_CHANGED)
    override fun notifyBlockedUsersChanged(context: Context) = send(context, ACTION_BLOCKED_USERS_CHANGED)

    // endregion
}
