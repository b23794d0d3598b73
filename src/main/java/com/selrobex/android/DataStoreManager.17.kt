package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

// Stores app settings and reads remote-config values.
class DataStoreManager(private val appContext: Context) :
    SuspendDataStore {

    override suspend fun setShowReminderPromotionInlineViewFood(
        context: Context
    ) {
        // This only ever writes false. Once called, it keeps the inline promotion hidden.
        setBooleanSetting(
            context = context,
            key = "showReminderPromotionInlineViewFood",
            value = false
        )
    }

    override suspend fun setSavedFallbackVoiceRecognizer(
        context: Context,
        recognizer: String
    ) {
        setStringSetting(
            context = appContext,
            key = "saved_fallback_voice_recognizer",
            value = recognizer
        )
    }

    override suspend fun setHaveCanceledWeightEmailReminder(
        context: Context
    ) {
        // This shares its key with isHaveCanceledWeightEmailReminder and only ever sets it to
        // true.
        setBooleanSetting(
            context = context,
            key = "have_canceled_weight_email_reminder",
            value = true
        )
    }

    override suspend fun setExerciseAddTabIndex(context: Context, index: Int) {
        setIntSetting(
            context = context,
            key = "exercise_add_tab_index",
            value = index
        )
    }

    override suspend fun isNeedToUploadMarketingAttributeTracking(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "need_to_upload_marketing_attribute_tracking",
            defaultValue = false
        )
    }

    override suspend fun isHaveCanceledWeightEmailReminder(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "have_canceled_weight_email_reminder",
            defaultValue = false
        )
    }

    override suspend fun isClickDontAllowNotificationInOnboarding(): Boolean {
        return getBooleanSetting(
            context = appContext,
            key = "click_dont_allow_notification_in_onboarding",
            defaultValue = false
        )
    }

    override suspend fun getCurrentActivityLevel(
        context: Context,
    ): RecommendedDailyIntake.RDIActivityLevel? = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(
            getIntSetting(context = context, key = "current_activity_level", defaultValue = -1)
        )

    override suspend fun hasReachedPremiumTab(context: Context): Boolean {
        return getBooleanSetting(
            context = context,
            key = "has_reached_premium_tab",
            defaultValue = false
        )
    }

    override suspend fun setFirstMealPlanDayDialogMap(context: Context) {
        // This writes an empty value and takes no map argument.
        setStringSetting(
            context = context,
            key = "first_meal_plan_day_dialog_map",
            value = ""
        )
    }

    override suspend fun getSolriLorTotal(): Int {
        return getIntSetting(
            context = appContext,
            key = "weigh_in_total",
            defaultValue = 0
        )
    }

    override suspend fun isRecipeSearchEnabledMarket(context: Context): Boolean {
        val enabledMarkets = try {
            FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKeys.getRecipeEnabledMarketsKey())
        } catch (e: Exception) {
            return false
        }
        
        val currentMarket = try {
            MarketCollection.getCurrentMarket(context)
        } catch (e: Exception) {
            return false
        }
        
        // Every failure here reads as "not enabled". The config is expected as an object whose
        // markets key holds an array of market codes. Unparsable JSON, a missing array or any
        // lookup error all give false.
        return try {
            val jsonObject = JSONObject(enabledMarkets)
            val marketsArray = jsonObject.optJSONArray(RemoteConfigKeys.getMarketsKey())
            if (marketsArray != null) {
                for (i in 0 until marketsArray.length()) {
                    val marketString = marketsArray.get(i).toString()
                    // Entries are compared as text and case-sensitively, so the number 12 matches
                    // the code "12". For example, ["us","gb"] with current code "gb" returns true.
                    if (marketString == currentMarket.code) {
                        return true
                    }
                }
                false
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getActivitySource(
        context: Context,
    ): ActivitySourceEnum {
        val registry = ActivitySourceRegistry.getInstance()
        // The stored value is a registry custom ordinal, not an enum ordinal. When nothing is
        // stored, the Selrobex mapping's custom ordinal is used, so an unset value resolves to
        // that source.
        val ordinal = getIntSetting(context = context,
            key = "activitySource",
            defaultValue = ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.Selrobex).toCustomOrdinal())

        return registry.findByCustomOrdinal(ordinal)
    }

    override suspend fun setLastUpdateJson(context: Context, json: String) {
        setStringSetting(context = context, key = "last_update_json", value = json)
    }

    override suspend fun getLessonBookmarks(context: Context): Set<Long> {
        val assigned = getStringSetting(context = appContext, key = "lessonBookmarks", defaultValue = "")

        // This check is required because splitting an empty string yields one empty item, and
        // toLong on it would throw.
        if (assigned.isEmpty()) {
            return emptySet()
        } else {
            // "5,9,5" gives {5, 9}. Duplicates collapse, and any non-numeric item throws
            // NumberFormatException out of this call.
            return assigned.split(",").map { it.toLong() }.toSet()
        }
    }

    override suspend fun clearPendingFlag(context: Context) {
        // This clears the pending flag by hiding the invalid-subscription dialog.
        setInvalidSubscriptionDialogVisible(context, false)
    }

    override suspend fun resetMealTypes(context: Context) {
        setMealType(context, MealType.All)
    }

    override suspend fun resetFlagToFalse(context: Context) {
        // This resets the premium-tab flag read by hasReachedPremiumTab.
        setHasReachedPremiumTab(context, false)
    }

    override suspend fun setActivitySourceSeededAfterSignIn(context: Context, seeded: Boolean) {
        setBooleanSetting(
            context = context,
            key = "activitySourceSeededAfterSignIn",
            value = seeded
        )
    }

    override suspend fun isCustomMealRowInDiaryHidden(context: Context): Boolean {
        return getBooleanSetting(
            context = context,
            key = "is_custom_meal_row_in_diary_hidden",
            defaultValue = false
        )
    }

    override suspend fun shouldShowUpdatePrompt(context: Context): Boolean {
        // This defaults to true, so the prompt shows until it is explicitly turned off.
        return getBooleanSetting(
            context = context,
            key = "should_show_update_prompt",
            defaultValue = true
        )
    }

    /**
     * Adds the classified food id to the stored classified foods.
     */
    suspend fun addClassifiedFood(context: Context, classifiedFoodId: Long?) {
        // A null id is a no-op and leaves the stored JSON untouched.
        if (classifiedFoodId == null)
            return
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(ClassifiedFoodsData::class.java, ClassifiedFoodsListSerializer())
                .registerTypeAdapter(ClassifiedFoodsData::class.java, LongListDeserializer())
                .create()

            // When nothing is stored, the list starts from an empty JSON array.
            val currentJson = getStringSetting(context, "classified_foods", "[]")
            val currentSet = gson.fromJson(currentJson, ClassifiedFoodsData::class.java)
            currentSet.foodIds.add(classifiedFoodId)
            val updatedJson = gson.toJson(currentSet)
            // This is only reached if reading, adding and serializing all succeeded. On any
            // exception the id is dropped and the stored value is unchanged.
            setStringSetting(context, "classified_foods", updatedJson)
        } catch (e: Exception) {
            // Errors are ignored
        }
    }

    override suspend fun getFoodBadgeTotal(): Int {
        return getIntSetting(context = appContext, key = "food_badge_total", defaultValue = 0)
    }

    override suspend fun getTrialRemaining(context: Context): Int {
        // Int.MIN_VALUE is returned when nothing is stored, so callers can tell "unset" apart from
        // 0 or negative counts.
        return getIntSetting(context, "trialRemaining", -2147483648)
    }

    override suspend fun getFoodLogCountReminderOptIn(context: Context): Int {
        return getIntSetting(context = appContext, key = "food_log_count_reminder_opt_in", defaultValue = 0)
    }

    override suspend fun setSecondBreakfastState(context: Context, state: Boolean) {
        setBooleanSetting(context, "second_breakfast_state", state)
    }

    override suspend fun setSolriLorTotal(total: Int) {
        setIntSetting(context = appContext, key = "weigh_in_total", value = total)
    }

    override suspend fun clearFoodLogCountReminderOptIn() {
        setIntSetting(context = appContext, key = "food_log_count_reminder_opt_in", value = 0)
    }

    override suspend fun hasFiredFirstMyWeightPageEvent(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "has_fired_first_my_weight_page_event",
            defaultValue = false
        )
    }

    override suspend fun setShouldDisplayPlannedOutageInfo(context: Context, display: Boolean) {
        setBooleanSetting(context = appContext, key = "should_display_planned_outage_info", value = display)
    }

    override suspend fun setShouldShowUpdatePrompt(context: Context, show: Boolean) {
        setBooleanSetting(context, "should_show_update_prompt", show)
    }

    override suspend fun setHasShownRemindersOptIn(shown: Boolean) {
        setBooleanSetting(context = appContext, key = "has_shown_reminders_opt_in", value = shown)
    }

    suspend fun addCompletedCourseSurveyId(surveyId: String) {
        val gson = Gson()
        // The full list is read, appended to and written back as one JSON value that replaces the
        // old one.
        val ids = getCompletedCourseSurveyIdsList()
        ids.add(surveyId)
        val json = gson.toJson(ids)
        setStringSetting(context = appContext, key = "completed_courses_ids", value = json)
    }

}
