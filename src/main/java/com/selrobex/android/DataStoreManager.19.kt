package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.model.KeyValueItem
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences
import com.google.gson.GsonBuilder

// This file shows part of the DataStoreManager class. This part holds the stored-setting
// accessors for image comments, journal tab positions, news feed user ids, dietary
// preferences, widget and water units, and flags. It uses these members declared elsewhere:
//   private suspend fun getBooleanSetting(context: Context, key: String, default: Boolean): Boolean
//   private suspend fun setLongSetting(context: Context, key: String, value: Long)
//   private suspend fun saveImageComments(file: File, list: ArrayList<KeyValueItem>)
//   private suspend fun loadSavedKeyValueMap(context: Context): ArrayList<KeyValueItem>
//   private suspend fun getIntSetting(context: Context, key: String, default: Int): Int
//   private suspend fun setStringSetting(context: Context, key: String, value: String)
//   private suspend fun getStringSetting(context: Context, key: String, default: String): String
//   private suspend fun setIntSetting(context: Context, key: String, value: Int)
//   suspend fun setWaterUnits(context: Context, units: WaterJournalDay.Units)
//   suspend fun setUnreadMessageShowMeBadgePair(context: Context, pair: Pair<Int, Boolean>)
//   suspend fun getNotificationNewFeatureVersion(context: Context): Int
//   suspend fun setStoredFlag(context: Context, flag: Boolean)
//   suspend fun fetchSearchTabIndex(context: Context): Int
//   suspend fun isUS(context: Context): Boolean
//   suspend fun getMarketCode(context: Context): String
//   suspend fun fetchAndSaveDefaultUnitsBasedOnRegion(context: Context): Int
//   suspend fun setGoogleHealthResyncDialogShown(context: Context, shown: Boolean)
//   suspend fun setFjAddFoodTabIndex(context: Context, index: Int)
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    /**
     * Int.MIN_VALUE is returned when no disagree date has been stored.
     */
    override suspend fun getUserPrivacySettingsDisagreeDate(context: Context): Int =
        getIntSetting(context, KEY_USER_PRIVACY_SETTINGS_DISAGREE_DATE_INT, Int.MIN_VALUE)

    override suspend fun setImageComment(
        context: Context,
        photoId: String,
        hasComment: Boolean,
        comment: String
    ) {
        // Looks for the first saved entry whose key matches photoId, ignoring case. Int.MIN_VALUE
        // means no match was found.
        val savedImageComments = loadSavedKeyValueMap(context)
        var removeIndex = Int.MIN_VALUE
        savedImageComments.forEachIndexed { index, item ->
            if (removeIndex == Int.MIN_VALUE && photoId.equals(item.key, true)) removeIndex = index
        }
        // Only that first match is removed. The new entry is then added at the end, so an edited
        // photo moves to the end of the list. Any later duplicates with the same key stay in
        // place.
        if (removeIndex != Int.MIN_VALUE) savedImageComments.removeAt(removeIndex)
        savedImageComments.add(KeyValueItem(photoId, hasComment.toString(), comment))
        saveImageComments(FileIOSupport.instance.getImageCommentsFile(context), savedImageComments)
    }

    override suspend fun getFoodImageCaptureSave(context: Context): Boolean =
        getBooleanSetting(context, KEY_FOOD_IMAGE_CAPTURE_SAVE, false)

    /**
     * Resets the add-food tab to the current search tab index, not to a fixed index.
     */
    suspend fun clearLastFoodJournalPagerTabIndex(context: Context) {
        setFjAddFoodTabIndex(context, fetchSearchTabIndex(context))
    }

    override suspend fun setRatingLastDateInt(context: Context, value: Int) =
        setIntSetting(context, KEY_RATING_LAST_DATE_INT, value)

    /**
     * Reported ids are kept as one string, separated by a comma and a space. For example, adding
     * 12 to "" gives "12", and then adding 34 gives "12, 34". Ids are not de-duplicated, so
     * reporting the same user twice stores the id twice.
     */
    override suspend fun addReportedNewsFeedUserId(context: Context, userId: Long) {
        val reportedUserIDs = getStringSetting(context, PREF_REPORTED_NEWSFEED_USER_ID, "")
        // Only the first id is written without a leading separator.
        val userIDToGetSaved =
            if (TextUtils.isEmpty(reportedUserIDs)) java.lang.Long.toString(userId) else ", $userId"
        val todoUserIds = java.lang.StringBuilder(reportedUserIDs).append(userIDToGetSaved)
        setStringSetting(context, PREF_REPORTED_NEWSFEED_USER_ID, todoUserIds.toString())
    }

    override suspend fun isUSOrCanada(context: Context): Boolean =
        isUS(context) || isCanada(context)

    /**
     * An empty stored string, or JSON that fails to parse, falls back to a default
     * DTOFoodDietaryPreferences instead of throwing.
     */
    override suspend fun checkDTOFoodDietaryPreferences(context: Context): DTOFoodDietaryPreferences? {
        val prefString = getStringSetting(context, KEY_GET_ALLERGEN_CTA_SHOWN_SHOUDL_SHOW, "")
        return try {
            if (prefString.isNotEmpty()) {
                // The custom deserializer is registered so this type is read by its own rules, not
                // by Gson's default field mapping.
                GsonBuilder()
                    .registerTypeAdapter(
                        DTOFoodDietaryPreferences::class.java,
                        DTOFoodDietaryPreferences.DTOFoodDietaryPreferencesDeserializer()
                    )
                    .create()
                    .fromJson(prefString, DTOFoodDietaryPreferences::class.java)
            } else { DTOFoodDietaryPreferences() }
        } catch (e: Exception) { DTOFoodDietaryPreferences() }
    }

    override suspend fun getPredictedGoalDateData(context: Context): String =
        getStringSetting(context, KEY_PREDICTED_GOAL_DATE_DATA, "")

    override suspend fun setLastWidgetRefreshTime(context: Context) =
        setLongSetting(context, KEY_LAST_WIDGET_REFRESH_TIME, -1)

    override suspend fun setLastForegroundServerRefreshTime(context: Context, time: Long) =
        setLongSetting(appContext, KEY_LAST_FOREGROUND_SERVER_REFRESH_TIME, time)

    override suspend fun getAfternoonTeaEnabledState(context: Context): Boolean =
        getBooleanSetting(context, KEY_AFTERNOON_TEA_HOT_STATE, false)

    suspend fun enableStoredFlag(context: Context) = setStoredFlag(context, true)

    override suspend fun clearStoredFlag(context: Context) =
        setGoogleHealthResyncDialogShown(context, false)

    /**
     * This is an exact, case-sensitive match against the market code "CA".
     */
    override suspend fun isCanada(context: Context): Boolean =
        MARKET_CA == getMarketCode(context)

    /**
     * Resets water units to the unit code derived from the region, converted through
     * Units.fromInt.
     */
    override suspend fun clearWaterUnits(context: Context) =
        setWaterUnits(
            context,
            WaterJournalDay.Units.fromInt(fetchAndSaveDefaultUnitsBasedOnRegion(context))
        )

    /**
     * Sets the asked count back to 0.
     */
    override suspend fun resetCustomerResearchAskedCount2(context: Context) =
        setIntSetting(context, KEY_CUSTOMER_RESEARCH_ASKED_COUNT, 0)

    /**
     * Returns 0 when no launch has been counted.
     */
    override suspend fun getTotalLaunchCount(context: Context): Int =
        getIntSetting(context, PREF_TOTAL_LAUNCH_COUNT, 0)

    suspend fun setCurrentNotificationNewFeatureReadVersionNumber(
        context: Context,
        versionNumber: Int
    ) {
        // The stored version only ever increases. An equal or lower versionNumber is ignored, so
        // passing an older value cannot roll it back.
        if (versionNumber <= getNotificationNewFeatureVersion(context)) return
        setIntSetting(context, KEY_NOTIFICATION_NEW_FEATURE_VERSION, versionNumber)
    }

    override suspend fun getCtaConfirmedForOneFood(context: Context): String =
        getStringSetting(context, KEY_ALLERGEN_CTA_CONFIRMED, "")

    /**
     * -1 is returned when no update version has been presented.
     */
    override suspend fun getPresentedUpdateVersion(context: Context): Int =
        getIntSetting(context, KEY_PRESENTED_UPDATE_VERSION, -1)

    /**
     * Resets the pair to a count of 0 with the flag off.
     */
    override suspend fun resetPairPreference(context: Context) =
        setUnreadMessageShowMeBadgePair(context, Pair(0, false))

    companion object {
        private const val PREF_REPORTED_NEWSFEED_USER_ID = "reportedNewsFeedUserId"
        private const val PREF_TOTAL_LAUNCH_COUNT = "totalLaunchCount"
        private const val KEY_CUSTOMER_RESEARCH_ASKED_COUNT = "customer_research_asked_count"
        private const val KEY_AFTERNOON_TEA_HOT_STATE = "afternoon_tea_enabled_state"
        private const val KEY_GET_ALLERGEN_CTA_SHOWN_SHOUDL_SHOW = "should_allergen_cta_shown_remote_config"
        private const val KEY_ALLERGEN_CTA_CONFIRMED = "cta_confirmed_for_one_food"
        private const val KEY_PRESENTED_UPDATE_VERSION = "presented_update_version"
        private const val KEY_PREDICTED_GOAL_DATE_DATA = "predictedGoalDateData"
        private const val KEY_LAST_WIDGET_REFRESH_TIME = "lastWidgetRefreshTime"
        private const val KEY_NOTIFICATION_NEW_FEATURE_VERSION = "notification_new_feature_version"
        private const val KEY_USER_PRIVACY_SETTINGS_DISAGREE_DATE_INT = "userPrivacySettingsDisagreeDateInt"
        private const val KEY_LAST_FOREGROUND_SERVER_REFRESH_TIME = "last_foreground_server_refresh_time"
        private const val KEY_RATING_LAST_DATE_INT = "ratingLastDateInt"
        private const val KEY_FOOD_IMAGE_CAPTURE_SAVE = "foodImageCaptureSave"
        private const val MARKET_CA = "CA"
    }
}
