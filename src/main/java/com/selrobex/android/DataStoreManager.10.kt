package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OrdinalLeanPlumItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.TabDescriptor
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.cores.core_entity.enums.MealPlansHomeTab
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    override suspend fun getMealPlansHomeLastSelectedTab(context: Context): TabDescriptor {
        // When nothing is stored, this defaults to the ExploreMealPlans tab id.
        val tabId = getIntSetting(
            context,
            "meal_plans_home_last_selected_tab",
            MealPlansHomeTab.ExploreMealPlans.fetchTabId()
        )
        val mealPlansHomeTab = MealPlansHomeTab.fromTabId(tabId)

        // Without storage permission this always returns MyMealPlans, whatever tab is stored.
        return if (FileIOSupport.instance.hasStoragePermission(context)) {
            mealPlansHomeTab
        } else {
            MealPlansHomeTab.MyMealPlans
        }
    }

    override suspend fun getLastSfsUpsellShownDay(context: Context): Long {
        return getLongSetting(context, "last_sfs_upsell_shown_day", -1L)
    }

    override suspend fun getDarkThemeSettings(context: Context): DarkThemeSettings {
        val index = getIntSetting(
            context,
            "dark_theme_settings",
            DarkThemeSettings.MatchDevice.localOrdinal
        )
        return DarkThemeSettings.fromIndex(index)
    }

    override suspend fun setHasSeenSaToolTip() {
        setBooleanSetting(
            appContext, "has_seen_sa_tool_tip", true
        )
    }

    suspend fun getRdiLastHeightMeasure(context: Context): HeightMeasure {
        val index = getIntSetting(
            context,
            "rdiLastHeightMeasure",
            HeightMeasure.Inch.ordinal
        )
        // The value is read back by ordinal, so the order of the HeightMeasure constants must stay
        // stable. With nothing stored, it falls back to Inch.
        return HeightMeasure.fromOrdinal(index)
    }

    suspend fun shouldShowUserTourSearchFood(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_food",
            false
        )
    }

    override suspend fun resetPreference(context: Context) {
        setPredictedGoalDateData(context, "")
    }

    override suspend fun clearUserFlag(context: Context) {
        setFoodImageCaptureSave(context, false)
    }

    override suspend fun setRdiGoalValue(context: Context, model: OrdinalLeanPlumItem) {
        setIntSetting(context, "rdiGoalValue", model.ordinalFun)
    }

    override suspend fun setMarketingAttributeTrackingFlag(context: Context) {
        setBooleanSetting(
            context,
            "user_settings_marketing_attribute_tracking",
            false
        )
    }

    override suspend fun shouldDisplayStreakInDiary(): Boolean {
        return getBooleanSetting(
            appContext,
            "should_display_streak_in_diary",
            true
        )
    }

    override suspend fun removeFromRetryToBlockUsersList(userId: Long) {
        val gson = Gson()
        val cachedRetryToBlockUsersListJson = getStringSetting(
            appContext, "failed_retry_upload_to_block_list", ""
        )
        val retryToBlockUsersListType = object : TypeToken<List<Long>>() {}.type
        // An empty stored string counts as an empty list. Gson returns null for the JSON literal
        // null, which also becomes an empty list.
        val retryToBlockUsers: MutableList<Long> = if (cachedRetryToBlockUsersListJson.isEmpty()) {
            mutableListOf()
        } else {
            gson.fromJson(
                cachedRetryToBlockUsersListJson, retryToBlockUsersListType
            ) ?: mutableListOf<Long>()
        }
        // This removes only the first matching id, and an id that is absent leaves the list
        // unchanged. For example, "[5,7]" with 7 removed becomes "[5]".
        retryToBlockUsers.remove(userId)
        // The list is written back even when nothing was removed. An empty list is stored as "[]",
        // not "".
        val retryToBlockUsersListJson = gson.toJson(retryToBlockUsers)
        setStringSetting(
            appContext, "failed_retry_upload_to_block_list", retryToBlockUsersListJson
        )
    }

    override suspend fun isActivitySourceSeededAfterSignIn(context: Context): Boolean {
        return getBooleanSetting(
            context, "activitySourceSeededAfterSignIn", false
        )
    }

    override suspend fun clearSavedState(context: Context) {
        setDefaultBottomNavTab(context)
    }

    override suspend fun isSupperEnabled(context: Context): Boolean {
        return getBooleanSetting(context, "supper_enabled_state", false)
    }

    override suspend fun setElevensesLabel(context: Context, label: String) {
        setStringSetting(context, "elevenses_label", label)
    }

    suspend fun shouldShowUserTourSearchItemCheckBox(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_item_check_box",
            false
        )
    }

    override suspend fun resetUserTourFlag(context: Context) {
        setPredictedGoalDateRdiSavePendingFlag(context, false)
    }

    override suspend fun resetCustomerResearchAskedCount(context: Context) {
        // The reset value is -1, not 0.
        setIntSetting(context, "customer_research_asked_count", -1)
    }

    override suspend fun increaseUserPrivacySettingsSupportCount(context: Context) {
        val currentCount = getUserPrivacySettingsSupportCount(context)
        // This is a read followed by a separate write. For example, a stored 3 becomes 4.
        setIntSetting(
            context,
            "userPrivacySettingsSupportCount",
            currentCount + 1
        )
    }

    override suspend fun setFoodStreakCounterInfo(
        streakUpdatedDateInt: Int?,
        streakCount: Int?
    ) {
        // The cache is read separately for the date and for the count, so each one can come from a
        // different source.
        val lastRecordedDateInt = streakUpdatedDateInt
            ?: getFoodStreakCounterCache()?.lastRecordedDateInt
            ?: 0
        val count = streakCount ?: getFoodStreakCounterCache()?.count ?: 0
        // A missing argument falls back to the cached value, then to 0. If either value ends up
        // not positive, null is saved instead of a counter. For example, a date of 0 with a count
        // of 5 saves null.
        val dto = if (lastRecordedDateInt <= 0 || count <= 0) null else
            SetStreakCounterDTO(
                streakType = "food-streak",
                lastRecordedDateInt = lastRecordedDateInt,
                count = count
            )
        saveFoodStreakCounter(dto)
    }

    override suspend fun getNewsFeedCampaignData(context: Context): String {
        return getStringSetting(
            context, "newsFeedCampaignData", ""
        )
    }

    override suspend fun getCtaConfirmRecord(context: Context): String {
        return getStringSetting(context, "cta_confirm_record", "")
    }

    override suspend fun resetUserAttributes(context: Context) {
        // This resets to an empty JSON object rather than an empty string.
        setStringSetting(context, "user_attributes", "{}")
    }

    override suspend fun getAllergensConfirmedForOneFood(context: Context): String {
        return getStringSetting(
            context, "allergens_confirmed_for_one_food", ""
        )
    }

    override suspend fun setTermsConsentTimestamp(context: Context) {
        setStringSetting(
            context,
            "terms_consent_timestamp",
            GeneralUtilsHolder.generalUtils.formatDateWithPattern(
                Calendar.getInstance().time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
            )
        )
    }

    override suspend fun setHasRespondedToNotificationPermissionRequest(
        hasResponded: Boolean
    ) {
        setBooleanSetting(
            appContext,
            "has_responded_to_notification_permission_request",
            hasResponded
        )
    }

    suspend fun shouldShowUserTourSearchItemData(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_item_data",
            false
        )
    }

    override suspend fun isPredictedGoalDateRdiSavePending(context: Context): Boolean {
        return getBooleanSetting(
            context, "predictedGoalDateRdiSavePendingFlag", false
        )
    }

    override suspend fun setFoodJournalViewChoice(
        context: Context,
        type: FoodJournalViewType
    ) {
        // This stores the enum ordinal, so reordering FoodJournalViewType constants changes what
        // existing stored values mean.
        setIntSetting(context, "fj_view_choice", type.ordinal)
    }

    override suspend fun hasLocalBlockedUsersListUploaded(): Boolean {
        return getBooleanSetting(
            appContext, "has_local_blocked_users_list_uploaded", false
        )
    }
}
