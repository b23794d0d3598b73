package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.enums.MealPlansHomeTab
import com.selrobex.android.domain.LocaleConfiguration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Suspend accessors for app settings: counters, languages, tabs, flags, and the water and
// food journal choices.
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    suspend fun shouldShowUserTourSaveFood(context: Context): Boolean {
        val key = "should_show_user_tour_save_food"
        return getBooleanSetting(context, key, false)
    }
    
    /**
     * Keeps a counter that cycles 0, 1, 2 and then wraps to 0. A stored -1 freezes it, and nothing
     * here writes -1.
     */
    override suspend fun incrementCustomerResearchAskedCount(context: Context) {
        val getCustomerResearchAskedCount = getIntSetting(context, "customer_research_asked_count", 0)
        // -1 means counting is switched off, so the value is left as it is.
        if (getCustomerResearchAskedCount == -1) return
        
        val incrementedCounter = getIntSetting(context, "customer_research_asked_count", 0) + 1
        
        // A stored 1 becomes 2 and is saved. A stored 2 becomes 3, which is not below 3, so 0 is
        // saved instead.
        if (incrementedCounter < 3) {
            setIntSetting(context, "customer_research_asked_count", incrementedCounter)
        } else {
            setIntSetting(context, "customer_research_asked_count", 0)
        }
    }
    
    override suspend fun shouldDisplayPlannedOutageInfo(context: Context): Boolean {
        // This reads through appContext, so the context argument is not used. It defaults to true,
        // so the info shows until false is stored.
        val shouldDiplay = getBooleanSetting(appContext, "should_display_planned_outage_info", true)
        return shouldDiplay
    }
    
    override suspend fun getLocaleLanguageCode(context: Context): String {
        return LocaleConfiguration.getInstance(context).languageCode().toString()
    }
    
    override suspend fun hasSeenSolriLorReminderBanner(context: Context): Boolean {
        return getBooleanSetting(context, "has_seen_weigh_in_reminder_banner", false)
    }
    
    override suspend fun isCarouselExpanded(): Boolean {
        return getBooleanSetting(appContext, "isCarouselExpanded", true)
    }

    override suspend fun hasSetPrePopulatedPremiumRelatedReminders(context: Context): Boolean {
        return getBooleanSetting(context, "hasSetPrePopulatedPremiumRelatedReminders", false)
    }
    
    override suspend fun setWidgetDate(context: Context, value: Int) {
        setIntSetting(context, "widgetDate", value)
    }
    
    override suspend fun getSavedFallbackVoiceRecognizer(context: Context): String? {
        // A missing or empty stored value both come back as null, so callers never see "".
        return getStringSetting(appContext, "saved_fallback_voice_recognizer", "").ifEmpty { null }
    }
    
    override suspend fun setMealPlansHomeTab(context: Context) {
        setMealPlansHomeLastSelectedTab(context, MealPlansHomeTab.ExploreMealPlans)
    }
    
    override suspend fun getCustomAppLanguage(context: Context): String {
        // The stored value, or the default language code when none is stored, always passes
        // through correctWrongLanguageCode before it is returned.
        return correctWrongLanguageCode(context, getStringSetting(context, "custom_app_language", getDefaultLanguageCode(context)))
    }
    
    suspend fun shouldShowUserTourAddBreakfast(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_user_tour_add_breakfast", false)
    }
    
    override suspend fun setPredictedGoalDateRdi(context: Context, value: Int) {
        setIntSetting(context, "predictedGoalDateRdi", value)
    }
    
    override suspend fun setDuplicateFoodsMonitoringList(context: Context, value: String) {
        setStringSetting(context, "duplicate_foods_monitoring_list", value)
    }
    
    override suspend fun getPromotionInlineFoodDisagreeDateInt(context: Context): Int {
        // Int.MIN_VALUE is returned only when nothing has been stored under this key.
        return getIntSetting(context, "promotionInlineFoodDisagreeDateInt", Int.MIN_VALUE)
    }
    
    override suspend fun isWritingToGoogleHealthConnectEnabled(context: Context): Boolean {
        val res = getBooleanSetting(context, "isWritingToGoogleHealthConnectEnabled", false)

        return res
    }

    override suspend fun getJournalColumns(context: Context): Int {
        val res = getIntSetting(context, "journalColumns", 15)

        return res
    }

    override suspend fun getBlockingUsersList(): List<String> {
        val listString = getStringSetting(
            appContext,
            "blocking_users_list",
            ""
        )
        // With no stored list, the result is empty and Gson is not called. Otherwise the stored
        // text must be a JSON array of strings. The TypeToken keeps the List<String> element type,
        // which erasure would drop.
        return if (listString.isEmpty()) {
            emptyList()
        } else Gson().fromJson<List<String>>(listString, object : TypeToken<List<String>>() {}.type)
    }
    
    override suspend fun hasFiredFirstMePageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_me_page_event", false)
    }
    
    override suspend fun getLastFoodJournalViewChoice(context: Context): FoodJournalViewType {
        // The choice is kept as an enum ordinal, so reordering FoodJournalViewType changes what
        // saved values mean. With nothing stored, it falls back to Summary.
        val lastFoodJournalViewChoiceOrdinal =
            getIntSetting(
                context,
                "fj_view_choice",
                FoodJournalViewType.Summary.ordinal
            )
        return FoodJournalViewType.fromOrdinal(lastFoodJournalViewChoiceOrdinal)
    }

    override suspend fun getAllergensConfirmRecord(context: Context): String {
        return getStringSetting(context, "allergens_confirm_record", "")
    }
    
    override suspend fun setActivitySource(context: Context) {
        val activitySource =
            ActivitySourceRegistry.getInstance()
                .get(ActivitySourceEnumMappingKey.Selrobex)
        // This is saved as the custom ordinal of the registry entry, not the enum's own ordinal.
        setIntSetting(
            context,
            "activitySource",
            activitySource.toCustomOrdinal()
        )
    }
    
    suspend fun getPredictionPremiumInterceptInvitationVisibleCount(context: Context): Int {
        return getIntSetting(context, "prediction_premium_intercept_invitation_visible_count", 0)
    }

    override suspend fun fetchDrinkSizeLabel(context: Context): String {
        val waterIntakeHelper = getWaterIntakeHelper(context)
        val drinkSizeIndex = getDrinkSizeIndex(context)
        return waterIntakeHelper.fetchDrinkSizeLabel(drinkSizeIndex, context)
    }
    
    override suspend fun setJournalColumns(context: Context, value: Int) {
        val key = "journalColumns"
        setIntSetting(context, key, value)
    }

    override suspend fun setDefaultBottomNavTab(context: Context) {
        this.setBottomNavigationLastTabId(context, BottomNavTab.Food)
    }

    override suspend fun setClickDontAllowNotificationInOnboarding(value: Boolean) {
        val key = "click_dont_allow_notification_in_onboarding"
        setBooleanSetting(appContext, key, value)
    }
    
    override suspend fun setShouldShowHeroNutrientSurvey(
        context: Context,
        value: Boolean
    ) {
        setBooleanSetting(context, "should_show_hero_nutrient_survey", value)
    }
    
    override suspend fun setHasSolriLorBefore(value: Boolean) {
        setBooleanSetting(appContext, "has_weigh_in_before", value)
    }
}
