package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.google.gson.Gson

// This file shows part 4 of 23 of the DataStoreManager class. This part holds keyed preference
// getters and setters, the tour-restart check, and the meal label and tab settings.
// Members used here but declared in other parts:
// private suspend fun getBooleanSetting(context: Context, key: String, defaultValue: Boolean): Boolean
// private suspend fun setBooleanSetting(context: Context, key: String, value: Boolean)
// private suspend fun getIntSetting(context: Context, key: String, defaultValue: Int): Int
// private suspend fun setIntSetting(context: Context, key: String, value: Int)
// private suspend fun getStringSetting(context: Context, key: String, defaultValue: String): String
// private suspend fun setStringSetting(context: Context, key: String, value: String)
// private suspend fun setLongSetting(context: Context, key: String, value: Long)
// private suspend fun removeStringSetting(context: Context, key: String)
// private suspend fun getCompletedCoursesIds(): String
// suspend fun shouldShowUserTourEnd(context: Context): Boolean
// suspend fun shouldShowUserTourAddBreakfast(context: Context): Boolean
// suspend fun shouldShowUserTourSearchFood(context: Context): Boolean
// suspend fun shouldShowUserTourSaveFood(context: Context): Boolean
// suspend fun shouldShowUserTourSearchItemCheckBox(context: Context): Boolean
// suspend fun shouldShowUserTourSearchItemData(context: Context): Boolean
// suspend fun getShouldShowUserTourWelcome(context: Context): Boolean
// suspend fun restartTourExcludingEndTooltip(context: Context)
// suspend fun setPreBreakfastState(context: Context, value: Boolean)
// suspend fun setSecondBreakfastState(context: Context, value: Boolean)
// suspend fun setElevensesEnabled(context: Context, value: Boolean)
// suspend fun setAfternoonTeaEnabledState(context: Context, value: Boolean)
// suspend fun setTeaEnabledState(context: Context, value: Boolean)
// suspend fun setSupperEnabledState(context: Context, value: Boolean)
// suspend fun setSnackEnabledState(context: Context, value: Boolean)
// suspend fun setHasOpenedReminderPage(context: Context, value: Boolean)
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    /**
     * The meal flags are written before the labels are removed. Removing the keys, rather than
     * writing blanks, lets later reads fall back to their defaults.
     */
    override suspend fun clearCustomMealHeadingsData(context: Context) {
        // Disable the custom meals
        setPreBreakfastState(context, false)
        setSecondBreakfastState(context, false)
        setElevensesEnabled(context, false)
        setAfternoonTeaEnabledState(context, false)
        setTeaEnabledState(context, false)
        setSupperEnabledState(context, false)
        // Keep Snack enabled
        setSnackEnabledState(context, true)

        // Clear all custom label texts
        removeStringSetting(context, "pre_breakfast_label")
        removeStringSetting(context, "second_breakfast_label")
        removeStringSetting(context, "elevenses_label")
        removeStringSetting(context, "afternoon_tea_label")
        removeStringSetting(context, "tea_label")
        removeStringSetting(context, "supper_label")
    }

    override suspend fun setNeedToUploadTermsConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "need_to_upload_terms_consent", value)
    }

    override suspend fun getHasFiredFirstCommunityPageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_community_page_event", false)
    }

    override suspend fun setShouldShowCustomMealHeadingsSurvey(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_custom_meal_headings_survey", value)
    }

    /**
     * An empty result means nothing is stored yet, so callers must check for it before parsing.
     */
    override suspend fun getLastUpdateJson(context: Context): String {
        return getStringSetting(context, "last_update_json", "") // Default is empty string
    }

    /**
     * This only ever writes true. No method shown here clears the flag.
     */
    override suspend fun setShowReminderPromotionInlineViewFood(context: Context) {
        setBooleanSetting(context, "showReminderPromotionInlineViewFood", true)
    }

    /**
     * Nothing happens while the welcome step is still pending, so a tour that has not started is
     * never restarted. Otherwise it restarts when any later step is still pending. The || chain
     * stops at the first true result, so the later flags are not read.
     */
    override suspend fun checkToRestartTour(context: Context) {
        val showWelcome = getShouldShowUserTourWelcome(context)
        if (showWelcome) return

        val shouldRestart = shouldShowUserTourAddBreakfast(context) ||
                shouldShowUserTourSearchFood(context) ||
                shouldShowUserTourSaveFood(context) ||
                shouldShowUserTourSearchItemCheckBox(context) ||
                shouldShowUserTourSearchItemData(context) ||
                shouldShowUserTourEnd(context)

        if (shouldRestart) {
            restartTourExcludingEndTooltip(context)
        }
    }

    /**
     * Methods without a Context parameter always use appContext.
     */
    override suspend fun setHasSeenSmartFoodScanToolTip() {
        setBooleanSetting(appContext, "has_seen_smart_food_scan_tool_tip", true)
    }

    override suspend fun getHasAnsweredSegmentation(): Boolean {
        return getBooleanSetting(appContext, "has_answered_segmentation", false)
    }

    override suspend fun getFjAddFoodTabIndexForMyFoodV2(context: Context): Int {
        return getIntSetting(context, "fj_add_food_tab_index_for_my_food_v2", 0) // Default 0
    }

    /**
     * Until it is set, tracing is on.
     */
    override suspend fun getShouldTraceConfirmingMealSurvey(context: Context): Boolean {
        return getBooleanSetting(context, "should_trace_confirming_meal_survey", true)
    }

    override suspend fun setSerializedPlannedOutageInfo(context: Context, value: String) {
        setStringSetting(context, "serialized_planned_outage_info", value)
    }

    /**
     * When no tab id is stored, the Food tab's id is used, so a first launch opens on Food. The
     * stored int is turned back into a tab only through fromTabId.
     */
    override suspend fun getBottomNavigationLastSelectedTab(context: Context): BottomNavTab {
        val tabId = getIntSetting(
            context,
            "bottom_navigation_last_tab_id",
            BottomNavTab.Food.fetchTabId()
        )
        return BottomNavTab.fromTabId(tabId)
    }

    override suspend fun getIsWaterRowInDiaryHidden(context: Context): Boolean {
        return getBooleanSetting(context, "is_water_row_in_diary_hidden", false)
    }

    /**
     * An empty stored value gives an empty list. Otherwise the value must be a JSON array of
     * strings, and Gson throws on malformed text. Each call returns a new list, so changing it
     * does not change what is stored.
     */
    suspend fun getCompletedCourseSurveyIdsList(): ArrayList<String> {
        return ArrayList<String>().apply {
            val json = getCompletedCoursesIds()
            val gson = Gson()
            if (json.isNotEmpty()) {
                addAll(gson.fromJson(json, Array<String>::class.java))
            }
        }
    }

    override suspend fun setShouldShowUserTourEnd(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_end", value)
    }

    /**
     * This stores customOrdinal, not the enum position, so reading it back must map the int
     * through the same customOrdinal values.
     */
    override suspend fun setNewCommunityPageLastFilterIndex(context: Context, ordinal: CustomOrdinal) {
        setIntSetting(context, "new_community_page_last_filter_index", ordinal.customOrdinal)
    }

    /**
     * Of the onboarding state, only the reminder-page flag is reset here.
     */
    override suspend fun clearCommunityOnboardingFlag(context: Context) {
        setHasOpenedReminderPage(context, false)
    }

    override suspend fun getHasDismissedRemindersTip(): Boolean {
        return getBooleanSetting(appContext, "has_dismissed_reminders_tip", false)
    }

    /**
     * Tea is off until it is enabled, which matches the reset in clearCustomMealHeadingsData.
     */
    override suspend fun getTeaEnabledState(context: Context): Boolean {
        return getBooleanSetting(context, "tea_enabled_state", false)
    }

    override suspend fun setIsFromLogin(context: Context, value: Boolean) {
        setBooleanSetting(context, "is_from_login", value)
    }

    /**
     * This is the only Long setting in this part. Read it back with the same type.
     */
    override suspend fun setLastWidgetRefreshTime(context: Context, value: Long) {
        setLongSetting(context, "lastWidgetRefreshTime", value)
    }

    override suspend fun getEmailConsent(context: Context): Boolean {
        return getBooleanSetting(context, "email_consent", false)
    }

    override suspend fun setSmartFoodScanTimeOutSecondsFromRemoteConfig(value: Int) {
        setIntSetting(appContext, "smart_food_scan_time_out_seconds_from_remote_config", value)
    }

    override suspend fun setFoodBadgeTotal(value: Int) {
        setIntSetting(appContext, "food_badge_total", value)
    }

    override suspend fun setShouldDisplayStreakInDiary(value: Boolean) {
        setBooleanSetting(appContext, "should_display_streak_in_diary", value)
    }

    override suspend fun getNotificationNewFeatureVersion(context: Context): Int {
        return getIntSetting(context, "notification_new_feature_version", 0) // Default is 0
    }

    override suspend fun setAfternoonTeaLabel(context: Context, value: String) {
        setStringSetting(context, "afternoon_tea_label", value)
    }

    override suspend fun getHasSetPrePopulatedPremiumRelatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedPremiumRelatedReminders", false)
    }

    override suspend fun setCustomerResearchOptIn(context: Context, value: Boolean) {
        setBooleanSetting(context, "customerResearchOptIn", value)
    }

    /**
     * Keys are matched as exact text. Changing this spelling would lose values already stored
     * under it. Until it is set, the badge flag reads as on.
     */
    override suspend fun getNotificationBadgeOnFlag(context: Context): Boolean {
        return getBooleanSetting(context, "notificaton_badge_on_flag", true)
    }

    override suspend fun setMarketCode(context: Context, value: String) {
        setStringSetting(context, "marketCode", value)
    }

    /**
     * An empty result means no list is stored yet.
     */
    override suspend fun getDuplicateFoodsMonitoringList(context: Context): String {
        return getStringSetting(context, "duplicate_foods_monitoring_list", "")
    }

}
