package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.UserAttributesDeserializer
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.google.gson.GsonBuilder

// Suspend accessors that read and write user settings and flags through the app context.
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

    override suspend fun decrementAskedForCustomerResearchCount(context: Context) {
        // The count never goes below zero, so extra calls at zero change nothing.
        val askedCount =
            getIntSetting(context, "customer_research_asked_count", 0)
        // Skipping the write at zero keeps a missing setting from being created.
        if (askedCount > 0) {
            setIntSetting(context, "customer_research_asked_count", askedCount.minus(1))
        }
    }

    override suspend fun hasSeenOpenSettingsForActivity(context: Context): Boolean {
        return getBooleanSetting(context, "has_seen_open_settings_for_activity", false)
    }


    override suspend fun isFromRegistering(context: Context): Boolean {
        return getBooleanSetting(context, "is_from_registering", false)
    }

    override suspend fun resetFromRegistering(context: Context) {
        setGuestUserChanged(context, false)
    }

    suspend fun setSmartFoodScanUsedCount(count: Int) {
        setIntSetting(appContext, "smart_food_scan_used_count", count)
    }

    override suspend fun saveLastNotificationRefreshTime(context: Context, time: Long) {
        setLongSetting(context, "lastNotificationRefreshTime", time)
    }


    override suspend fun setHasAnsweredSegmentation(value: Boolean) {
        setBooleanSetting(appContext, "has_answered_segmentation", value)
    }


    override suspend fun getUserAttributes(context: Context): UserAttributes {
        val gson = GsonBuilder()
            .registerTypeAdapter(
                UserAttributes::class.java, UserAttributesDeserializer()
            )
            .create()
        // The "{}" default means an unsaved value is parsed as an empty object by
        // UserAttributesDeserializer.
        val s = getStringSetting(context, "user_attributes", "{}")
        return gson.fromJson(s, UserAttributes::class.java)
    }

    override suspend fun getReportedNewsFeedUserId(context: Context) {
        setStringSetting(context, "reportedNewsFeedUserId", "")
    }

    override suspend fun addVerifiedDateInt(dateInt: Int, context: Context) {
        // A null stored value leaves the setting unwritten.
        val originValue = getStringSetting(context, "verified_date_ints", "") ?: return
        // Values are kept as a comma-joined list with no de-duplication: "" then 5 gives "5", then
        // 7 gives "5,7".
        setStringSetting(context, "verified_date_ints", if (originValue.isEmpty()) "$dateInt" else "$originValue,$dateInt" )
    }

    override suspend fun fetchSearchTabIndex(context: Context): Int {
        // The index is one higher in markets where recipe search is enabled.
        return if (isRecipeSearchEnabledMarket(context)) 2 else 1
    }

    override suspend fun setFjAddFoodTabIndexForMyFood(context: Context, tabIndex: Int) {
        setIntSetting(context, "fj_add_food_tab_index_for_my_food_v2", tabIndex)
    }

    override suspend fun getSubstitutionsSurveyLocalData(context: Context): String? {
        return getStringSetting(context, "substitutions_survey_local_data", "")
    }

    override suspend fun increaseUserPrivacySettingsCommentCount(context: Context) {
        val userPrivacySettingsCommentCount = getUserPrivacySettingsCommentCount(context).plus(1)
        setIntSetting(context, "userPrivacySettingsCommentCount", userPrivacySettingsCommentCount)
    }

    override suspend fun getFoodSearchHistorySort(context: Context) {
        removeStringSetting(context, "food_search_history_sort")
    }

    override suspend fun setHasClickedMeScreenReminderBanner(value: Boolean) {
        setBooleanSetting(appContext, "hasClickedMeScreenReminderBanner", value)
    }

    override suspend fun getLastAppVersionName(context: Context): String? {
        // Returns "0" when no version name has been saved.
        return getStringSetting(context, "lastAppVersionName", "0")
    }

    override suspend fun setDrinkSize(context: Context, drinkSize: Int) {
        setIntSetting(context, "drink_size", drinkSize)
    }

    override suspend fun setShouldShowRuConnectionIssueMessage(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_ru_connection_issue_message_v2", value)
    }

    /**
     * The record holds a single "month=count" pair. The same month adds to the count, so "A=3"
     * plus 2 gives "A=5". Any other month replaces it, so "A=3" then B with 2 gives "B=2".
     */
    override suspend fun recordAllergensConfirmCountPerCalendarMonth(context: Context, confirmedNumPerCalendarMonth: Int, calendarMonth: String) {
        val record = getAllergensConfirmRecord(context)
        // An empty record starts a new pair without parsing.
        val newRecord = if (record == "") "$calendarMonth=$confirmedNumPerCalendarMonth" else {
            val items = record.split("=")
            val recordCalendarMonth = items[0]
            val recordNum = items[1].toInt()
            if (recordCalendarMonth == calendarMonth) {
                val plusNum = recordNum.plus(confirmedNumPerCalendarMonth)
                "$calendarMonth=$plusNum"
            } else {
                "$calendarMonth=$confirmedNumPerCalendarMonth"
            }
        }
        setStringSetting(context, "allergens_confirm_record", newRecord)
    }

    override suspend fun getUserPrivacySettings(context: Context): WeightSharing {
        // The setting is stored as an ordinal, so reordering WeightSharing changes what saved
        // values mean. Shared is used when nothing is saved.
        return WeightSharing.fromOrdinal(getIntSetting(context, "userPrivacySettings", WeightSharing.Shared.ordinal))
    }

    override suspend fun setCheckIsNewUser(context: Context) {
        setBooleanSetting(context, "checkIsNewUser", false)
    }

    override suspend fun getFirstMealPlanDayDialogDataList(context: Context): MealPlanBottomSheetDataList {
        val str = getStringSetting(context, "first_meal_plan_day_dialog_map", "")
        // A null or empty string, or any exception while parsing, yields an empty
        // MealPlanBottomSheetDataList.
        return try {
            if (str?.isNotEmpty() == true) {
                val gson = GsonBuilder().registerTypeAdapter(MealPlanBottomSheetDataList::class.java, FirstMealPlanDayDialogDataMapTypeAdapter()).create()
                gson.fromJson(str, MealPlanBottomSheetDataList::class.java)

            } else {
                MealPlanBottomSheetDataList()
            }
        } catch (e: java.lang.Exception) {
            MealPlanBottomSheetDataList()
        }
    }

    override suspend fun setShouldShowGamificationMessage(value: Boolean) {
        setBooleanSetting(appContext, "should_show_gamification_message", value)
    }
}
