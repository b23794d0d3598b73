package com.selrobex.android

import android.content.Context
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityEditor
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.UserAttributesSerializer
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit

// Coroutine-based helpers that read and write the app's stored settings.
class DataStoreManager(private val appContext: Context): SuspendDataStore {

    override suspend fun getLanguageCode(context: Context): String {
        val defaultMarketLanguage = context.getString(StringIds.appLanguage)
        // Tablets keep the market language. On other devices the UK, VI and TH keys fall back to
        // EN.
        val defaultLanguage = if (Utils.instance.isTablet(context)) defaultMarketLanguage
        else when(defaultMarketLanguage) {
            AppLanguage.UK.localeKey, AppLanguage.VI.localeKey, AppLanguage.TH.localeKey -> AppLanguage.EN.localeKey
            else -> defaultMarketLanguage
        }
        // A language the user picked and stored overrides the device default, and the result is
        // then corrected before it is returned.
        val currentDataStoreLanguageCode = getStringSetting(context, "custom_app_language", defaultLanguage)
        return correctWrongLanguageCode(context, currentDataStoreLanguageCode)
    }

    override suspend fun setUserAttributes(
        context: Context,
        editor: EntityEditor
    ) {
        // The custom serializer controls how UserAttributes values are written inside the editor's
        // JSON.
        val gson = GsonBuilder().registerTypeAdapter(
            UserAttributes::class.java,
            UserAttributesSerializer()
        ).create()

        val entityJsonString = gson.toJson(editor)

        setStringSetting(context, "user_attributes", entityJsonString)
    }

    override suspend fun shouldPrepareRoutineSearchCacheCleaning(context: Context): Boolean {
        val current = System.currentTimeMillis()
        val lastFlushTime = getLastTimeSearchCacheFlushed(context)
        // This is true once at least 24 hours have passed since the last flush. For example, a
        // flush 23 hours ago gives false and one 25 hours ago gives true.
        return (current - lastFlushTime) >= TimeUnit.DAYS.toMillis(1)
    }

    override suspend fun resetNotificationNewFeatureViewed(context: Context) {
        setNotificationNewFeatureViewed(context, false)
    }

    override suspend fun getSettingsIsUnderMeTooltipCounter(context: Context): Int {
        return getIntSetting(context, "settings_is_under_me_tooltip_counter", 0)
    }

    override suspend fun getSolriLorAccount(context: Context): String {
        return getStringSetting(context, "weigh_in_account", "")
    }

    override suspend fun setCheckIsNewUser(context: Context) {
        setBooleanSetting(context, "checkIsNewUser", true)
    }

    override suspend fun setLastMealPlanDayDialogDataList(
        context: Context,
        entityStore: EntityStore
    ) {
        // Any serialization or write failure is swallowed, so the last saved value stays in place.
        try {
            val gson = GsonBuilder().registerTypeAdapter(
                MealPlanBottomSheetDataList::class.java,
                MealPlanBottomSheetDataListSerializer()
            ).create()
            val json = gson.toJson(entityStore)
            setStringSetting(context, "last_meal_plan_day_dialog_map", json)
        } catch (e: Exception) {}
    }

    override suspend fun setUserPrivacySettings(context: Context, userPrivacySettings: Int) {
        setIntSetting(context, "userPrivacySettings", userPrivacySettings)
    }

    override suspend fun setCookbookRecipeMarketCount(context: Context, market: String, count: Int) {
        // Only one market is kept, stored as "market:count" (for example "de:12"), and each call
        // overwrites the previous pair.
        setStringSetting(context, "cookbook_recipe_market_count", "$market:$count")
    }

    override suspend fun getFirstLaunchDateInt(context: Context): Int {
        return getIntSetting(context, "firstLaunchDateInt", 0)
    }

    override suspend fun getRetryToBlockUsersList(): List<String> {
        val usersJson =
            getStringSetting(appContext, "failed_retry_upload_to_block_list", "")
        // A missing entry is read as "" and yields an empty list without parsing.
        if (usersJson.isEmpty()) return listOf()
        val type = object : TypeToken<List<String>>() {}.type
        // A null parse result is also turned into an empty list.
        return Gson().fromJson(usersJson, type) ?: listOf()
    }

