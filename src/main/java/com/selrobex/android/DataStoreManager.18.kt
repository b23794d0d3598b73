package com.selrobex.android

import android.content.Context
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import app.checkin.CheckInState
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.enums.ScopeType
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull

/**
 * Methods without a Context parameter read and write through the stored appContext instead.
 */
class DataStoreManager(private val appContext: Context): SuspendDataStore {

    override suspend fun setHasDismissedRedDotInMeTab(dismissed: Boolean) {
        setBooleanSetting(appContext, "hasDismissedRedDotInMeTab", dismissed)
    }

    suspend fun restartTour(context: Context) {
        enableStoredFlag(context)
        markDiaryWaterRowHiddenOnce(context)
        setWaterRowInDiaryHiddenOnce(context)
        setNewOnboardingFlag(context)
        setSyncPending(context)
        markFirstMePageEventShown(context)
    }

    override suspend fun getUserPrivacySettingsSupportCount(context: Context): Int {
        return getIntSetting(context, "userPrivacySettingsSupportCount", 0)
    }

    override suspend fun getTermsConsentTimestamp(context: Context): String? {
        return getStringSetting(context, "terms_consent_timestamp", "")
    }

    override suspend fun setLastAppVersionName(context: Context, name: String) {
        setStringSetting(context, "lastAppVersionName", name)
    }

    override suspend fun getHasClickedMeScreenReminderBanner(): Boolean {
        return getBooleanSetting(appContext, "hasClickedMeScreenReminderBanner", false)
    }

    override suspend fun setReportedNewsFeedToItemId(context: Context) {
        setStringSetting(context, "reportedNewsFeedToItemId", "")
    }

    override suspend fun setLastNotificationRefreshTime(context: Context) {
        setLongSetting(context, "lastNotificationRefreshTime", -1L)
    }

    override suspend fun resetBulkUpdateReceivedFailedEntries(context: Context) {
        setBulkUpdateReceivedFailedEntries(context, false)
    }

    override suspend fun getCalorieTargetGoalWeightGrams(): Int {
        return getIntSetting(appContext, "calorie_target_goal_weight_grams", 0)
    }

    override suspend fun getCommunityLastFilterIndex(context: Context): ScopeType {
        val default = ScopeType.FEATURED.customOrdinal
        // The stored value is ScopeType's customOrdinal, not its enum ordinal, so it must be
        // decoded with fromCustomOrdinal; FEATURED applies until a filter is saved.
        val customOrdinal = getIntSetting(context, "new_community_page_last_filter_index", default)
        return ScopeType.fromCustomOrdinal(customOrdinal)
    }

    override suspend fun setHasSetPrePopulatedPremiumRelatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedPremiumRelatedReminders", true)
    }

    suspend fun checkTimeStampForAllergenCta(context: Context): String? {
        return getAllergenCtaNamedList(context).name
    }

    suspend fun restartTourExcludingEndTooltip(context: Context) {
        // Runs the full tour reset first, then additionally marks the notification prompt as
        // shown.
        restartTour(context)
        setNotificationPromptShown(context)
    }

    override suspend fun setHasFiredFirstRemindersPageEvent(context: Context, fired: Boolean) {
        setBooleanSetting(context, "has_fired_first_reminders_page_event", fired)
    }

    override suspend fun getCheckInState(): CheckInState {
        // Falls back to empty preferences when the store cannot be read
        val prefs = getPreferenceDataStore2(appContext).data.catch { emit(emptyPreferences()) }.firstOrNull()
            ?: emptyPreferences()
        // A missing "check_in_path" key reads as null, so a user who never started a check-in
        // resolves to CheckInPath.NONE.
        val pathIndex = prefs[intPreferencesKey("check_in_path")]
        // Argument order must match CheckInState's constructor; the six timestamps are all Ints
        // and would compile if swapped.
        return CheckInState(
            CheckInPath.fromIndex(pathIndex ?: CheckInPath.NONE.ordinal),
            getIntPreference(prefs, "check_in_triggered_at"),
            getIntPreference(prefs, "check_in_trigger_weigh_in_date"),
            getIntPreference(prefs, "check_in_prompt_shown_at"),
            getIntPreference(prefs, "check_in_prompt_answered_at"),
            getIntPreference(prefs, "check_in_completed_at"),
            getIntPreference(prefs, "check_in_banner_tapped_at"),
        )
    }

    override suspend fun setTotalLaunchCount(context: Context, launchCount: Int) {
        setIntSetting(context, "totalLaunchCount", launchCount)
    }

    override suspend fun setGoogleHealthResyncDialogShown(context: Context, shown: Boolean) {
        setBooleanSetting(context, "googleHealthResyncDialogShown", shown)
    }

    override suspend fun setEnergyMeasure(context: Context, energyMeasure: OrdinalStringable) {
        // Only the ordinal is persisted, so reordering the constants of the stored type would
        // change what existing saved values mean.
        setIntSetting(context, "energyMeasure", energyMeasure.ordinal)
    }

    override suspend fun getShouldShowMealPlannerSurvey(context: Context): Boolean {
        // Defaults to true, so the survey is shown until this flag is explicitly written as false.
        return getBooleanSetting(context, "should_show_meal_planner_survey", true)
    }

    /**
     * Writes the same value to all eight user-tour flags, so they always end up in one state
     * together.
     */
    override suspend fun setTourFlags(context: Context, value: Boolean) {
        setShouldShowUserTourAddFood(context, value)
        setShouldShowUserTourSaveFood(context, value)
        setShouldShowUserTourSearchItemCheckBox(context, value)
        setShouldShowUserTourSearchItemData(context, value)
        setShouldShowUserTourDiary(context, value)
        setShouldShowUserTourWelcome(context, value)
        setShouldShowUserTourEnd(context, value)
        setShouldShowUserTourSearchFood(context, value)
    }
}
