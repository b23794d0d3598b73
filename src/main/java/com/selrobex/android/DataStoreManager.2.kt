package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.selrobex.android.R.string as StringIds
import app.factories.WidgetUpdater2

// Stores and reads app settings and data.
class DataStoreManager(private val appContext: Context) : SuspendDataStore {
    override suspend fun setExpandedMealType(context: Context, mealType: IMealType) {
        // The meal type is saved as its local ordinal, not by name.
        setIntSetting(context, "expandedMealType", mealType.localOrdinal)
    }

    override suspend fun setNewsFeedCurrentUserId(context: Context, userId: Long) {
        setLongSetting(context, "newsFeedCurrentUserId", userId)
    }

    override suspend fun setIsFromRegistering(context: Context, isFromRegistering: Boolean) {
        setBooleanSetting(context, "is_from_registering", isFromRegistering)
    }

    override suspend fun clearPremiumInfo(context: Context) {
        // An empty string stands for no premium info.
        setPremiumInfo(context, "")
    }

    suspend fun getCachedWidgetViewState(): WidgetUpdater2.WidgetViewState? {
        val gson = Gson()
        val widgetViewStateJson = getStringSetting(appContext, "widget_view_state", "")
        // Gson returns null for empty input, so this is null until a view state has been cached.
        return gson.fromJson(
            widgetViewStateJson,
            WidgetUpdater2.WidgetViewState::class.java
        )
    }

    override suspend fun setFirstMealPlanDayDialogDataList(
        context: Context,
        entityStore: EntityStore
    ) {
        // Any failure, while building the serializer or while saving, is swallowed and leaves the
        // stored value as it was.
        try {
            val gson = GsonBuilder().registerTypeAdapter(
                MealPlanBottomSheetDataList::class.java,
                MealPlanBottomSheetDataListSerializer()
            ).create()

            // An empty store is never written, so any list saved earlier stays in place.
            if (entityStore.entries.isNotEmpty()) {
                val json = gson.toJson(entityStore)
                setStringSetting(context, "first_meal_plan_day_dialog_map", json)
            }
        } catch (ex: Exception) {
            // Saving failures are ignored
        }
    }

    override suspend fun setReminderDotHandedBackAt(value: Int) {
        setIntSetting(appContext, "reminder_dot_handed_back_at", value)
    }

    override suspend fun shouldFetchInstallReferrer(context: Context): Boolean {
        val dayInt = GeneralUtilsHolder.generalUtils.getCurrentDateInt()
        val installDayInt = getInstallDayCount(context)

        // True once 90 or more days have passed since the install day, e.g. day 1000 against
        // install day 910 gives 90.
        return (dayInt - installDayInt) >= 90
    }

    override suspend fun isBetaTester(context: Context) =
        getBooleanSetting(context, "is_beta_tester", false)

    override suspend fun getDefaultTalvaNexMessageTimeStamp(context: Context): Long =
        getLongSetting(context, "default_app_inbox_message_time_stamp", 0L)

    override suspend fun setUserProfileUrl(context: Context, url: String) {
        setStringSetting(context, "user_profile_url", url)
    }

    override suspend fun clearDefaultTalvaNexMessageStatus(context: Context) {
        // Clearing stores -1 as the status.
        setDefaultTalvaNexMessageStatus(context, -1)
    }

    override suspend fun addToRetryToBlockUsersList(userId: Long) {
        val gson = Gson()
        val json = getStringSetting(
            appContext,
            "failed_retry_upload_to_block_list",
            ""
        )

        val type = object : TypeToken<MutableList<Long>>() {}.type

        // An empty string means nothing has been saved yet, so parsing is skipped; a stored "null"
        // parses to null and also falls back to an empty list.
        var userList: MutableList<Long> = if (json.isNotEmpty())
            gson.fromJson<MutableList<Long>?>(json, type) ?: mutableListOf()
        else
            mutableListOf()


        // Each user id is kept at most once, so repeated failures for the same user don't grow the
        // list.
        if (!userList.contains(userId)) {
            userList.add(userId)
        }

        val updatedJson = gson.toJson(userList)

        setStringSetting(
            appContext,
            "failed_retry_upload_to_block_list",
            updatedJson
        )
    }

    override suspend fun setIsWritingToGoogleHealthConnectEnabled(context: Context, enabled: Boolean) {
        setBooleanSetting(context, "isWritingToGoogleHealthConnectEnabled", enabled)
    }

    override suspend fun setFoodLoggedDateInts(list: List<*>) {
        val json = Gson().toJson(list)
        setStringSetting(appContext, "food_logged_date_ints", json)
    }

    suspend fun setShouldShowAbandonedUpgradeSurvey(context: Context, shouldShow: Boolean) {
        setBooleanSetting(context, "should_show_abandoned_upgrade_survey", shouldShow)
    }

    override suspend fun shouldShowRuConnectionIssueMessageV2(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_ru_connection_issue_message_v2",
            true
        )
    }

    override suspend fun setMealPlanBannerDismissDateInt(context: Context) {
        setIntSetting(context, "mealPlanBannerDismissDateInt", 0)
    }

    override suspend fun getWidgetWeightMeasure(
        context: Context
    ): WeightMeasure {
        val value = getIntSetting(
            context,
            "weightMeasure",
            WeightMeasure.Kg.ordinal
        )
        // With no saved value, the Kg ordinal is read and Kg is returned.
        return WeightMeasure.fromOrdinal(value)
    }

    override suspend fun setReportedNewsFeedUserIds(list: List<Long>) {
        val builder = StringBuilder()
        var c = 0
        // For [3, 7, 9] this stores "3, 7, 9"; an empty list stores an empty string.
        for (i in list) {
            // Don't append the first delimiter
            if (c > 0) builder.append(", ")
            builder.append(i)
            c++
        }

        val s = builder.toString()

        setStringSetting(appContext, "reportedNewsFeedUserId", s)
    }

    override suspend fun hasSeenSaToolTip() =
        getBooleanSetting(appContext, "has_seen_sa_tool_tip", false)

    override suspend fun getSupperLabel(context: Context) =
        getStringSetting(
            context,
            "supper_label",
            context.getString(StringIds.supper)
        )

    override suspend fun setHasSetPrePopulatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedReminders", false)
    }
}
