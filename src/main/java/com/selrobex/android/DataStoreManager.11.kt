package com.selrobex.android

import android.content.Context
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.Counter
import com.selrobex.android.cores.core_common_utils.utils.ActionItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.model.CounterSettingsDeserializer
import com.selrobex.android.cores.core_entity.model.KeyValueItem
import com.selrobex.android.util.Utils
import com.google.gson.GsonBuilder

class DataStoreManager private constructor(private val appContext: Context) : SuspendDataStore {

    /**
     * Sets the premium info settings in the Datastore
     * @param value The premium info settings to set
     */
    override suspend fun setPremiumInfo(context: Context, value: String) {
        setStringSetting(context, "premium_info", value)
    }

    override suspend fun setConsentedPrivacyForSmartAssistant(context: Context, value: Boolean) {
        setBooleanSetting(context, "isConsentedPrivacyForSmartAssistant_v2", value)
    }

    /**
     * Gets the RDI Goal value from the Datastore
     */
    override suspend fun getRdiGoalValue(context: Context): RecommendedDailyIntake.RDIGoal {
        // When nothing is stored, the ordinal of All is used, so the result is RDIGoal.All.
        val rDIGoalValue = getIntSetting(context, "rdiGoalValue", RecommendedDailyIntake.RDIGoal.All.ordinal)
        return RecommendedDailyIntake.RDIGoal.fromOrdinal(rDIGoalValue)
    }

    /**
     * Removes an image comment from the saved key-value map
     * @param context The application context
     * @param imageKey The key of the image comment to remove
     */
    override suspend fun removeImageComment(context: Context, imageKey: String) {
        val comment = getImageComment(context, imageKey)
        val loadSavedKeyValueMap = loadSavedKeyValueMap(context)
        val arrayList = ArrayList<KeyValueItem>()
        for (i in loadSavedKeyValueMap) {
            // Every entry whose key matches the comment's key ignoring case is dropped. Entries
            // differing only in letter case go too.
            if (!i.key.equals(comment.key, ignoreCase = true)) {
                arrayList.add(i)
            }
        }
        saveFileList(context, arrayList)
    }

    override suspend fun setDarkThemeSettings(context: Context, item: ActionItem) {
        setIntSetting(context, "dark_theme_settings", item.localOrdinal)
    }

    override suspend fun getShouldShowHeroNutrientSurvey(context: Context): Boolean =
        getBooleanSetting(context, "should_show_hero_nutrient_survey", true)

    override suspend fun getProfessionalCampaignData(context: Context): String =
        getStringSetting(context, "professionalCampaignData", "")

    suspend fun getSmartFoodScanUsedCount(): Int =
        getIntSetting(appContext, "smart_food_scan_used_count", 0)

    suspend fun getShouldShowUserTourWelcome(context: Context): Boolean =
        getBooleanSetting(context, "should_show_user_tour_welcome", false)

    override suspend fun getCurrentUserImageUrl(context: Context): String {
        return getStringSetting(context, "currentUserImageUrl", "")
    }

    override suspend fun getGuidedCourseBookmarks(context: Context): Set<Long> =
        getStringSetting(appContext, "guidedCourseBookmarks", "").let { value ->
            if (value.isEmpty()) {
                emptySet()
            } else {
                // The empty check is needed because splitting "" yields a single empty entry,
                // which toLong would reject. Any non-numeric entry still throws
                // NumberFormatException.
                value.split(",").map { it.toLong() }.toSet()
            }
        }

    override suspend fun clearUserSettingsUserConsent(context: Context) {
        setStringSetting(context, "user_settings_user_consent", "")
    }

    override suspend fun setAiAssistantUsedCount(count: Int) {
        setIntSetting(appContext, "ai_assistant_used_count", count)
    }

    override suspend fun getPremiumInfo(context: Context): String =
        getStringSetting(context, "premium_info", "")

    override suspend fun resetStreakType() {
        setIntSetting(appContext, "streak_type", -1)
    }

