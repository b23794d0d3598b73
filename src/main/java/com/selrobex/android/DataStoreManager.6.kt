package com.selrobex.android

import android.content.Context
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedList
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.TabDescriptor
import com.selrobex.android.cores.core_entity.domain.OutageInfo
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.google.gson.GsonBuilder

internal class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {

    override suspend fun fetchPlannedOutageInfo(context: Context): OutageInfo? {
        val serializedHourlyLog = getStringSetting(
            context,
            "serialized_planned_outage_info",
            ""
        )
        try {
            // An empty string or the literal text "null" both mean nothing is stored.
            if ((serializedHourlyLog.isNotEmpty()) && "null" != serializedHourlyLog) {
                val outageInfo = GsonBuilder()
                    .registerTypeAdapter(OutageInfo::class.java, OutageInfo.OutageInfoDeserializer())
                    .create()
                    .fromJson(serializedHourlyLog, OutageInfo::class.java)
                // The type is set to PLANNED whatever the stored JSON says, since this key only
                // holds planned outages.
                outageInfo.outageType = OutageInfo.OutageType.PLANNED
                return outageInfo
            }
        } catch (ex: Exception) {
            // Unparseable stored JSON is reported as no outage rather than failing the caller.
            return null
        }
        return null
    }

    override suspend fun setGuestUserChanged(context: Context, value: Boolean) {
        setBooleanSetting(context, "guestUserChanged", value)
    }

    override suspend fun setHasFiredFirstMyWeightPageEvent(context: Context, value: Boolean) {
        setBooleanSetting(context, "has_fired_first_my_weight_page_event", value)
    }

    override suspend fun setRdiLastHeightMeasure(context: Context, ordinalProvider: OrdinalProvider) {
        setIntSetting(context, "rdiLastHeightMeasure", ordinalProvider.mOrdinal)
    }

    override suspend fun setFoodStreakCounterInfo(
        trackerType: StreakGoalOption,
        nextNeededLastDateInt: Int?,
        nextNeededCount: Int?
    ) {
        // Null arguments fall back to the cached counter, then to 0, so a caller can update just
        // the date or just the count and keep the other.
        val counter = getFoodStreakCounterCache(trackerType)
        val lastDateInt = nextNeededLastDateInt ?: counter?.lastRecordedDateInt ?: 0
        val count = nextNeededCount ?: counter?.count ?: 0
        // A counter is only kept when both values are positive. For example, date 0 with count 3
        // passes null, and so does a date with count 0.
        val dto = if (
            lastDateInt > 0 && count > 0
        ) SetStreakCounterDTO(
            GetMultipleStreakCounterDTO.toStreakType(trackerType),
            lastDateInt,
            count
        ) else null
        saveStreakCounter(trackerType, dto)
    }

    override suspend fun setPreBreakfastLabel(context: Context, preBreakfastLabel: String) {
        setStringSetting(context, "pre_breakfast_label", preBreakfastLabel)
    }

    override suspend fun getRatingLastDateInt(context: Context): Int {
        return getIntSetting(context, "ratingLastDateInt", 0)
    }

    override suspend fun getAfternoonTeaLabel(context: Context): String {
        // The localized default is returned until the user stores a custom label.
        val res = context.getString(StringIds.afternoonTeaLabel)
        return getStringSetting(context, "afternoon_tea_label", res)
    }

    override suspend fun setLastTimeAutocompleteCacheFlushed(context: Context, updatedAt: Long) {
        setLongSetting(context, "last_time_autocomplete_cache_flushed", updatedAt)
    }

    override suspend fun shouldShowStartOfMealPlanDialog(
        context: Context,
        mealType: EntityPersistable,
        mealPlanMetaData: EntityDates
    ): Boolean {
        // The dialog shows only until this meal type and plan pair has been recorded in the list.
        return !getFirstMealPlanDayDialogDataList(context).contains(mealType, mealPlanMetaData)
    }

    suspend fun getFoodStreakLastRecordedDateInt(trackerType: StreakGoalOption): Int {
        val counter = getFoodStreakCounterCache(trackerType)
        // 0 means no cached counter for this tracker.
        return counter?.lastRecordedDateInt ?: 0
    }

    suspend fun setShouldShowUserTourSearchItemData(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_search_item_data", value)
    }

    override suspend fun setPushConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "push_consent", value)
    }

    override suspend fun setLessonBookmarks(
        context: Context,
        newLessonIds: List<Long>?,
        addLessonId: Long?,
        removeLessonId: Long?
    ) {
        // A null or empty list gives an empty string, and duplicates are dropped, so [3, 3, 5] is
        // stored as "3,5".
        var serializedBookmarks = if (newLessonIds?.isNotEmpty() == true)
            newLessonIds.toSet().joinToString(",") else ""
        // adding and removing each start again from the stored bookmarks
        addLessonId?.also {
            serializedBookmarks =
                getLessonBookmarks(context).toMutableSet()
                    .apply { add(addLessonId) }.joinToString(",")
        }
        // When both ids are given, this result replaces the add result, because it starts again
        // from the stored set. Otherwise a given id's result replaces the newLessonIds string.
        removeLessonId?.also {
            serializedBookmarks =
                getLessonBookmarks(context).toMutableSet()
                    .apply { remove(removeLessonId) }.joinToString(",")
        }
        // The write always goes through appContext, not the context passed in, which is only used
        // to read the stored bookmarks.
        setStringSetting(
            appContext,
            "lessonBookmarks",
            serializedBookmarks
        )
    }

    override suspend fun getSecondBreakfastLabel(context: Context): String {
        val res = context.getString(StringIds.secondBreakfastLabel)
        return getStringSetting(context, "second_breakfast_label", res)
    }

    override suspend fun getUserPrivacySettingsSharePhotoCount(context: Context): Int {
        return getIntSetting(context, "userPrivacySettingsSharePhotoCount", 0)
    }

    override suspend fun setDTOFoodDietaryPreferences(context: Context, dietaryPreferences: NamedList) {
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    DTOFoodDietaryPreferences::class.java,
                    DTOFoodDietaryPreferences.DTOFoodDietaryPreferencesSerializer()
                )
                .create()
            // An empty list leaves any earlier stored preferences in place instead of clearing
            // them.
            if (dietaryPreferences.items.isNotEmpty()) {
                val serializedHourlyLog = gson.toJson(dietaryPreferences)
                setStringSetting(
                    context,
                    "should_allergen_cta_shown_remote_config",
                    serializedHourlyLog
                )
            }
        } catch (ex: Exception) {
            // serialization or storage failures are ignored
        }
    }

    override suspend fun setMealPlansHomeLastSelectedTab(context: Context, tab: TabDescriptor) {
        setIntSetting(context, "meal_plans_home_last_selected_tab", tab.fetchTabId())
    }
}
