package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.domain.LocaleConfiguration

/**
 * Each setting is stored under a literal string key. Renaming a key leaves the value saved under
 * the old key unread, and the getter falls back to its default.
 */
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    override suspend fun getLocaleMarketCode(context: Context): String =
        LocaleConfiguration.getInstance(context).getMarketCode().toString()

    override suspend fun setNotificationNewFeatureViewed(
        context: Context,
        value: Boolean
    ) = setBooleanSetting(context, "notification_new_feature_viewed", value)

    override suspend fun isEvdaTecEnabledLanguage(context: Context): Boolean {
        val jsonString = getLastUpdateJson(appContext)

        val enabledLanguages = CommunicationHelper.fetchSelroBexEvdaTecEnabledLanguages(jsonString)
            .getEnabledLanguages()
        val currentLocaleLanguage = getCurrentAppLanguage(context)
        // With no current app language the lookup key is null, so the result is false unless the
        // enabled list itself holds null.
        return enabledLanguages.contains(currentLocaleLanguage?.fullLocaleKey())
    }

    /**
     * Any stored version of 4 or higher counts as seen, so later feature versions also imply this
     * one.
     */
    suspend fun hasAlreadySeenShoppingListsNewFeature(context: Context) =
        getNotificationNewFeatureVersion(context) >= 4

    override suspend fun getCustomerResearchOptIn(context: Context): Boolean =
        getBooleanSetting(context, "customerResearchOptIn", false)

    override suspend fun getBulkUpdateReceivedFailedEntries(context: Context): Boolean =
        getBooleanSetting(context, "bulkUpdateReceivedFailedEntries", false)
    override suspend fun setBulkUpdateReceivedFailedEntries(
        context: Context,
        value: Boolean
    ) = setBooleanSetting(context, "bulkUpdateReceivedFailedEntries", value)

    override suspend fun setSolriLorAccount(context: Context, value: String) =
        setStringSetting(context, "weigh_in_account", value)

    override suspend fun setShouldDecrementCustomerResearchAskedCount(
        context: Context, value: Boolean
    ) = setBooleanSetting(
        context, "should_decrement_customer_research_asked_count",
        value
    )

    override suspend fun setPresentedUpdateVersion(context: Context, value: Int) =
        setIntSetting(context, "presented_update_version", value)

    suspend fun increaseMealPlanBannerDismissCount(context: Context) {
        // The read and the write are separate suspend calls. Two overlapping calls can both read 2
        // and both write 3.
        val count = getMealPlanBannerDismissCount(context) + 1
        setIntSetting(context, "mealPlanBannerDismissCount", count)
    }

    suspend fun incrementPremiumTabTooltipDismissCount(context: Context) {
        val count = getPremiumTabTooltipDismissCount(context) + 1
        setIntSetting(context, "premium_tab_tooltip_dismiss_count", count)
    }

    override suspend fun isKilojoules(context: Context): Boolean =
        getEnergyMeasure(context) == EnergyMeasure.Kilojoules

    override suspend fun isDefaultMarket(context: Context): Boolean {
        return getMarketCode(context) == Market.getDefaultMarket()
    }

    override suspend fun setDefaultTalvaNexMessageTimeStamp(
        context: Context,
        value: Long
    ) = setLongSetting(context, "default_app_inbox_message_time_stamp", value)

    override suspend fun setHasFiredFirstCommunityPageEvent(context: Context, value: Boolean) =
        setBooleanSetting(context, "has_fired_first_community_page_event", value)

    override suspend fun setNeedToUploadMarketingAttributeTracking(
        context: Context,
        value: Boolean
    ) = setBooleanSetting(context, "need_to_upload_marketing_attribute_tracking", value)

    override suspend fun setPredictedGoalDateData(context: Context, value: String) =
        setStringSetting(context, "predictedGoalDateData", value)

    /**
     * Selecting the featured scope is stored as the community page's last filter index.
     */
    override suspend fun setScopeFeatured(context: Context) =
        setNewCommunityPageLastFilterIndex(context, ScopeType.FEATURED)

    override suspend fun getLessonProgress(context: Context): Set<Long> {
        val lessonProgress = getStringSetting(appContext, "lessonProgress", "")
        // An empty string is both the default and the encoding of no progress. It must return
        // early, because splitting "" yields one empty piece that toLong cannot parse.
        if (lessonProgress.isEmpty()) {
            return emptySet()
        }

        // Ids are comma-separated and each piece must parse as a Long, or this throws. Repeats
        // collapse: "3,7,3" gives {3, 7}.
        return lessonProgress.split(",").map { it.toLong() }.toSet()
    }

    override suspend fun setHasSeenSolriLorReminderBanner(
        context: Context,
        value: Boolean
    ) = setBooleanSetting(context, "has_seen_weigh_in_reminder_banner", value)

    override suspend fun setUserPrivacySettingsSharePhotoCount(
        context: Context,
        photoCount: Int
    ) = setIntSetting(context, "userPrivacySettingsSharePhotoCount", photoCount)

    override suspend fun setActivitySource(context: Context, value: Int) =
        setIntSetting(context, "activitySource", value)

    override suspend fun setMealHeadingsGuid(context: Context, value: String) =
        setStringSetting(context, "meal_headings_guid", value)

    override suspend fun getHasShownRemindersOptIn(): Boolean =
        getBooleanSetting(appContext, "has_shown_reminders_opt_in", false)

    override suspend fun setTeaLabel(context: Context, value: String) =
        setStringSetting(context, "tea_label", value)
}
