package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.google.gson.GsonBuilder
import i8.UserConsents

class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {

    /**
     * Clears all four privacy-related counters and dates together.
     */
    override suspend fun resetAllUserPrivacySettingsCount(context: Context) {
        resetSharePhotoCount(context)
        resetSupportCount(context)
        resetUserPrivacyCommentCount(context)
        resetUserPrivacyDisagreeDate(context)
    }

    /**
     * Case-sensitive match against "RU", unlike the cookbook market check.
     */
    override suspend fun isRussia(context: Context): Boolean {
        return "RU" == getMarketCode(context)
    }

    override suspend fun setHasFiredFirstMePageEvent(context: Context, value: Boolean) {
        setBooleanSetting(context, "has_fired_first_me_page_event", value)
    }

    suspend fun markFirstReportsPageEventFired(context: Context) {
        setHasFiredFirstReportsPageEvent(context, true)
    }

    suspend fun setCustomAppLanguage(context: Context, value: String) {
        setStringSetting(context, "custom_app_language", value)
    }

    override suspend fun hasDismissedRedDotInMeTab(): Boolean {
        return getBooleanSetting(appContext, "hasDismissedRedDotInMeTab", false)
    }

    override suspend fun setMealPlanCollectionGuid(context: Context, value: String) {
        setStringSetting(context, "mealPlanCollectionGuid", value)
    }

    override suspend fun setLastSolriLorDateInt(value: Int) {
        setIntSetting(appContext, "last_weigh_in_date_int", value)
    }

    /**
     * A new Gson with the UserConsentsDTO deserializer is built on every call. A missing or empty
     * setting is parsed as "{}", and any parse failure returns an empty UserConsentsDTO, so this
     * never throws on bad stored JSON.
     */
    override suspend fun getUserSettingsUserConsent(context: Context): UserConsents {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserConsentsDTO::class.java, UserConsentsDTO.Deserializer())
            .create()
        val json = getStringSetting(context, "user_settings_user_consent", "{}")
        return try {
            gson.fromJson(if (json.length != 0) json else "{}", UserConsentsDTO::class.java)
        } catch (e: Exception) {
            UserConsentsDTO()
        }
    }

    override suspend fun isFromLogin(context: Context): Boolean {
        return getBooleanSetting(context, "is_from_login", false)
    }

    override suspend fun setHasSeenOpenSettingsForActivity(context: Context) {
        setBooleanSetting(context, "has_seen_open_settings_for_activity", true)
    }

    override suspend fun checkStoredAllergenList(context: Context) =
        getStoredAllergenList(context).check()

    override suspend fun getCookbookRecipeMarketCount(context: Context, marketCode: String): Int {
        val value = getStringSetting(context, "cookbook_recipe_market_count", "")
        var count = 0
        // Stored as "<market code>:<count>"
        if (!value.isNullOrEmpty() && value.contains(":")) {
            val parts = value.split(":")
            if (marketCode.equals(parts[0], ignoreCase = true)) {
                count = Integer.parseInt(parts[1])
            }
        }
        return count
    }

    /**
     * Writes the string "0" rather than removing the setting.
     */
    override suspend fun resetLastAppVersionName(context: Context) {
        setLastAppVersionName(context, "0")
    }

    override suspend fun setLastTimeSearchCacheFlushed(context: Context, value: Long) {
        setLongSetting(context, "last_time_search_cache_flushed", value)
    }

    suspend fun enableUserTourSaveFood(context: Context) {
        setShouldShowUserTourSaveFood(context, true)
    }

    suspend fun setFoodSearchHistorySort(context: Context, value: String) {
        setStringSetting(context, "food_search_history_sort", value)
    }

    override suspend fun setElevensesEnabledState(context: Context, value: Boolean) {
        setBooleanSetting(context, "elevenses_enabled_state", value)
    }

    override suspend fun isGoogleHealthResyncDialogShown(context: Context): Boolean {
        return getBooleanSetting(context, "googleHealthResyncDialogShown", false)
    }

    /**
     * Stored as an enum ordinal, so reordering WeightMeasure changes what saved values mean. Falls
     * back to Lb when nothing is stored.
     */
    override suspend fun getRdiLastWeightMeasure(context: Context): WeightMeasure {
        return WeightMeasure.fromOrdinal(
            getIntSetting(context, "rdiLastWeightMeasure", WeightMeasure.Lb.ordinal)
        )
    }

    override suspend fun hasSeenDiaryScreenReminderBanner(): Boolean {
        return getBooleanSetting(appContext, "hasSeenDiaryScreenReminderBanner", false)
    }

    override suspend fun setIsWaterRowInDiaryHidden(context: Context, value: Boolean) {
        setBooleanSetting(context, "is_water_row_in_diary_hidden", value)
    }

    /**
     * Defaults to true, so the tooltip shows until this is explicitly set to false.
     */
    override suspend fun shouldShowMealPlannerArrowTooltip(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_meal_planner_arrow_tooltip", true)
    }

    /**
     * Stored as an ordinal; when nothing is stored, 0 selects the first MealType constant.
     */
    override suspend fun getExpandedMealType(context: Context): MealType {
        return MealType.fromOrdinal(getIntSetting(context, "expandedMealType", 0))
    }

    override suspend fun hasSolriLorBefore(): Boolean {
        return getBooleanSetting(appContext, "has_weigh_in_before", false)
    }

    override suspend fun isPredictionPremiumInterceptInvitationVisibleCountLessThan3(context: Context): Boolean {
        return getPredictionPremiumInterceptInvitationVisibleCount(context) < 2
    }

    override suspend fun setPredictedGoalDateRdiSavePendingFlag(context: Context, value: Boolean) {
        setBooleanSetting(context, "predictedGoalDateRdiSavePendingFlag", value)
    }

    suspend fun enableUserTourSearchFood(context: Context) {
        setShouldShowUserTourSearchFood(context, true)
    }

    suspend fun setFoodSearchLastTab(context: Context, value: String) {
        setStringSetting(context, "food_search_last_tab", value)
    }

    /**
     * The context argument is ignored and the value is written through appContext.
     */
    override suspend fun setSavedLessonItemFromLessonContent(context: Context, value: String) {
        setStringSetting(appContext, "saved_lesson_item_from_lesson_content", value)
    }

    /**
     * Defaults to true, so the tooltip shows until this is explicitly set to false.
     */
    override suspend fun shouldShowMealPlannerSchedulingTooltip(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_meal_planner_scheduling_tooltip", true)
    }
}
