package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.google.gson.GsonBuilder
import java.util.Calendar

/**
 * Stores each setting under a fixed key. Methods without a context parameter read through the
 * application context.
 */
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    /**
     * The cache reader and any writer must use this same key.
     */
    private val KEY_FOOD_STREAK_COUNTER_CACHE = "food_streak_counter_dto"

    override suspend fun setAppLaunchHistory(context: Context, history: String) {
        setStringSetting(context, "app_launch_history", history)
    }

    override suspend fun getHasFiredFirstRemindersPageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_reminders_page_event", false)
    }

    override suspend fun getGuestUserChanged(context: Context): Boolean {
        return getBooleanSetting(context, "guestUserChanged", false)
    }

    override suspend fun getMealPlannerHeroNutrient(context: Context): JournalColumn {
        // Without a stored preference, fall back to energy in the user's energy unit.
        val nutrient = getIntSetting(
            context,
            "mealPlanHeroNutrient",
            JournalColumn.None.ordinal
        ).let { JournalColumn.valueAt(it) }

        // None marks an unset preference; resetMealPlanHeroNutrient stores None so the next read
        // falls back to the energy column again.
        if (JournalColumn.None != nutrient) {
            return nutrient
        }
        return if (isKilojoules(context)) JournalColumn.KiloJoules else JournalColumn.Energy
    }

    override suspend fun setNotificationBadgeOnFlag(context: Context, value: Boolean) {
        setBooleanSetting(context, "notificaton_badge_on_flag", value)
    }

    override suspend fun resetMealPlanHeroNutrient(context: Context) {
        setMealPlanHeroNutrient(context, JournalColumn.None)
    }

    override suspend fun recordIfFoodsAllergensConfirmed(context: Context, foodId: Long) {
        val foodIds = getAllergensConfirmedForOneFood(context)
        // Ids are kept as one comma-separated string, with no comma before the first: "" plus 12
        // gives "12", then plus 34 gives "12,34". Existing ids are not checked, so recording an id
        // again appends it again.
        val updatedFoodIds =
            "$foodIds${if (TextUtils.isEmpty(foodIds)) foodId.toString() else ",$foodId"}"
        setStringSetting(context, "allergens_confirmed_for_one_food", updatedFoodIds)
    }

    /**
     * With no stored date the baseline is 0, so the difference is the full epoch time and this
     * returns false. A stored date later than now gives a negative difference and returns true.
     */
    override suspend fun hasSeenPredictionPremiumInterceptInvitationInLast60Days(context: Context): Boolean {
        val expectedMinimum =
            getLongSetting(context, "prediction_premium_intercept_invitation_visible_date_in_millis", 0)

        // 5270400000 ms is 61 days
        return (Calendar.getInstance().timeInMillis - expectedMinimum) <= 5270400000L
    }

    override suspend fun getInstallReferrerFetchDateInt(context: Context): Int {
        return getIntSetting(context, "install_referrer_fetch_date_int", 0)
    }

    override suspend fun setWeightMeasure(
        context: Context,
        measure: WeightMeasure
    ) {
        setIntSetting(context, "weightMeasure", measure.fetchOrdinal())
    }

    override suspend fun increaseIsUnderMeCounter(context: Context) =
        setIntSetting(
            context,
            "settings_is_under_me_tooltip_counter",
            getIsUnderMeCounter(context) + 1
        )

    /**
     * Fake local ids start again from 1 after a reset.
     */
    override suspend fun resetMealPlanEntryFakeLocalId(context: Context) {
        setMealPlanEntryFakeLocalId(
            context,
            LOCAL_MEAL_PLAN_ENTRY_KEY_INITIAL_VALUE
        )
    }

    override suspend fun getIsConsentedPrivacyForSmartAssistant(context: Context): Boolean {
        return getBooleanSetting(context, "isConsentedPrivacyForSmartAssistant_v2", false)
    }

    override suspend fun getEvdaTecGuid(): String {
        return getStringSetting(
            appContext,
            "learning_centre_guid",
            "00000000-0000-0000-0000-000000000000"
        )
    }

    override suspend fun resetActivitySourceSeededAfterSignIn(context: Context) {
        setActivitySourceSeededAfterSignIn(context, false)
    }

    override suspend fun getHasExecutedOneTimeCollapseCarouselOperation(): Boolean {
        return getBooleanSetting(appContext, "has_executed_one_time_collapse_carousel_operation", false)
    }

    override suspend fun setBarcodeVerifyPromptTimestamp(context: Context) {
        setLongSetting(context, "barcodeVerifyPromptTimestamp", System.currentTimeMillis())
    }

    override suspend fun getBarcodeVerifyPromptTimestamp(context: Context) = getLongSetting(context, "barcodeVerifyPromptTimestamp", 0)

    override suspend fun fetchPreferredWaterUnits(context: Context): WaterJournalDay.Units {
        var currentUnitsId = getIntSetting(context, "water_units", -1)

        // -1 means no unit has been stored yet, so a region-based default is derived.
        if (currentUnitsId == -1) {
            currentUnitsId = fetchAndSaveDefaultUnitsBasedOnRegion(context)
        }

        // The derived id is the fallback default here, so it applies even when nothing is stored
        // under the key.
        return WaterJournalDay.Units.fromId(getIntSetting(context, "water_units", currentUnitsId))
    }

    override suspend fun resetWeightSharing(context: Context) {
        setWeightSharingOrdinal(context, WeightSharing.Shared.toOrdinal())
    }

    /**
     * An empty string means nothing is cached and yields null. The DTO's own deserializer is
     * registered before parsing the stored JSON.
     */
    suspend fun getFoodStreakCounterCache(): SetStreakCounterDTO? {
        val gson = GsonBuilder()
        gson.registerTypeAdapter(
            SetStreakCounterDTO::class.java,
            SetStreakCounterDTO.SetStreakCounterDeserializer()
        )
        val value = getStringSetting(appContext, KEY_FOOD_STREAK_COUNTER_CACHE, "")
        return if (value.isNotEmpty())
            gson.create().fromJson(
                value,
                SetStreakCounterDTO::class.java
            )
        else null
    }

    /**
     * A missing counter for the option reads as a streak of 0.
     */
    suspend fun getFoodStreakCount(option: StreakGoalOption): Int = fetchFoodStreakCounter(option)?.count ?: 0

    suspend fun setShouldShowUserTourSaveFood(context: Context, shouldShow: Boolean) {
        setBooleanSetting(
            context,
            "should_show_user_tour_save_food",
            shouldShow
        )
    }

    suspend fun setShouldShowUserTourSearchFood(context: Context, shouldShow: Boolean) {
        setBooleanSetting(
            context,
            "should_show_user_tour_search_food",
            shouldShow
        )
    }

    suspend fun setShouldShowUserTourSearchItemCheckBox(context: Context, shouldShow: Boolean) {
        setBooleanSetting(
            context,
            "should_show_user_tour_search_item_check_box",
            shouldShow
        )
    }

    private companion object {
        private const val LOCAL_MEAL_PLAN_ENTRY_KEY_INITIAL_VALUE: Long = 1
    }
}