    override suspend fun setTermsConsentTimestamp(context: Context) {
        setStringSetting(context, "terms_consent_timestamp", "")
    }

    override suspend fun recordCtaConfirmPerCalendarMonth(context: Context, ctaKey: String) {
        // The record holds one "key=count" pair, so a different ctaKey replaces it. For example,
        // "a=2" becomes "a=3" for ctaKey "a", and "b=1" for ctaKey "b".
        val current = getCtaConfirmRecord(context)
        val result = if (current != "") {
            val keyCountPair = current.split("=")
            val key = keyCountPair[0]
            val count = keyCountPair[1].toInt()
            if (key == ctaKey) {
                "$key=${count + 1}"
            } else {
                "$ctaKey=1"
            }
        } else {
            "$ctaKey=1"
        }
        setStringSetting(context, "cta_confirm_record", result)
    }

    override suspend fun setShouldShowMealPlannerArrowTooltip(
        context: Context,
        value: Boolean
    ) {
        setBooleanSetting(context, "should_show_meal_planner_arrow_tooltip", value)
    }

    override suspend fun setShouldDisplayWeAreUnderOutageInfo(
        context: Context,
        value: Boolean
    ) {
        setBooleanSetting(context, "should_display_we_are_under_outage_info", value)
    }

    override suspend fun getPreBreakfastState(context: Context): Boolean {
        return getBooleanSetting(context, "pre_breakfast_state", false)
    }

    override suspend fun setGuidedCourseBookmarks(
        context: Context,
        bookmarkIds: List<Long>?,
        addId: Long?,
        removeId: Long?
    ) {
        // Each step below replaces the string, so the last non-null argument decides what is
        // saved. With no list and no ids, the bookmarks are cleared to "".
        var bookmarkIdsString = ""

        if (bookmarkIds != null && bookmarkIds.isNotEmpty()) {
            // toSet drops duplicate ids, so [3, 3, 5] is saved as "3,5".
            bookmarkIdsString = bookmarkIds.toSet().joinToString(",")
        }

        if (addId != null) {
            // Adding starts from the stored set, not from bookmarkIds, and adding an id that is
            // already present leaves it unchanged.
            val original = getGuidedCourseBookmarks(context).toMutableSet()
            original.add(addId)
            bookmarkIdsString = original.joinToString(",")
        }

        // Removing also re-reads the stored set, so it discards the result of any earlier step in
        // the same call.
        if (removeId != null) {
            val original = getGuidedCourseBookmarks(context).toMutableSet()
            original.remove(removeId)
            bookmarkIdsString = original.joinToString(",")
        }

        setStringSetting(appContext, "guidedCourseBookmarks", bookmarkIdsString)
    }

    override suspend fun getMealPlanEntryFakeLocalId(context: Context): Long {
        return getLongSetting(context, "mealPlanEntryFakeLocalId", 1L)
    }

    override suspend fun setHasDismissedRemindersTip(value: Boolean) {
        setBooleanSetting(appContext, "has_dismissed_reminders_tip", value)
    }

    override suspend fun getPushConsent(context: Context): Boolean {
        return getBooleanSetting(context, "push_consent", true)
    }

    override suspend fun getAiAssistantUsedCount(): Int {
        return getIntSetting(appContext, "ai_assistant_used_count", 0)
    }

    override suspend fun getBulkUpdateMismatchGuid(context: Context): Boolean {
        return getBooleanSetting(context, "bulkUpdateMismatchGuid", false)
    }

    override suspend fun setHasSeenDiaryScreenReminderBanner(value: Boolean) {
        setBooleanSetting(appContext, "hasSeenDiaryScreenReminderBanner", value)
    }

    suspend fun getFoodSearchHistorySort(context: Context): String {
        return getStringSetting(context, "food_search_history_sort", "")
    }

    suspend fun setShouldShowUserTourAddBreakfast(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_add_breakfast", value)
    }

    suspend fun getFoodSearchLastTab(context: Context): String {
        return getStringSetting(context, "food_search_last_tab", "")
    }

    suspend fun setShouldShowUserTourEditServing(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_edit_serving", value)
    }

}
