package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerType
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumIdentifiable
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import app.checkin.CheckInState
import java.util.Locale

/**
 * Backs SuspendDataStore with preference settings keyed by the constants below. Most methods use
 * the passed context; check-in state uses the constructor's appContext.
 */
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    companion object {
        // Constants
        private const val MARKET_CODE = "marketCode"
        private const val INVALID_SUBSCRIPTION_DIALOG_VISIBLE =
            "isInvalidSubscriptionDialogVisible"
        private const val MEAL_PLAN_HERO_NUTRIENT = "mealPlanHeroNutrient"
        private const val LAST_USER_ATTRIBUTES_SYNC_DATE_INT =
            "user_attributes_last_sync_date_int"
        private const val USER_TYPE = "user_type"
        private const val IS_WATER_TRACKER_ON = "is_water_tracker_on"
        private const val APP_LAUNCH_HISTORY = "app_launch_history"
        private const val THIRD_PARTY_NON_FITBIT_LINKING_DATE =
            "thirdPartyNonFitbitLinkingDate"
        private const val NEWS_FEED_CURRENT_USER_ID = "newsFeedCurrentUserId"
        private const val CURRENT_USER_IMAGE_URL = "currentUserImageUrl"
        private const val REPORTED_NEWS_FEED_TO_ITEM_ID = "reportedNewsFeedToItemId"
        private const val HAS_REACHED_PREMIUM_TAB = "has_reached_premium_tab"
        private const val SHOW_REMINDER_PROMOTION_INLINE_VIEW_FOOD =
            "showReminderPromotionInlineViewFood"
        private const val CURRENT_ACTIVITY_LEVEL = "current_activity_level"
        private const val HAS_FIRED_FIRST_DIARY_PAGE_EVENT =
            "has_fired_first_diary_page_event"

        // Update Setting Keys
        private const val LAST_UPDATE_FETCH_TIME = "last_update_fetch_time"
    }

    /**
     * The stored code wins. Without one, the locale country is tried and fs_tag_p1 is the
     * fallback. Either result is saved, so later calls skip inference.
     */
    override suspend fun getMarketCode(context: Context): String {
        val marketCode = getStringSetting(context, MARKET_CODE, "")
        if (!TextUtils.isEmpty(marketCode)) {
            return marketCode ?: context.getString(R.string.fs_tag_p1)
        }
        val inferredMarketCode = LocaleHelper.getCountry2()
        // An unsupported locale country is never saved, so only supported codes or the fallback
        // reach the setting.
        if (!MarketCollection.isSupportedMarketCode(context, inferredMarketCode)) {
            val defaultMarketCode = context.getString(
                R.string.fs_tag_p1
            )
            setMarketCode(context, defaultMarketCode)
            return defaultMarketCode
        }
        setMarketCode(context, inferredMarketCode)
        return inferredMarketCode ?: context.getString(R.string.fs_tag_p1)
    }

    override suspend fun setInvalidSubscriptionDialogVisible(
        context: Context,
        visible: Boolean
    ) {
        setBooleanSetting(context, INVALID_SUBSCRIPTION_DIALOG_VISIBLE, visible)
    }

    override suspend fun setMealPlanHeroNutrient(
        context: Context,
        nutrient: MarkerType?
    ) {
        // Callers must pass a JournalColumn; any other type, or null, fails this cast. The ordinal
        // is stored, so reordering JournalColumn entries changes what saved values mean.
        setIntSetting(
            context,
            MEAL_PLAN_HERO_NUTRIENT,
            (nutrient as JournalColumn).ordinal
        )
    }

    /**
     * 0 until a fetch time has been stored.
     */
    override suspend fun getLastUpdateFetchTime(context: Context): Long {
        return getLongSetting(context, LAST_UPDATE_FETCH_TIME, 0L)
    }

    override suspend fun getNewsFeedCurrentUserId(context: Context): Long {
        return getLongSetting(context, NEWS_FEED_CURRENT_USER_ID, 0L)
    }

    override suspend fun setCurrentUserImageUrl(context: Context, url: String) {
        setStringSetting(context, CURRENT_USER_IMAGE_URL, url)
    }

    /**
     * Builds a comma-separated id list. The first id gets no leading comma: "" plus 5 gives "5",
     * then "5" plus 7 gives "5,7".
     */
    override suspend fun addReportedNewsFeedToItemId(context: Context, id: Long) {
        val existing =
            getReportedNewsFeedToItemId(context)
        val newValue = existing +
                (if (TextUtils.isEmpty(existing)
                ) id else "," + id)
        setStringSetting(context, REPORTED_NEWS_FEED_TO_ITEM_ID, newValue)
    }

    override suspend fun inverseIsCarouselExpanded(context: Context) {
            val current = isCarouselExpanded()
            setCarouselExpanded(context, !current)
    }

    override suspend fun setHasReachedPremiumTab(context: Context, value: Boolean) {
        setBooleanSetting(context, HAS_REACHED_PREMIUM_TAB, value)
    }

    /**
     * Defaults to "[]", an empty JSON array, so a first launch reads as empty history.
     */
    override suspend fun getAppLaunchHistory(context: Context): String {
        return getStringSetting(context, APP_LAUNCH_HISTORY, "[]")
    }

    override suspend fun getThirdPartyNonFitbitLinkingDate2(context: Context): Unit =
        setIntSetting(
            context, THIRD_PARTY_NON_FITBIT_LINKING_DATE, Int.MIN_VALUE
        )

    override suspend fun setCheckInState(checkInState: CheckInState) {
        // Check-in state lives in its own DataStore. All its fields are written in one edit
        // transaction.
        appContext.checkInDataStore.edit { preferences ->
            checkInState.writeTo(preferences)
        }
    }

    override suspend fun getShowReminderPromotionInlineViewFood(context: Context): Boolean {
        return getBooleanSetting(context, SHOW_REMINDER_PROMOTION_INLINE_VIEW_FOOD, false)
    }

    override suspend fun setCurrentActivityLevel(
        context: Context,
        value: LeanPlumIdentifiable
    ) =
        setIntSetting(context, CURRENT_ACTIVITY_LEVEL, value.id)

    /**
     * 0 means no sync date has been stored yet.
     */
    override suspend fun getUserAttributesLastSyncDateInt(context: Context): Int {
        return getIntSetting(context, LAST_USER_ATTRIBUTES_SYNC_DATE_INT, 0)
    }

    override suspend fun setWaterTrackerOn(context: Context, on: Boolean) {
        setBooleanSetting(context, IS_WATER_TRACKER_ON, on)
    }

    override suspend fun setUserType(context: Context, type: String) = setStringSetting(appContext, USER_TYPE, type)

    /**
     * storeEntry runs on every call, so this check has a side effect. The dialog shows only when
     * storeEntry returns false.
     */
    override suspend fun shouldShowEndOfMealPlanDialog(
        context: Context,
        mealPlanId: EntityPersistable,
        dayOfWeek: EntityDates
    ): Boolean {
        return !getLastMealPlanDayDialogDataList(context)
            .storeEntry(mealPlanId, dayOfWeek)
    }

    override suspend fun setHasFiredFirstDiaryPageEvent(context: Context, value: Boolean) {
        setBooleanSetting(context, HAS_FIRED_FIRST_DIARY_PAGE_EVENT, value)
    }

    suspend fun fetchAndSaveDefaultUnitsBasedOnRegion(context: Context): Int {
        val isMetricRegion = "US" != Locale.getDefault().country
        // Both regions map to the same units id
        val unitsId = if (isMetricRegion) 1 else 1
        val units = WaterJournalDay.Units.fromId(unitsId)
        setWaterUnits(context, units)
        return unitsId
    }
}
