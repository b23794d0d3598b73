package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus
import com.selrobex.android.cores.core_common_utils.abstract_entity.Counter
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.model.GoogleHealthConnectPermissionCounterSerializer
import com.selrobex.android.cores.core_entity.model.GoogleHealthConnectPermissionsCounter
import com.selrobex.android.cores.core_entity.model.KeyValueItem
import com.google.gson.GsonBuilder

class DataStoreManager(private val appContext: Context) : SuspendDataStore {
    /**
     * Keys match case-insensitively. With no match, an empty KeyValueItem is returned instead of
     * null.
     */
    override suspend fun getImageComment(context: Context, key: String): KeyValueItem = loadSavedKeyValueMap(context).find { key.equals(it.key, true) } ?: KeyValueItem()

    override suspend fun setFirstLaunchDateInt(context: Context, value: Int) = context.setIntSetting("firstLaunchDateInt", value)

    override suspend fun getMarketingConsent(context: Context): Boolean = context.getBooleanSetting("marketing_consent", false)

    override suspend fun setLastSolriLorDateIntForBadge(value: Int) = appContext.setIntSetting("last_weigh_in_date_int_for_badge", value)

    override suspend fun getBadgeNotificationConsent(): Boolean = appContext.getBooleanSetting("badge_notification_consent", true)

    /**
     * The version is fixed at 2 regardless of caller.
     */
    override suspend fun setRecipeVersion(context: Context) = context.setIntSetting("recipeVersion", 2)

    override suspend fun setAppsAndDevicesFeedbackSubmitted(context: Context) = context.setBooleanSetting("appsAndDevicesFeedbackSubmitted", true)

    override suspend fun getSnackEnabledState(context: Context): Boolean = context.getBooleanSetting("snack_enabled_state", true)

    override suspend fun getGoogleHealthConnectPermissionsCounter(context: Context): GoogleHealthConnectPermissionsCounter {
        val gson = GsonBuilder()
            .registerTypeAdapter(Counter::class.java, GoogleHealthConnectPermissionCounterSerializer())
            .create()
        // The "{}" default makes a missing setting deserialize to a counter object instead of
        // null. The registered adapter handles its Counter fields.
        return context.getStringSetting("google_health_connect_permissions_counter", "{}").let {
            gson.fromJson(it, GoogleHealthConnectPermissionsCounter::class.java)
        }
    }

    override suspend fun setFjAddFoodTabIndex(context: Context, value: Int) = context.setIntSetting("fj_add_food_tab_index_new", value)

    /**
     * Clearing sets the goal to All.
     */
    override suspend fun clearRecommendedDailyIntake(context: Context) = context.setRdiGoalValue(RecommendedDailyIntake.RDIGoal.All)

    /**
     * An unset status reads as None.
     */
    override suspend fun getLastRatingStatus(context: Context): AppRatingStatus = AppRatingStatus.fromOrdinal(context.getIntSetting("appRatingStatus", AppRatingStatus.None.ordinal))

    override suspend fun getUserSettingsMarketingAttributeTracking(context: Context): Boolean = context.getBooleanSetting("user_settings_marketing_attribute_tracking", false)

    // Stored as a ", "-separated list of user ids
    override suspend fun getReportedNewsFeedUserIds(context: Context): List<Long> = context.getStringSetting("reportedNewsFeedUserId", "").let { value ->
        if (value.isNotEmpty()) value.split(", ").map { it.toLong() }.toList() else emptyList()
    }

    override suspend fun getEnergyMeasure(context: Context): EnergyMeasure = com.selrobex.android.cores.core_entity.domain.EnergyMeasure.fromIndex(context.getIntSetting("energyMeasure", com.selrobex.android.cores.core_entity.domain.EnergyMeasure.Calories.ordinal))

    override suspend fun isEU(context: Context): Boolean = DataStoreManager2.getEuCountryCodes().toList().contains(getMarketCode(context))

    /**
     * This always writes 0, resetting the count rather than taking a value.
     */
    override suspend fun setPremiumTabTooltipDismissCount(context: Context) = context.setIntSetting("premium_tab_tooltip_dismiss_count", 0)

    override suspend fun setSupperLabel(context: Context, value: String) = context.setStringSetting("supper_label", value)

    override suspend fun setSnackEnabledState(context: Context, value: Boolean) = context.setBooleanSetting("snack_enabled_state", value)

    override suspend fun setUserStatCacheTime(context: Context, time: Long) = context.setLongSetting("user_stat_cache_time", time)

    // Stored as "<count>:<flag>"
    override suspend fun getUnreadMessageShowMeBadgePair(context: Context): Pair<Int, Boolean> {
        context.getStringSetting("unread_message_show_me_badge_pair", "").let { result ->
            if (result.isNotEmpty()) {
                val values = result.split(":")
                // For example "3:true" gives (3, true). A flag that is not exactly "true" or
                // "false" becomes false. A value with no ':' or a non-numeric count throws rather
                // than falling back.
                return Pair(values[0].toInt(), values[1].toBooleanStrictOrNull() ?: false)
            }
            // An unset setting reads as an empty string and yields (0, false).
            return Pair(0, false)
        }
    }

    override suspend fun getHasFiredFirstReportsPageEvent(context: Context): Boolean = context.getBooleanSetting("has_fired_first_reports_page_event", false)

    override suspend fun getSecondBreakfastState(context: Context): Boolean = context.getBooleanSetting("second_breakfast_state", false)

    override suspend fun setUserSettingsMarketingAttributeTracking(context: Context, value: Boolean) = context.setBooleanSetting("user_settings_marketing_attribute_tracking", value)

    override suspend fun getElevensesEnabledState(context: Context): Boolean = context.getBooleanSetting("elevenses_enabled_state", false)

    /**
     * Clearing means re-enabling each survey by writing true for all four flags, not deleting
     * them.
     */
    override suspend fun clearPremiumSurveysData(context: Context) {
        setShouldShowAbandonedUpgradeSurvey(context, true)
        setShouldShowCustomMealHeadingsSurvey(context, true)
        setShouldShowHeroNutrientSurvey(context, true)
        setShouldShowPremiumSurvey(context, true)
    }

    /**
     * -1 means the widget refresh time was never stored.
     */
    override suspend fun getLastWidgetRefreshTime(context: Context) = context.getLongSetting("lastWidgetRefreshTime", -1L)

    override suspend fun getNotificationNewFeatureViewed(context: Context): Boolean = context.getBooleanSetting("notification_new_feature_viewed", false)
}
