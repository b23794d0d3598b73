/*
 * Forwards receiver registration and removal to BroadcastSupport, hands out action strings and
 * IntentFilters for receivers, and builds and sends the app's in-process broadcasts. Every send
 * here ends in the private send(Intent), which posts through LocalBroadcastManager on the
 * application context, falling back to the given context when that is null. Food diary updates
 * share one intent built by diaryIntent: the journal-changed action with a date int, a refresh
 * flag and, for enum meal types, the enum's ordinal. The object keeps no state, and several public
 * names lead to the same action or intent, so receivers cannot tell which one was called.
 */
package com.selrobex.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.io.Serializable
import java.util.Calendar

/**
 * The older screens' name for the app's broadcasts: the same local broadcasts and actions as
 * [BroadcastSupport], under the names those screens call.
 */
object Broadcasts {

    /**
     * These five actions are defined by this object; the others come from BroadcastSupport. A
     * receiver matches only the exact string, so changing a value changes what every filter must
     * list.
     */
    const val ACTION_NEWS_FEED_UPDATED = "intent_action_news_feed_updated"
    const val ACTION_APPS_AND_DEVICES_FEEDBACK_SENT = "intent_action_apps_and_devices_feedback_sent"
    const val ACTION_BARCODE_SCANNED = "intent_action_barcode_scanned"
    const val ACTION_NEW_FEATURES = "intent_action_new_features"
    const val ACTION_RECIPE_CHANGED = "intent_action_recipe_changed"

    /** The shared instance, for callers that reach it as `Broadcasts.instance`. */
    @JvmField
    val instance: Broadcasts = this

