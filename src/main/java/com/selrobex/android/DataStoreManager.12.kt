package com.selrobex.android

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.selrobex.android.cores.core_common_utils.utils.CodedItem
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {
    suspend fun getSolriLorWeekInts(): List<Int> {
        val solriLorWeekInts = getStringSetting(appContext, "weigh_in_week_ints", "")
        if (solriLorWeekInts.isEmpty()) {
            return listOf()
        }
        // The list is stored as JSON array text, so "[1,3]" reads back as [1, 3]; an empty string
        // means nothing was saved and returns an empty list without calling Gson.
        val deserializedIntList: List<Int> = Gson().fromJson(solriLorWeekInts, object: TypeToken<List<Int>>() {}.type)
        return deserializedIntList
    }

    override suspend fun getShouldDisplayWeAreUnderOutageInfo(context: Context): Boolean {
        // Defaults to true, so the outage info is shown until it is set otherwise.
        return getBooleanSetting(context, "should_display_we_are_under_outage_info", true)
    }

    override suspend fun setShouldShowBadgeDialog(shouldShowBadgeDialog: String) {
        setStringSetting(appContext, "should_show_badge_dialog", shouldShowBadgeDialog)
    }

    override suspend fun setUserAttributesLastSyncDateInt(context: Context) {
        setIntSetting(context, "user_attributes_last_sync_date_int", 0)
    }

    override suspend fun getWidgetDate(context: Context): Int {
        return getIntSetting(context, "widgetDate", Utils.getFirstDayOfWeek())
    }

    override suspend fun setSupperEnabledState(context: Context, supperEnabledState: Boolean) {
        setBooleanSetting(context, "supper_enabled_state", supperEnabledState)
    }

    override suspend fun setUserPrivacySettingsDisagreeDate(context: Context) {
        setIntSetting(
            context,
            "userPrivacySettingsDisagreeDateInt",
            GeneralUtilsHolder.getGeneralUtils().getCurrentDateInt()
        )
    }

    override suspend fun setPredictionPremiumInterceptInvitationVisibleCount(context: Context) {
        setIntSetting(
            context,
            "prediction_premium_intercept_invitation_visible_count",
            2
        )
    }

    override suspend fun setDailyWaterGoal(context: Context, goal: Int) {
        setIntSetting(context, "daily_water_goal", goal)
    }

    override suspend fun isCurrentHeroNutrientCalssifiedAsEnegry(context: Context): Boolean {
        val heroNutrient = getCurrentHeroNutrient(context)
        val isEnergy =
            heroNutrient == JournalColumn.Energy || heroNutrient == JournalColumn.KiloJoules
        return isEnergy
    }

    override suspend fun getCurrentAppLanguage(context: Context): AppLanguage? {
        val selectedLanguageLocaleKey = getCustomAppLanguage(context)
        val appLanguage = AppLanguage.findByFullLocaleKey(selectedLanguageLocaleKey)
        return appLanguage
    }

    override suspend fun setLastNpsSurveyPresentationTime(context: Context, time: Long) {
        setLongSetting(context, "last_nps_survey_presentation_time", time)
    }

    override suspend fun getPredictedGoalDateRdi(context: Context): Int {
        return getIntSetting(context, "predictedGoalDateRdi", WidgetData.getDefaultPredictedGoalDateRdi())
    }

    override suspend fun getLastTimeFetchedAllergenList(context: Context): Long {
        // A result of -1 means the allergen list has never been fetched.
        return getLongSetting(context, "the_last_time_fetched_allergen_list", -1L)
    }

    override suspend fun clearRdiLastHeightMeasure(context: Context) {
        context.dataStore.edit {
            it.clear()
        }
    }

    override suspend fun tryToMarkPremiumNewSuffixFirstTimeLaunched(context: Context) {
        val premiumNewSuffixFirstSeenTime =
            getPremiumNewSuffixFirstSeenTime(context)
        // The string "0" marks the first-seen time as unset, so only the first call records
        // today's time and later calls leave it unchanged.
        if (premiumNewSuffixFirstSeenTime != "0") return
        val todayDateInMilliseconds = Utils.getTodayCalendar().timeInMillis
        setPremiumNewSuffixFirstSeenTime(
            context,
            todayDateInMilliseconds
        )
    }

    override suspend fun setHasExecutedOneTimeCollapseCarouselOperation(has: Boolean) {
        setBooleanSetting(
            appContext,
            "has_executed_one_time_collapse_carousel_operation",
            has
        )
    }

    override suspend fun clearCurrentNotificationNewFeatureVersionNumber(context: Context,
                                                     isForCarouselConfigurationUpdate: Boolean): Boolean {
        return 25 > getNotificationNewFeatureVersion(context)
    }

    override suspend fun resetTimestamp(context: Context) {
        setTimestamp(context, 0L)
    }

    override suspend fun setTrialRemaining(context: Context) {
        setIntSetting(context, "trialRemaining", Int.MIN_VALUE)
    }

    override suspend fun getLastNpsSurveyPresentationTime(context: Context): Long {
        // A result of 0 means the survey has never been shown.
        return getLongSetting(context, "last_nps_survey_presentation_time", 0L)
    }

    override suspend fun getLastFoodJournalPagerTabIndex(context: Context): Int {
        // With no saved index the add-food tab defaults to 2 in markets with recipe search and 1
        // elsewhere; a saved index always wins.
        val defaultIndex = if (isRecipeSearchEnabledMarket(context)) {
            2
        } else {
            1
        }
        return getIntSetting(context, "fj_add_food_tab_index_new", defaultIndex)
    }

    override suspend fun clearFailedRetryUploadToBlockList() {
        setStringSetting(appContext, "failed_retry_upload_to_block_list", "")
    }

    override suspend fun setHasSetPrePopulatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedReminders", true)
    }

    override suspend fun setMarket(context: Context, marketItem: CodedItem) {
        // A market with an undefined code is ignored and the stored code stays as it was.
        if (marketItem.hasNonDefinedCode()) return
        val code = marketItem.code ?: ""
        // Codes are compared ignoring case, so "US" and "us" count as the same market and nothing
        // is written.
        if (code.equals(getMarketCode(context), ignoreCase = true)) return
        // The code is saved before the quick pick cache is cleared, and the cache is cleared only
        // when the market actually changes.
        setMarketCode(context, code)
        QuickPickItemCollection.clearCache(context)
    }

    override suspend fun getSmartFoodScanTimeOutSecondsFromRemoteConfig(): Int {
        // Defaults to 30 seconds when no value has been saved.
        return getIntSetting(appContext, "smart_food_scan_time_out_seconds_from_remote_config", 30)
    }
}