    override suspend fun setBulkUpdateMismatchGuid(context: Context, value: Boolean) {
        setBooleanSetting(context, "bulkUpdateMismatchGuid", value)
    }

    override suspend fun decrementFoodLogCountForReminderOptIn(context: Context) {
        val current = getIntSetting(appContext, "food_log_count_reminder_opt_in", 0)
        // The count is clamped so that decrementing from 0 stays at 0 and never goes negative.
        val newValue = (current - 1).coerceAtLeast(0)
        setIntSetting(appContext, "food_log_count_reminder_opt_in", newValue)
    }

    override suspend fun setLessonProgress(context: Context, lessons: List<Long>?, lessonToAdd: Long?) {
        var lessonsString = if (!lessons.isNullOrEmpty()) {
            // Duplicates are dropped and the first occurrence keeps its place, so [4, 2, 4] is
            // stored as "4,2".
            lessons.toSet().joinToString(",")
        } else {
            ""
        }
        // When lessonToAdd is given, the lessons argument is ignored. The stored progress plus the
        // new lesson is written instead, and the set drops a lesson that is already present. For
        // example, stored 3,5 plus 7 is written as "3,5,7".
        lessonToAdd?.let {
            val lessonProgress = getLessonProgress(context)
            val mutableLessonProgress = lessonProgress.toMutableSet()
            mutableLessonProgress.add(lessonToAdd)
            lessonsString = mutableLessonProgress.joinToString(",")
        }

        // When lessons is null or empty and lessonToAdd is null, an empty string is written, which
        // clears the stored progress.
        setStringSetting(appContext, "lessonProgress", lessonsString)
    }

    override suspend fun getTeaLabel(context: Context): String {
        return getStringSetting(
            context,
            "tea_label",
            context.getString(StringIds.defaultTeaLabel),
        )
    }

    suspend fun getStreakType(): Int? {
        val value = getIntSetting(appContext, "streak_type", -1)
        // -1 is the "no streak" sentinel that resetStreakType writes, so a stored -1 reads back as
        // null.
        return if (value == -1) {
            null
        } else {
            value
        }
    }

    override suspend fun setGoogleHealthConnectPermissionsCounter(context: Context, counter: Counter) {
        val gson = GsonBuilder()
            .registerTypeAdapter(Counter::class.java, CounterSettingsDeserializer())
            .create()
        val stringValue = gson.toJson(counter)
        setStringSetting(context, "google_health_connect_permissions_counter", stringValue)
    }

    override suspend fun getEvdaTecUserProgressGuid(): String =
        getStringSetting(appContext, "learning_centre_user_progress_guid", "00000000-0000-0000-0000-000000000000")

    override suspend fun setSecondBreakfastLabel(context: Context, value: String) {
        setStringSetting(context, "second_breakfast_label", value)
    }

    override suspend fun getUserType(context: Context): String =
        getStringSetting(appContext, "user_type", "")

    override suspend fun setPreferenceFlag(value: Boolean) {
        setPreferenceFlagValue(appContext, value)
    }

    override suspend fun resetFlag(context: Context) =
        setCustomerResearchOptIn(context, false)

    override suspend fun getThirdPartyNonFitbitLinkingDate(context: Context): Int {
        // from getter we won't get null, so there is a default value to check if it was not stored yet
        val defaultValue = Int.MIN_VALUE

        return run {
            // Int.MIN_VALUE marks "never stored", because the getter always returns a value and
            // never null.
            val storedDate = getIntSetting(context, "thirdPartyNonFitbitLinkingDate", defaultValue)
            if (storedDate != defaultValue) {
                storedDate
            } else {
                // On the first read the computed value is stored, so later calls return that
                // stored value instead of computing it again.
                val linkingDate = Utils.instance.getScreenDensity()
                setThirdPartyNonFitbitLinkingDateValue(context, linkingDate)
                linkingDate
            }
        }
    }

}