    // region registration

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, action: String) =
        BroadcastSupport.register(context, receiver, action)

    /**
     * This overload registers for every action the filter lists, not just one.
     */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        BroadcastSupport.register(context, receiver, filter)

    /**
     * registerLocalReceiver makes the same BroadcastSupport.register call as registerReceiver,
     * with the same arguments.
     */
    @JvmStatic
    fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, action: String) =
        BroadcastSupport.register(context, receiver, action)

    @JvmStatic
    fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) =
        BroadcastSupport.register(context, receiver, filter)

    /**
     * Both arguments may be null; what happens then is up to BroadcastSupport.unregister.
     */
    @JvmStatic
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) = BroadcastSupport.unregister(context, receiver)

    @JvmStatic
    fun unregisterLocalReceiver(context: Context?, receiver: BroadcastReceiver?) = BroadcastSupport.unregister(context, receiver)

    // endregion

    // region actions and filters

    val mealPlanReloadAction: String get() = BroadcastSupport.ACTION_MEAL_PLANS_CHANGED

    @JvmStatic fun getWeightUpdatedAction(): String = BroadcastSupport.ACTION_WEIGHT_UPDATED
    @JvmStatic fun getRefreshAction(): String = BroadcastSupport.ACTION_REFRESH
    @JvmStatic fun getUserDataAction(): String = BroadcastSupport.ACTION_USER_DATA
    @JvmStatic fun getSettingsChangeAction(): String = BroadcastSupport.ACTION_SETTINGS_CHANGED
    @JvmStatic fun getMealItemsChangedAction(): String = BroadcastSupport.ACTION_SAVED_MEAL_FOODS_CHANGED
    /**
     * Returns the same ACTION_REFRESH as getRefreshAction, so receivers of either also get the
     * other's broadcasts.
     */
    @JvmStatic fun getFoodsRefreshAction(): String = BroadcastSupport.ACTION_REFRESH
    @JvmStatic fun refreshExerciseDiaryAction(): String = BroadcastSupport.ACTION_REFRESH_EXERCISE
    @JvmStatic fun phoneActivitySourceConnectedAction(): String = BroadcastSupport.ACTION_ACTIVITY_SOURCE_CONNECTED
    @JvmStatic fun barcodeScanAction(): String = ACTION_BARCODE_SCANNED
    /**
     * Matches the action that sendRefreshBroadcast sends.
     */
    @JvmStatic fun forceRefreshFilter() = IntentFilter(BroadcastSupport.ACTION_REFRESH)
    @JvmStatic fun recipeChangeFilter() = IntentFilter(ACTION_RECIPE_CHANGED)
    /**
     * Matches saved-meal changes, the action both sendMealChanged overloads send;
     * getReceiverFilter and recipeChangeFilter match the same recipe action.
     */
    @JvmStatic fun getIntentFilter() = IntentFilter(BroadcastSupport.ACTION_SAVED_MEAL_CHANGED)
    @JvmStatic fun getReceiverFilter() = IntentFilter(ACTION_RECIPE_CHANGED)
    @JvmStatic fun getNewFeaturesFilter() = IntentFilter(ACTION_NEW_FEATURES)

    // endregion

    // region sending

    private fun send(context: Context, intent: Intent) =
        LocalBroadcastManager.getInstance(context.applicationContext ?: context).sendBroadcast(intent)

    /**
     * Action-only broadcasts carry no extras, so receivers get no date, id or refresh flag from
     * them.
     */
    private fun send(context: Context, action: String) = send(context, Intent(action))

    /**
     * Calendar overloads become date ints here, so receivers read EXTRA_DATE_INT the same way
     * whichever overload was called.
     */
    private fun dateIntOf(calendar: Calendar): Int = GeneralUtilsHolder.generalUtils.toDateInt(calendar)

    /**
     * Only the enum's ordinal is sent, so reordering the enum changes what receivers decode; a
     * null or non-enum mealType leaves the extra out. Example: the constant at position 2 puts 2
     * under EXTRA_MEAL_TYPE.
     */
    private fun diaryIntent(dateInt: Int, mealType: Any?, refresh: Boolean): Intent =
        Intent(BroadcastSupport.ACTION_FOOD_JOURNAL_CHANGED)
            .putExtra(BroadcastSupport.EXTRA_DATE_INT, dateInt)
            .putExtra(BroadcastSupport.EXTRA_REFRESH, refresh)
            .also { if (mealType is Enum<*>) it.putExtra(BroadcastSupport.EXTRA_MEAL_TYPE, mealType.ordinal) }

    /**
     * Refresh is always true and no meal type is sent.
     */
    @JvmStatic fun sendBroadcast(context: Context, dateInt: Int) = send(context, diaryIntent(dateInt, null, true))
    @JvmStatic fun sendLocalBroadcast(context: Context, action: String) = send(context, action)

    @JvmStatic
    fun sendDiaryChanged(context: Context, dateInt: Int, mealType: Any?, refresh: Boolean) =
        send(context, diaryIntent(dateInt, mealType, refresh))

    /**
     * Sends exactly the intent sendDiaryChanged sends, so an addition and a change look the same
     * to receivers.
     */
    @JvmStatic
    fun sendDiaryAdded(context: Context, dateInt: Int, mealType: Any?, refresh: Boolean) =
        send(context, diaryIntent(dateInt, mealType, refresh))

    @JvmStatic
    fun sendMealAdded(context: Context, dateInt: Int, mealType: Any?) = send(context, diaryIntent(dateInt, mealType, true))

    /**
     * refreshDiary and sendRefresh build the same intent from a Calendar date.
     */
    @JvmStatic
    fun refreshDiary(context: Context, date: Calendar, mealType: Any?, refresh: Boolean) =
        send(context, diaryIntent(dateIntOf(date), mealType, refresh))

    @JvmStatic
    fun sendRefresh(context: Context, date: Calendar, mealType: Any?, refresh: Boolean) =
        send(context, diaryIntent(dateIntOf(date), mealType, refresh))

    /**
     * Uses the data-changed action rather than the journal action, with only a date;
     * sendDataChanged sends the same action without one.
     */
    @JvmStatic
    fun notifyChanged(context: Context, dateInt: Int) =
        send(context, Intent(BroadcastSupport.ACTION_DATA_CHANGED).putExtra(BroadcastSupport.EXTRA_DATE_INT, dateInt))

    @JvmStatic
    fun sendUpdate(context: Context, dateInt: Int, refresh: Boolean) = send(context, diaryIntent(dateInt, null, refresh))

    /**
     * Unlike the three-argument sendUpdate above, this overload sends a settings change, the same
     * broadcast as notifyUserSettingsChanged.
     */
    @JvmStatic fun sendUpdate(context: Context) = send(context, BroadcastSupport.ACTION_SETTINGS_CHANGED)
    @JvmStatic fun sendDataChanged(context: Context) = send(context, BroadcastSupport.ACTION_DATA_CHANGED)
    @JvmStatic fun sendRefreshBroadcast(context: Context) = send(context, BroadcastSupport.ACTION_REFRESH)
    @JvmStatic fun sendRdiChanged(context: Context) = send(context, BroadcastSupport.ACTION_RDI_CHANGED)
    @JvmStatic fun sendNewsFeedUpdated(context: Context) = send(context, ACTION_NEWS_FEED_UPDATED)
    @JvmStatic fun sendAppsAndDevicesFeedbackSent(context: Context) = send(context, ACTION_APPS_AND_DEVICES_FEEDBACK_SENT)
    /**
     * Both premium names send one action, so an unlock and a purchase look the same to receivers.
     */
    @JvmStatic fun notifyPremiumFeatureUnlocked(context: Context) = send(context, BroadcastSupport.ACTION_PREMIUM_CHANGED)
    @JvmStatic fun notifyPurchaseCompleted(context: Context) = send(context, BroadcastSupport.ACTION_PREMIUM_CHANGED)
    @JvmStatic fun notifyEnergyUnitChanged(context: Context) = send(context, BroadcastSupport.ACTION_ENERGY_UNIT_CHANGED)
    @JvmStatic fun notifyUserSettingsChanged(context: Context) = send(context, BroadcastSupport.ACTION_SETTINGS_CHANGED)
    @JvmStatic fun notifyWaterTrackerChanged(context: Context) = send(context, BroadcastSupport.ACTION_WATER_TRACKER_CHANGED)
    /**
     * Date changes go out under the meal plan reminders action, not ACTION_MEAL_PLANS_CHANGED.
     */
    @JvmStatic fun notifyMealPlanDatesChanged(context: Context) = send(context, BroadcastSupport.ACTION_MEAL_PLAN_REMINDERS_CHANGED)

    /**
     * Same action as mealPlanReloadAction; the refresh extra lets receivers decide whether to
     * reload.
     */
    @JvmStatic
    fun notifyMealPlanChanged(context: Context, refresh: Boolean) =
        send(context, Intent(BroadcastSupport.ACTION_MEAL_PLANS_CHANGED).putExtra(BroadcastSupport.EXTRA_REFRESH, refresh))

    @JvmStatic
    fun mealPlanSaved(context: Context, mealPlan: Any?) =
        send(context, Intent(BroadcastSupport.ACTION_MEAL_PLANS_CHANGED).also {
            // Parcelable is checked first, so an object that is both goes in as Parcelable; a null
            // meal plan, or one that is neither, is sent with no EXTRA_VALUE.
            if (mealPlan is Parcelable) it.putExtra(BroadcastSupport.EXTRA_VALUE, mealPlan)
            else if (mealPlan is Serializable) it.putExtra(BroadcastSupport.EXTRA_VALUE, mealPlan)
        })

    @JvmStatic fun sendMealChanged(context: Context) = send(context, BroadcastSupport.ACTION_SAVED_MEAL_CHANGED)

    @JvmStatic
    fun sendMealChanged(context: Context, mealId: Long) =
        send(context, Intent(BroadcastSupport.ACTION_SAVED_MEAL_CHANGED).putExtra(BroadcastSupport.EXTRA_ID, mealId))

    @JvmStatic fun notifyMealChanged(context: Context, mealId: Long) = sendMealChanged(context, mealId)

    /**
     * The intent is built inside BroadcastSupport, not by this object's send.
     */
    @JvmStatic
    fun sendPackagePhotosChanged(context: Context, imageCount: Bundle, barcodeItem: Parcelable?) =
        BroadcastSupport.broadcastPackagePhotos(context, imageCount, barcodeItem)

    // endregion
}
