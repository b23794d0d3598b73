/*
 * Stores the app's user settings, flags, counters and small cached documents in one preference
 * DataStore, and keeps image comments in a separate properties file. Nearly every public method is
 * a thin getter or setter over private typed helpers. A getter reads only the first snapshot of
 * the store's data flow, and a setter runs one edit transaction, so each call sees the latest
 * committed state and each write is persisted before it returns. Lists and DTOs are packed into
 * strings, either as Gson JSON or as small formats such as "key=count", "market:count" and
 * comma-separated ids, and a matching parser reads each one back. Many values use a sentinel
 * default such as -1 or Int.MIN_VALUE, and a reset method writes that sentinel back so the value
 * reads as unset again. Read-modify-write methods read and write in two separate transactions.
 */
package com.selrobex.android

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.CustomProperties
import com.selrobex.android.cores.core_entity.model.KeyValueItem
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import java.io.File
import java.io.IOException
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrobex.android.R.string as StringIds
import app.factories.WidgetUpdater2
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityEditor
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.UserAttributesSerializer
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.util.Utils
import java.util.concurrent.TimeUnit
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import java.util.Calendar
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedList
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider
import com.selrobex.android.cores.core_common_utils.utils.TabDescriptor
import com.selrobex.android.cores.core_entity.domain.OutageInfo
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_entity.domain.UserAttributesDeserializer
import com.selrobex.android.cores.core_common_utils.utils.OrdinalScreenItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_entity.enums.MealPlansHomeTab
import com.selrobex.android.domain.LocaleConfiguration
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.OrdinalLeanPlumItem
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.cores.core_common_utils.abstract_entity.Counter
import com.selrobex.android.cores.core_common_utils.utils.ActionItem
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.model.CounterSettingsDeserializer
import com.selrobex.android.cores.core_common_utils.utils.CodedItem
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.domain.DefaultLanguage
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import consents.UserConsents
import com.selrobex.android.cores.core_entity.model.GoogleHealthConnectPermissionCounterSerializer
import com.selrobex.android.cores.core_entity.model.GoogleHealthConnectPermissionsCounter
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.MealType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import app.checkin.CheckInState
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration.FlowVariant
import java.util.Locale
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerType
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumIdentifiable
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.cores.core_entity.domain.UserSettingsAppSubscription


// Reads and writes typed settings, and the saved key-value map, through the preference store.
internal class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {

    /**
     * Maps each streak goal option to its own stored JSON key, so the three goals keep separate
     * counters. The EVERYDAY key is the same string as KEY_FOOD_STREAK_COUNTER_CACHE. For that
     * goal, the option-based methods, the no-argument getFoodStreakCounterCache and
     * saveFoodStreakCounter therefore all read and write one shared counter. The when is an
     * expression over the enum, so adding an option does not compile until it is given a key here.
     */
    private fun streakCounterKey(option: StreakGoalOption): String {
        return when (option) {
            StreakGoalOption.EVERYDAY -> "food_streak_counter_dto"
            StreakGoalOption.THREE -> "food_streak_3_counter_dto"
            StreakGoalOption.ONCE -> "food_streak_1_counter_dto"
        }
    }

    /**
     * Writes the same key isCarouselExpanded reads; inverseIsCarouselExpanded uses it to store the
     * flipped value.
     */
    private suspend fun setIsCarouselExpanded(context: Context, isExpanded: Boolean) {
        setBooleanSetting(
            context, "isCarouselExpanded", isExpanded
        )
    }

    /**
     * Reads one boolean by taking only the first Preferences snapshot the DataStore emits, so the
     * call returns the current committed value and does not keep observing. An IOException while
     * reading becomes empty preferences, which makes the key look missing, so defaultValue is
     * returned. Any other exception is rethrown to the caller. The same default covers a key that
     * was never written, so callers cannot tell an unset key from a failed read.
     */
    private suspend fun getBooleanSetting(context: Context, key: String, defaultValue: Boolean): Boolean {
        val default = context.getPreferenceDataStore2().data
            .catch { exception ->
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                val booleanKey = booleanPreferencesKey(key)
                val currentValue = preferences[booleanKey]
                currentValue
            }.firstOrNull()
        return default ?: defaultValue
    }

    /**
     * Writes one long inside a DataStore edit transaction. edit suspends until the new Preferences
     * is persisted, so a read made after this call returns sees the value.
     */
    private suspend fun setLongSetting(context: Context, key: String, value: Long) {
        context.getPreferenceDataStore2().edit { preferences ->
            val longKey = longPreferencesKey(key)
            preferences[longKey] = value
        }
    }

    /**
     * The key object is rebuilt from its name on each call, so every method that passes the same
     * key string reads or writes the same entry, whichever helper it goes through.
     */
    private suspend fun setBooleanSetting(context: Context, key: String, value: Boolean) {
        context.getPreferenceDataStore2().edit { preferences ->
            preferences[booleanPreferencesKey(key)] = value
        }
    }

    /**
     * Int counterpart used for counters, ordinals, tab ids and date ints. Several callers store
     * Int.MIN_VALUE or -1 through it as an explicit unset marker, which their getters then treat
     * like a missing key.
     */
    private suspend fun setIntSetting(context: Context, key: String, value: Int) {
        context.getPreferenceDataStore2().edit { preferences ->
            preferences[intPreferencesKey(key)] = value
        }
    }

    /**
     * The marketing attribute request is scheduled as a next call time with a count of attempts;
     * a call counts as scheduled while its time lies ahead.
     */
    suspend fun hasScheduledServerCall(context: Context): Boolean =
        getLongSetting(context, "next_server_call_time", 0L) > System.currentTimeMillis()

    /**
     * Stores an absolute epoch-millisecond time. hasScheduledServerCall compares it with
     * System.currentTimeMillis, so writing 0 or any past time makes it report no scheduled call.
     */
    override suspend fun setNextServerCallTime(context: Context, timeMillis: Long) {
        setLongSetting(context, "next_server_call_time", timeMillis)
    }

    /**
     * getServerCallAttempts reads this count back and returns 0 while nothing is stored.
     */
    override suspend fun setServerCallAttempts(context: Context, attempts: Int) {
        setIntSetting(context, "server_call_attempts", attempts)
    }

    /**
     * Clears both parts of the schedule in two separate edits. Once the time is 0,
     * hasScheduledServerCall returns false, because 0 is never later than the current time.
     */
    suspend fun resetServerCallState(context: Context) {
        setServerCallAttempts(context, 0)
        setNextServerCallTime(context, 0L)
    }

    /**
     * resetMealPlanEntryFakeLocalId writes LOCAL_MEAL_PLAN_ENTRY_KEY_INITIAL_VALUE through this.
     * That value equals the 1L default getMealPlanEntryFakeLocalId returns, so a reset id reads
     * the same as one never written.
     */
    private suspend fun setMealPlanEntryFakeLocalId(context: Context, value: Long) {
        setLongSetting(context, "mealPlanEntryFakeLocalId", value)
    }

    /** A null counter removes the cached one for the option. */
    private suspend fun saveStreakCounter(option: StreakGoalOption, counter: SetStreakCounterDTO?) {
        // Removing the key, rather than writing JSON, makes getFoodStreakCounterCache(option) find
        // an empty string and return null.
        if (counter == null) {
            removeStringSetting(appContext, streakCounterKey(option))
            return
        }
        // The DTO's own Serializer shapes this JSON. getFoodStreakCounterCache(option) parses it
        // with SetStreakCounterDeserializer, so the two adapters must stay in step.
        val json = GsonBuilder()
            .registerTypeAdapter(SetStreakCounterDTO::class.java, SetStreakCounterDTO.Serializer())
            .create()
            .toJson(counter, SetStreakCounterDTO::class.java)
        setStringSetting(appContext, streakCounterKey(option), json)
    }

    /** The default inbox message is enabled once it has been given a time stamp. */
    private suspend fun isDefaultAppInboxMessageEnabled(context: Context): Boolean =
        getDefaultAppInboxMessageTimeStamp(context) > 0L

    /**
     * Returns the app-language string resource of the current configuration. getCustomAppLanguage
     * uses it as the default before any language has been chosen.
     */
    private fun getDefaultLanguageCode(context: Context): String =
        context.getString(StringIds.appLanguage)

    /** A code that names no app language falls back to the default language. */
    private fun correctWrongLanguageCode(context: Context, languageCode: String): String =
        if (AppLanguage.findByFullLocaleKey(languageCode) != null) languageCode
        else DefaultLanguage.defaultLanguage

    /**
     * Shares KEY_FOOD_IMAGE_CAPTURE_SAVE with getFoodImageCaptureSave; clearUserFlag writes false
     * through here.
     */
    override suspend fun setFoodImageCaptureSave(context: Context, value: Boolean) {
        setBooleanSetting(context, KEY_FOOD_IMAGE_CAPTURE_SAVE, value)
    }

    /**
     * Backs setPreferenceFlag, which passes the application context.
     */
    private suspend fun setPreferenceFlagValue(context: Context, value: Boolean) {
        setBooleanSetting(context, "preference_flag", value)
    }

    /**
     * resetTimestamp writes 0L through this.
     */
    private suspend fun setTimestamp(context: Context, value: Long) {
        setLongSetting(context, "timestamp", value)
    }

    /**
     * incrementPremiumTabTooltipDismissCount reads this count and writes it back plus one;
     * setPremiumTabTooltipDismissCount stores 0.
     */
    private suspend fun getPremiumTabTooltipDismissCount(context: Context): Int =
        getIntSetting(context, "premium_tab_tooltip_dismiss_count", 0)

    /**
     * Stores RecipeJournalDay's empty guid as the meal headings guid.
     * setCurrentMealPlanCollectionVersionNumber calls this right after storing collection version
     * 1.
     */
    private suspend fun setMealHeadingsGuidToDefault(context: Context) {
        setMealHeadingsGuid(context, RecipeJournalDay.getEmptyGuid())
    }

    /**
     * markMigrationCompleted sets this to true through here.
     */
    private suspend fun setMigrationCompleted(context: Context, value: Boolean) {
        setBooleanSetting(context, "migration_completed", value)
    }

    /**
     * clearPremiumSurveysData sets this back to true together with the other three survey flags.
     */
    private suspend fun setShouldShowPremiumSurvey(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_premium_survey", value)
    }

    /**
     * Writes 0, the same value getUserPrivacySettingsSharePhotoCount returns for a missing key, so
     * the share count restarts from zero.
     */
    private suspend fun resetSharePhotoCount(context: Context) {
        setIntSetting(context, "userPrivacySettingsSharePhotoCount", 0)
    }

    /**
     * Writes 0, the default getUserPrivacySettingsSupportCount uses, so
     * increaseUserPrivacySettingsSupportCount starts again from zero.
     */
    private suspend fun resetSupportCount(context: Context) {
        setIntSetting(context, "userPrivacySettingsSupportCount", 0)
    }

    /**
     * resetHomeTipCounter writes the home tip counter through this.
     */
    private suspend fun setHomeTipCounter(context: Context, value: Int) {
        setIntSetting(context, "home_tip_counter", value)
    }

    /**
     * Stores the units' id, not an ordinal. fetchPreferredWaterUnits turns it back into units with
     * Units.fromId, and there a stored -1 means no choice yet.
     */
    private suspend fun setWaterUnits(context: Context, units: WaterJournalDay.Units) {
        setIntSetting(context, "water_units", units.getId())
    }

    /**
     * Parses the list saved by setLastMealPlanDayDialogDataList using
     * FirstMealPlanDayDialogDataMapTypeAdapter. An empty string or any parse failure returns a new
     * empty list, so shouldShowEndOfMealPlanDialog always gets an object to query.
     */
    private suspend fun getLastMealPlanDayDialogDataList(context: Context): MealPlanBottomSheetDataList {
        val str = getStringSetting(context, "last_meal_plan_day_dialog_map", "")
        return try {
            if (str.isNotEmpty()) {
                GsonBuilder().registerTypeAdapter(MealPlanBottomSheetDataList::class.java, FirstMealPlanDayDialogDataMapTypeAdapter()).create()
                    .fromJson(str, MealPlanBottomSheetDataList::class.java)
            } else {
                MealPlanBottomSheetDataList()
            }
        } catch (e: Exception) {
            MealPlanBottomSheetDataList()
        }
    }

    /**
     * Builds a CustomProperties from the list, in order, and writes it to the image-comments file.
     * Any exception from adding or saving is swallowed, so the caller gets no signal when the
     * write fails. A null file skips the save entirely.
     */
    private suspend fun setSavedKeyValueMap(file: File?, list: ArrayList<KeyValueItem>) {
        val props = CustomProperties()
        try {
            for (item in list) {
                props.addMember(item)
            }
            if (file != null) {
                props.save(file)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the raw JSON array text that addCompletedCourseSurveyId writes;
     * getCompletedCourseSurveyIdsList parses it.
     */
    private suspend fun getCompletedCoursesIds(): String {
        return getStringSetting(appContext, "completed_courses_ids", "")
    }

    /**
     * The time is stored as decimal text rather than as a long. The "0" default of
     * getPremiumNewSuffixFirstSeenTime marks the value as never set, and
     * tryToMarkPremiumNewSuffixFirstTimeLaunched checks for that before writing through here.
     */
    private suspend fun setPremiumNewSuffixFirstSeenTime(context: Context, time: Long) {
        setStringSetting(
            context,
            "premium_new_suffix_first_seen_time",
            time.toString()
        )
    }

    /**
     * Looks up the option's key and parses the JSON with SetStreakCounterDeserializer. An empty or
     * missing value gives null. There is no try around the parse, so malformed stored JSON reaches
     * the caller as a Gson exception.
     */
    private suspend fun getFoodStreakCounterCache(option: StreakGoalOption): SetStreakCounterDTO? {
        val g = GsonBuilder()
            .registerTypeAdapter(
                SetStreakCounterDTO::class.java,
                SetStreakCounterDTO.SetStreakCounterDeserializer()
            )
            .create()
        val key = streakCounterKey(option)
        val streakCounterJson = getStringSetting(appContext, key, "")
        return if (streakCounterJson.isNotEmpty()) {
            g.fromJson(streakCounterJson, SetStreakCounterDTO::class.java)
        } else {
            null
        }
    }

    /**
     * Image comments live in a file that FileIOSupport locates, not in the DataStore.
     * getImageComment, setImageComment and removeImageComment all read through this.
     */
    private suspend fun loadSavedKeyValueMap(context: Context): ArrayList<KeyValueItem> {
        val file = FileIOSupport.getImageCommentsFile(context)
        return getSavedKeyValueMap(file)
    }

    /**
     * Same first-snapshot read as getBooleanSetting: an IOException falls back to defaultValue and
     * other errors are rethrown.
     */
    private suspend fun getIntSetting(context: Context, key: String, defaultValue: Int): Int {
        val default = context.getPreferenceDataStore2().data
            .catch { exception ->
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                val intKey = intPreferencesKey(key)
                val currentValue = preferences[intKey]
                currentValue
            }.firstOrNull()
        return default ?: defaultValue
    }

    /**
     * A null value takes the else branch and removes the key instead of writing it. For a non-null
     * value, edit returns the updated Preferences, which is never null, so the removal below runs
     * only on the null path. An empty string is stored as is, and most string readers here then
     * treat it like a missing value through their isEmpty checks. Example: setStringSetting(ctx,
     * "k", null) deletes k, so getStringSetting(ctx, "k", "d") then returns "d".
     */
    private suspend fun setStringSetting(context: Context, key: String, value: String?) {
        val result = if (value != null) {
            context.getPreferenceDataStore2().edit { preferences ->
                val intKey = stringPreferencesKey(key)
                preferences[intKey] = value
            }
        } else {
            null
        }
        if (result == null) {
            removeStringSetting(context, key)
        }
    }

    /**
     * Long counterpart of the first-snapshot readers. Callers pick 0L or -1L as their "never
     * recorded" default.
     */
    private suspend fun getLongSetting(context: Context, key: String, defaultValue: Long): Long {
        val default = context.getPreferenceDataStore2().data
            .catch { exception ->
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                val longKey = longPreferencesKey(key)
                val currentValue = preferences[longKey]
                currentValue
            }.firstOrNull()
        return default ?: defaultValue
    }

    /**
     * Returns an empty list for a null file, for a load failure and for a failure reading the
     * members, so callers never see a file exception. On success it returns the list props.members
     * gives; no copy is made here.
     */
    private suspend fun getSavedKeyValueMap(file: File?): ArrayList<KeyValueItem> {
        val props = CustomProperties()
        val ret = ArrayList<KeyValueItem>()
        if (file == null) {
            return ret
        }
        try {
            props.load(file)
        } catch (e: Exception) {
            return ret
        }
        try {
            return props.members
        } catch (e: Exception) {
            return ret
        }
    }

    /**
     * The "0" default is the not-yet-seen marker. shouldShowPremiumNewSuffix parses this text with
     * toLong, so a non-numeric stored value takes its catch branch and returns false.
     */
    private suspend fun getPremiumNewSuffixFirstSeenTime(context: Context): String {
        return getStringSetting(context, "premium_new_suffix_first_seen_time", "0")
    }

    /**
     * First-snapshot read of a string key. A missing key and an IOException both return
     * defaultValue, so the result is always a String.
     */
    private suspend fun getStringSetting(context: Context, key: String, defaultValue: String): String {
        val default = context.getPreferenceDataStore2().data
            .catch { exception ->
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                val intKey = stringPreferencesKey(key)
                val currentValue = preferences[intKey]
                currentValue
            }.firstOrNull()
        return default ?: defaultValue
    }

    /**
     * Deletes the entry in one edit, so getters fall back to their defaults afterwards.
     * clearCustomMealHeadingsData relies on this to bring back the resource-provided meal labels.
     */
    private suspend fun removeStringSetting(context: Context, key: String) {
        context.getPreferenceDataStore2().edit { preferences ->
            val intKey = stringPreferencesKey(key)
            preferences.remove(intKey)
        }
    }

    private suspend fun resetUserPrivacyCommentCount(context: Context) {
        // Clear the comment count
        setIntSetting(
            context,
            "userPrivacySettingsCommentCount",
            Int.MIN_VALUE
        )
    }

    /**
     * Writes Int.MIN_VALUE, the same default getUserPrivacySettingsDisagreeDate returns for a
     * missing key, so after a reset the disagree date reads as never set.
     */
    private suspend fun resetUserPrivacyDisagreeDate(context: Context) {
        setIntSetting(
            context,
            "userPrivacySettingsDisagreeDateInt",
            Int.MIN_VALUE
        )
    }

    /**
     * Holds the key strings and sentinel values that setters and getters must share, plus the most
     * recently constructed instance, which init registers.
     */
    companion object {
        /**
         * Reads an int key from a snapshot that is already loaded and returns 0 for a missing key.
         * getCheckInState uses it so that every field comes from the same snapshot.
         */
        private fun Preferences.getIntPreference(key: String): Int {
            val intKey = intPreferencesKey(key)
            return get(intKey) ?: 0
        }

        /**
         * Equals the 1L default of getMealPlanEntryFakeLocalId, so after
         * resetMealPlanEntryFakeLocalId the id reads the same as one never written.
         */
        private const val LOCAL_MEAL_PLAN_ENTRY_KEY_INITIAL_VALUE: Long = 1

        /** The most recently constructed manager. */
        @Volatile
        private var lastInstance: DataStoreManager? = null

        fun setInstance(dataStoreManager: DataStoreManager) {
            lastInstance = dataStoreManager
        }

        /**
         * Default text for the food-logged date ints. getFoodLoggedDateInts returns an empty list
         * for it without calling Gson.
         */
        private const val EMPTY_DATE_INTS_STRING = ""
        /**
         * Values stored under default_app_inbox_message_status: -1 means no status, 1 read and 2
         * deleted, while isDefaultAppInboxMessageStatusUnread treats 0 as unread.
         * clearDefaultAppInboxMessageStatus writes -1 back.
         */
        private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET = -1
        private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_READ = 1
        private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_DELETED = 2

        /**
         * setReportedNewsFeedUserIds and getReportedNewsFeedUserIds spell out the same key
         * literally, so all three must keep one value. It holds user ids joined with ", ".
         */
        private const val PREF_REPORTED_NEWSFEED_USER_ID = "reportedNewsFeedUserId"
        private const val PREF_TOTAL_LAUNCH_COUNT = "totalLaunchCount"
        private const val KEY_CUSTOMER_RESEARCH_ASKED_COUNT = "customer_research_asked_count"
        private const val KEY_AFTERNOON_TEA_HOT_STATE = "afternoon_tea_enabled_state"
        /**
         * The same string setDTOFoodDietaryPreferences writes literally.
         * checkDTOFoodDietaryPreferences reads the serialized dietary preferences through this
         * constant.
         */
        private const val KEY_GET_ALLERGEN_CTA_SHOWN_SHOUDL_SHOW = "should_allergen_cta_shown_remote_config"
        /**
         * The same string recordIfCtaConfirmed writes literally. It holds the comma list of
         * confirmed recipe ids that checkIfCurrentRecipeConfirmed scans.
         */
        private const val KEY_ALLERGEN_CTA_CONFIRMED = "cta_confirmed_for_one_food"
        private const val KEY_PRESENTED_UPDATE_VERSION = "presented_update_version"
        private const val KEY_PREDICTED_GOAL_DATE_DATA = "predictedGoalDateData"
        private const val KEY_LAST_WIDGET_REFRESH_TIME = "lastWidgetRefreshTime"
        private const val KEY_NOTIFICATION_NEW_FEATURE_VERSION = "notification_new_feature_version"
        /**
         * resetUserPrivacyDisagreeDate and setUserPrivacySettingsDisagreeDate write this key as a
         * literal string, so the values must stay equal.
         */
        private const val KEY_USER_PRIVACY_SETTINGS_DISAGREE_DATE_INT = "userPrivacySettingsDisagreeDateInt"
        private const val KEY_LAST_FOREGROUND_SERVER_REFRESH_TIME = "last_foreground_server_refresh_time"
        private const val KEY_RATING_LAST_DATE_INT = "ratingLastDateInt"
        private const val KEY_FOOD_IMAGE_CAPTURE_SAVE = "foodImageCaptureSave"
        /**
         * isCanada compares this with getMarketCode case-sensitively, whereas setMarket compares
         * codes ignoring case.
         */
        private const val MARKET_CA = "CA"

        // Constants
        private const val MARKET_CODE = "marketCode"
        private const val INVALID_SUBSCRIPTION_DIALOG_VISIBLE =
            "isInvalidSubscriptionDialogVisible"
        /**
         * The same key getMealPlannerHeroNutrient reads literally; it holds a JournalColumn
         * ordinal.
         */
        private const val MEAL_PLAN_HERO_NUTRIENT = "mealPlanHeroNutrient"
        /**
         * Equals AppKeys.UserAttributesLastSyncDateInt and the literal in the one-argument
         * setUserAttributesLastSyncDateInt, so all three reach one stored date int.
         */
        private const val LAST_USER_ATTRIBUTES_SYNC_DATE_INT =
            "user_attributes_last_sync_date_int"
        private const val USER_TYPE = "user_type"
        private const val IS_WATER_TRACKER_ON = "is_water_tracker_on"
        private const val APP_LAUNCH_HISTORY = "app_launch_history"
        private const val THIRD_PARTY_NON_FITBIT_LINKING_DATE =
            "thirdPartyNonFitbitLinkingDate"
        /**
         * Equals the literal setNewsFeedCurrentUserId writes, so getNewsFeedCurrentUserId reads
         * that value back.
         */
        private const val NEWS_FEED_CURRENT_USER_ID = "newsFeedCurrentUserId"
        private const val CURRENT_USER_IMAGE_URL = "currentUserImageUrl"
        /**
         * addReportedNewsFeedToItemId writes through this constant, while
         * getReportedNewsFeedToItemId and setReportedNewsFeedToItemId use the same text literally.
         */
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

    // Stores and reads app settings and data.
    override suspend fun setExpandedMealType(context: Context, mealType: IMealType) {
        // Stores localOrdinal. getExpandedMealType reads it back with MealType.fromOrdinal and a
        // default of 0, and resetMealTypes writes MealType.All through here.
        setIntSetting(context, "expandedMealType", mealType.localOrdinal)
    }

    /**
     * The literal key equals NEWS_FEED_CURRENT_USER_ID, which getNewsFeedCurrentUserId reads with
     * a default of 0L.
     */
    override suspend fun setNewsFeedCurrentUserId(context: Context, userId: Long) {
        setLongSetting(context, "newsFeedCurrentUserId", userId)
    }

    /**
     * isFromRegistering reads this back with false as the default.
     */
    override suspend fun setIsFromRegistering(context: Context, isFromRegistering: Boolean) {
        setBooleanSetting(context, "is_from_registering", isFromRegistering)
    }

    /**
     * Writes an empty string instead of removing the key, so getPremiumInfo returns "" both before
     * any write and after a clear.
     */
    override suspend fun clearPremiumInfo(context: Context) {
        setPremiumInfo(context, "")
    }

    /**
     * Parses the cached view state with a plain Gson that has no custom adapters. When nothing is
     * stored, the empty default reaches Gson, which returns null for empty input, so the result is
     * null rather than an empty state.
     */
    suspend fun getCachedWidgetViewState(): WidgetUpdater2.WidgetViewState? {
        val gson = Gson()
        val widgetViewStateJson = getStringSetting(appContext, "widget_view_state", "")
        return gson.fromJson(
            widgetViewStateJson,
            WidgetUpdater2.WidgetViewState::class.java
        )
    }

    /**
     * Serializes with MealPlanBottomSheetDataListSerializer registered for
     * MealPlanBottomSheetDataList. getFirstMealPlanDayDialogDataList reads the result with
     * FirstMealPlanDayDialogDataMapTypeAdapter, so the JSON shapes of the two adapters must agree.
     */
    override suspend fun setFirstMealPlanDayDialogDataList(
        context: Context,
        entityStore: EntityStore
    ) {
        try {
            val gson = GsonBuilder().registerTypeAdapter(
                MealPlanBottomSheetDataList::class.java,
                MealPlanBottomSheetDataListSerializer()
            ).create()

            // An empty store writes nothing, so the previously saved list stays.
            // setFirstMealPlanDayDialogMap is the method that clears it.
            if (entityStore.entries.isNotEmpty()) {
                val json = gson.toJson(entityStore)
                setStringSetting(context, "first_meal_plan_day_dialog_map", json)
            }
        } catch (ex: Exception) {
            // Saving failures are ignored
        }
    }

    /**
     * getReminderDotHandedBackAt reads this int back with a default of 0; both go through the
     * application context.
     */
    override suspend fun setReminderDotHandedBackAt(value: Int) {
        setIntSetting(appContext, "reminder_dot_handed_back_at", value)
    }

    /**
     * Subtracts the stored fetch date int from today's. With nothing stored the stored value is 0,
     * so the result is true whenever today's date int is at least 90. setInstallReferrerFetchDate
     * writes the value compared here.
     */
    override suspend fun shouldFetchInstallReferrer(context: Context): Boolean {
        val dayInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val installDayInt = getInstallReferrerFetchDateInt(context)

        return (dayInt - installDayInt) >= 90
    }

    override suspend fun isBetaTester(context: Context) =
        getBooleanSetting(context, "is_beta_tester", false)

    /**
     * 0 means no time stamp. isDefaultAppInboxMessageEnabled tests for a value above 0, and
     * resetDefaultAppInboxMessageTimeStamp writes 0 back.
     */
    override suspend fun getDefaultAppInboxMessageTimeStamp(context: Context): Long =
        getLongSetting(context, "default_app_inbox_message_time_stamp", 0L)

    override suspend fun setUserProfileUrl(context: Context, url: String) {
        setStringSetting(context, "user_profile_url", url)
    }

    /**
     * Writes -1, the no-status marker, so isDefaultAppInboxMessageStatusNull becomes true again.
     * shouldShowDefaultAppInboxMessage then decides only by the deleted check and the time stamp.
     */
    override suspend fun clearDefaultAppInboxMessageStatus(context: Context) {
        setDefaultAppInboxMessageStatus(context, -1)
    }

    /**
     * Keeps a JSON array of user ids without duplicates. The stored array is parsed, with empty
     * text or JSON null giving an empty list. The id is appended only if it is absent, and the
     * whole array is written back. Example: stored [5] plus 7 stores [5,7]; adding 5 to [5] writes
     * [5] unchanged.
     */
    override suspend fun addToRetryToBlockUsersList(userId: Long) {
        val gson = Gson()
        val json = getStringSetting(
            appContext,
            "failed_retry_upload_to_block_list",
            ""
        )

        // The TypeToken keeps the Long element type past erasure, so Gson builds Long values
        // instead of its default Double for JSON numbers.
        val type = object : TypeToken<MutableList<Long>>() {}.type

        var userList: MutableList<Long> = if (json.isNotEmpty())
            gson.fromJson<MutableList<Long>?>(json, type) ?: mutableListOf()
        else
            mutableListOf()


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

    /**
     * Serializes whatever list it is given as a JSON array; getFoodLoggedDateInts reads that array
     * back as Int values.
     */
    override suspend fun setFoodLoggedDateInts(list: List<*>) {
        val json = Gson().toJson(list)
        setStringSetting(appContext, "food_logged_date_ints", json)
    }

    /**
     * clearPremiumSurveysData sets this back to true.
     */
    suspend fun setShouldShowAbandonedUpgradeSurvey(context: Context, shouldShow: Boolean) {
        setBooleanSetting(context, "should_show_abandoned_upgrade_survey", shouldShow)
    }

    /**
     * Defaults to true, so the message is shown until setShouldShowRuConnectionIssueMessage stores
     * false under the same _v2 key.
     */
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

    /**
     * Reads the weightMeasure key that setWeightMeasure writes and maps it back with
     * WeightMeasure.fromOrdinal; Kg's ordinal is the default.
     */
    override suspend fun getWidgetWeightMeasure(
        context: Context
    ): WeightMeasure {
        val value = getIntSetting(
            context,
            "weightMeasure",
            WeightMeasure.Kg.ordinal
        )
        return WeightMeasure.fromOrdinal(value)
    }

    /**
     * Replaces the whole stored list with the ids joined by ", ", the separator that
     * getReportedNewsFeedUserIds splits on and addReportedNewsFeedUserId appends with. Example:
     * [5, 7] stores "5, 7". An empty list stores an empty string, which reads back as an empty
     * list.
     */
    override suspend fun setReportedNewsFeedUserIds(list: List<Long>) {
        val builder = StringBuilder()
        var c = 0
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

    /**
     * The localized supper string is the fallback while no custom label is stored;
     * clearCustomMealHeadingsData removes the key to restore it.
     */
    override suspend fun getSupperLabel(context: Context) =
        getStringSetting(
            context,
            "supper_label",
            context.getString(StringIds.supper)
        )


    // This file shows part 4 of 23 of the DataStoreManager class. This part holds keyed preference
    // getters and setters, the tour-restart check, and the meal label and tab settings.
    // Members used here but declared in other parts:
    // private suspend fun getBooleanSetting(context: Context, key: String, defaultValue: Boolean): Boolean
    // private suspend fun setBooleanSetting(context: Context, key: String, value: Boolean)
    // private suspend fun getIntSetting(context: Context, key: String, defaultValue: Int): Int
    // private suspend fun setIntSetting(context: Context, key: String, value: Int)
    // private suspend fun getStringSetting(context: Context, key: String, defaultValue: String): String
    // private suspend fun setStringSetting(context: Context, key: String, value: String)
    // private suspend fun setLongSetting(context: Context, key: String, value: Long)
    // private suspend fun removeStringSetting(context: Context, key: String)
    // private suspend fun getCompletedCoursesIds(): String
    // suspend fun shouldShowUserTourEnd(context: Context): Boolean
    // suspend fun shouldShowUserTourAddBreakfast(context: Context): Boolean
    // suspend fun shouldShowUserTourSearchFood(context: Context): Boolean
    // suspend fun shouldShowUserTourSaveFood(context: Context): Boolean
    // suspend fun shouldShowUserTourSearchItemCheckBox(context: Context): Boolean
    // suspend fun shouldShowUserTourSearchItemData(context: Context): Boolean
    // suspend fun getShouldShowUserTourWelcome(context: Context): Boolean
    // suspend fun restartTourExcludingEndTooltip(context: Context)
    // suspend fun setPreBreakfastState(context: Context, value: Boolean)
    // suspend fun setSecondBreakfastState(context: Context, value: Boolean)
    // suspend fun setElevensesEnabled(context: Context, value: Boolean)
    // suspend fun setAfternoonTeaEnabledState(context: Context, value: Boolean)
    // suspend fun setTeaEnabledState(context: Context, value: Boolean)
    // suspend fun setSupperEnabledState(context: Context, value: Boolean)
    // suspend fun setSnackEnabledState(context: Context, value: Boolean)
    // suspend fun setHasOpenedReminderPage(context: Context, value: Boolean)

    override suspend fun clearCustomMealHeadingsData(context: Context) {
        // Disable the custom meals
        setPreBreakfastState(context, false)
        setSecondBreakfastState(context, false)
        setElevensesEnabledState(context, false)
        setAfternoonTeaEnabledState(context, false)
        setTeaEnabledState(context, false)
        setSupperEnabledState(context, false)
        // Keep Snack enabled
        setSnackEnabledState(context, true)

        // Clear all custom label texts
        removeStringSetting(context, "pre_breakfast_label")
        removeStringSetting(context, "second_breakfast_label")
        removeStringSetting(context, "elevenses_label")
        removeStringSetting(context, "afternoon_tea_label")
        removeStringSetting(context, "tea_label")
        removeStringSetting(context, "supper_label")
    }

    override suspend fun setNeedToUploadTermsConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "need_to_upload_terms_consent", value)
    }

    override suspend fun getHasFiredFirstCommunityPageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_community_page_event", false)
    }

    override suspend fun setShouldShowCustomMealHeadingsSurvey(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_custom_meal_headings_survey", value)
    }

    /**
     * isLearningCentreEnabledLanguage reads this cached JSON through the application context.
     */
    override suspend fun getLastUpdateJson(context: Context): String {
        return getStringSetting(context, "last_update_json", "") // Default is empty string
    }

    override suspend fun setShowReminderPromotionInlineViewFood(context: Context) {
        setBooleanSetting(context, "showReminderPromotionInlineViewFood", true)
    }

    /**
     * Does nothing while the welcome step is still pending. Otherwise, if any later tour step is
     * still flagged, the whole tour is re-armed through restartTourExcludingEndTooltip. That also
     * sets the welcome flag, so a second call stops at the first check. Example: welcome false and
     * search food true restarts the tour; all flags false change nothing.
     */
    override suspend fun checkToRestartTour(context: Context) {
        val showWelcome = getShouldShowUserTourWelcome(context)
        if (showWelcome) return

        // || stops at the first true flag, so the flags after it are not read.
        val shouldRestart = shouldShowUserTourAddBreakfast(context) ||
                shouldShowUserTourSearchFood(context) ||
                shouldShowUserTourSaveFood(context) ||
                shouldShowUserTourSearchItemCheckBox(context) ||
                shouldShowUserTourSearchItemData(context) ||
                shouldShowUserTourEnd(context)

        if (shouldRestart) {
            restartTourExcludingEndTooltip(context)
        }
    }

    override suspend fun setHasSeenSmartFoodScanToolTip() {
        setBooleanSetting(appContext, "has_seen_smart_food_scan_tool_tip", true)
    }

    override suspend fun getHasAnsweredSegmentation(): Boolean {
        return getBooleanSetting(appContext, "has_answered_segmentation", false)
    }

    /**
     * Shares its key with setFjAddFoodTabIndexForMyFood.
     */
    override suspend fun getFjAddFoodTabIndexForMyFoodV2(context: Context): Int {
        return getIntSetting(context, "fj_add_food_tab_index_for_my_food_v2", 0) // Default 0
    }

    /**
     * Defaults to true, so the survey is traced until false is stored; isSpotSurveyDue returns
     * this same value.
     */
    override suspend fun getShouldTraceConfirmingMealSurvey(context: Context): Boolean {
        return getBooleanSetting(context, "should_trace_confirming_meal_survey", true)
    }

    override suspend fun setSerializedPlannedOutageInfo(context: Context, value: String) {
        setStringSetting(context, "serialized_planned_outage_info", value)
    }

    /**
     * The key is the same string as AppKeys.BottomNavigationLastBackStackId, which
     * setBottomNavigationLastTabId writes. Food's tab id is the default, and
     * setDefaultBottomNavTab stores that same tab.
     */
    override suspend fun getBottomNavigationLastSelectedTab(context: Context): BottomNavTab {
        val tabId = getIntSetting(
            context,
            "bottom_navigation_last_tab_id",
            BottomNavTab.Food.fetchTabId()
        )
        return BottomNavTab.fromTabId(tabId)
    }

    override suspend fun getIsWaterRowInDiaryHidden(context: Context): Boolean {
        return getBooleanSetting(context, "is_water_row_in_diary_hidden", false)
    }

    /**
     * Parses the stored JSON string array into a new mutable list; an empty value gives an empty
     * list. addCompletedCourseSurveyId appends to this list and writes it back.
     */
    suspend fun getCompletedCourseSurveyIdsList(): ArrayList<String> {
        return ArrayList<String>().apply {
            val json = getCompletedCoursesIds()
            val gson = Gson()
            if (json.isNotEmpty()) {
                addAll(gson.fromJson(json, Array<String>::class.java))
            }
        }
    }

    override suspend fun setShouldShowUserTourEnd(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_end", value)
    }

    /**
     * Stores the custom ordinal, not the enum ordinal, to match ScopeType.fromCustomOrdinal in
     * getCommunityLastFilterIndex. setScopeFeatured stores FEATURED through here.
     */
    override suspend fun setNewCommunityPageLastFilterIndex(context: Context, ordinal: CustomOrdinal) {
        setIntSetting(context, "new_community_page_last_filter_index", ordinal.customOrdinal)
    }

    override suspend fun clearCommunityOnboardingFlag(context: Context) {
        setHasOpenedReminderPage(context, false)
    }

    override suspend fun getHasDismissedRemindersTip(): Boolean {
        return getBooleanSetting(appContext, "has_dismissed_reminders_tip", false)
    }

    override suspend fun getTeaEnabledState(context: Context): Boolean {
        return getBooleanSetting(context, "tea_enabled_state", false)
    }

    override suspend fun setIsFromLogin(context: Context, value: Boolean) {
        setBooleanSetting(context, "is_from_login", value)
    }

    override suspend fun setLastWidgetRefreshTime(context: Context, value: Long) {
        setLongSetting(context, "lastWidgetRefreshTime", value)
    }

    override suspend fun getEmailConsent(context: Context): Boolean {
        return getBooleanSetting(context, "email_consent", false)
    }

    override suspend fun setSmartFoodScanTimeOutSecondsFromRemoteConfig(value: Int) {
        setIntSetting(appContext, "smart_food_scan_time_out_seconds_from_remote_config", value)
    }

    override suspend fun setFoodBadgeTotal(value: Int) {
        setIntSetting(appContext, "food_badge_total", value)
    }

    override suspend fun setShouldDisplayStreakInDiary(value: Boolean) {
        setBooleanSetting(appContext, "should_display_streak_in_diary", value)
    }

    override suspend fun getNotificationNewFeatureVersion(context: Context): Int {
        return getIntSetting(context, "notification_new_feature_version", 0) // Default is 0
    }

    override suspend fun setAfternoonTeaLabel(context: Context, value: String) {
        setStringSetting(context, "afternoon_tea_label", value)
    }

    override suspend fun getHasSetPrePopulatedPremiumRelatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedPremiumRelatedReminders", false)
    }

    override suspend fun setCustomerResearchOptIn(context: Context, value: Boolean) {
        setBooleanSetting(context, "customerResearchOptIn", value)
    }

    /**
     * setNotificationBadgeOnFlag writes the identical key string; changing the spelling in only
     * one of them would split the flag into two entries.
     */
    override suspend fun getNotificationBadgeOnFlag(context: Context): Boolean {
        return getBooleanSetting(context, "notificaton_badge_on_flag", true)
    }

    /**
     * Uses the same key as MARKET_CODE, which getMarketCode reads. setMarket writes through here
     * after its checks, and getMarketCode writes an inferred code through here.
     */
    override suspend fun setMarketCode(context: Context, value: String) {
        setStringSetting(context, "marketCode", value)
    }

    /** Stores the market account key the server gave, so later market reads go to that account. */
    override suspend fun updateMarket(context: Context, accountKey: String) {
        setStringSetting(context, "market_account_key", accountKey)
    }

    override suspend fun getDuplicateFoodsMonitoringList(context: Context): String {
        return getStringSetting(context, "duplicate_foods_monitoring_list", "")
    }


    // Coroutine-based helpers that read and write the app's stored settings.

    override suspend fun getLanguageCode(context: Context): String {
        // Starts from the app-language string resource. On non-tablet layouts the UK, VI and TH
        // keys are replaced by EN's key, while tablets keep the resource value. A stored
        // custom_app_language overrides this default, and the result is then passed through
        // correctWrongLanguageCode. Example: on a phone whose resource gives VI's key and nothing
        // is stored, the result is EN's key.
        val defaultMarketLanguage = context.getString(StringIds.appLanguage)
        val defaultLanguage = if (com.selrobex.android.cores.core_utils.UIUtils.isTabletLayout(context)) defaultMarketLanguage
        else when(defaultMarketLanguage) {
            AppLanguage.UK.localeKey, AppLanguage.VI.localeKey, AppLanguage.TH.localeKey -> AppLanguage.EN.localeKey
            else -> defaultMarketLanguage
        }
        val currentDataStoreLanguageCode = getStringSetting(context, "custom_app_language", defaultLanguage)
        return correctWrongLanguageCode(context, currentDataStoreLanguageCode)
    }

    /**
     * Serialized with UserAttributesSerializer. getUserAttributes reads it back with
     * UserAttributesDeserializer, so both must agree on the JSON shape.
     */
    override suspend fun setUserAttributes(
        context: Context,
        userAttributes: UserAttributes
    ) {
        val gson = GsonBuilder().registerTypeAdapter(
            UserAttributes::class.java,
            UserAttributesSerializer()
        ).create()

        val entityJsonString = gson.toJson(userAttributes)

        setStringSetting(context, "user_attributes", entityJsonString)
    }

    /**
     * True once at least one day (TimeUnit.DAYS.toMillis(1), 86400000 ms) has passed since
     * setLastTimeSearchCacheFlushed. With nothing stored the last flush time is 0, so the first
     * check returns true.
     */
    override suspend fun shouldPrepareRoutineSearchCacheCleaning(context: Context): Boolean {
        val current = System.currentTimeMillis()
        val lastFlushTime = getLastTimeSearchCacheFlushed(context)
        return (current - lastFlushTime) >= TimeUnit.DAYS.toMillis(1)
    }

    override suspend fun resetNotificationNewFeatureViewed(context: Context) {
        setNotificationNewFeatureViewed(context, false)
    }

    override suspend fun getSettingsIsUnderMeTooltipCounter(context: Context): Int {
        return getIntSetting(context, "settings_is_under_me_tooltip_counter", 0)
    }

    override suspend fun getWeighInAccount(context: Context): String {
        return getStringSetting(context, "weigh_in_account", "")
    }

    override suspend fun setCheckIsNewUser(context: Context) {
        setBooleanSetting(context, "checkIsNewUser", true)
    }

    /**
     * Unlike setFirstMealPlanDayDialogDataList, this writes even an empty store and replaces the
     * saved list. Serialization and write errors are dropped.
     */
    override suspend fun setLastMealPlanDayDialogDataList(
        context: Context,
        entityStore: EntityStore
    ) {
        try {
            val gson = GsonBuilder().registerTypeAdapter(
                MealPlanBottomSheetDataList::class.java,
                MealPlanBottomSheetDataListSerializer()
            ).create()
            val json = gson.toJson(entityStore)
            setStringSetting(context, "last_meal_plan_day_dialog_map", json)
        } catch (e: Exception) {}
    }

    override suspend fun setUserPrivacySettings(context: Context, userPrivacySettings: Int) {
        setIntSetting(context, "userPrivacySettings", userPrivacySettings)
    }

    /**
     * Holds a single "market:count" pair, so storing another market's count replaces the previous
     * one. getCookbookRecipeMarketCount returns 0 for any other market. Example: "US" and 12 store
     * "US:12".
     */
    override suspend fun setCookbookRecipeMarketCount(context: Context, market: String, count: Int) {
        setStringSetting(context, "cookbook_recipe_market_count", "$market:$count")
    }

    override suspend fun getFirstLaunchDateInt(context: Context): Int {
        return getIntSetting(context, "firstLaunchDateInt", 0)
    }

    /**
     * Reads the array addToRetryToBlockUsersList writes as Longs, but asks Gson for Strings.
     * Gson's string adapter accepts number tokens, so [5,7] comes back as "5" and "7".
     * clearFailedRetryUploadToBlockList stores empty text, which returns an empty list here.
     */
    override suspend fun getRetryToBlockUsersList(): List<String> {
        val usersJson =
            getStringSetting(appContext, "failed_retry_upload_to_block_list", "")
        if (usersJson.isEmpty()) return listOf()
        val type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(usersJson, type) ?: listOf()
    }


    /**
     * Keeps a single "key=count" pair. The same key increments the count; any other key replaces
     * the pair with a count of 1. Example: stored "a=2" with ctaKey "a" stores "a=3"; ctaKey "b"
     * stores "b=1"; with nothing stored, "a" stores "a=1". Stored text must hold "=" followed by
     * an integer, or split and toInt throw.
     */
    override suspend fun recordCtaConfirmPerCalendarMonth(context: Context, ctaKey: String) {
        val current = getCtaConfirmRecord(context)
        val result = if (current != "") {
            val keyCountPair = current.split("=")
            val key = keyCountPair[0]
            val count = keyCountPair[1].toInt()
            if (key == ctaKey) {
                "$key=${count + 1}"
            } else {
                "$ctaKey=1"
            }
        } else {
            "$ctaKey=1"
        }
        setStringSetting(context, "cta_confirm_record", result)
    }

    override suspend fun setShouldShowMealPlannerArrowTooltip(
        context: Context,
        value: Boolean
    ) {
        setBooleanSetting(context, "should_show_meal_planner_arrow_tooltip", value)
    }

    override suspend fun setShouldDisplayWeAreUnderOutageInfo(
        context: Context,
        value: Boolean
    ) {
        setBooleanSetting(context, "should_display_we_are_under_outage_info", value)
    }

    override suspend fun getPreBreakfastState(context: Context): Boolean {
        return getBooleanSetting(context, "pre_breakfast_state", false)
    }

    /**
     * Builds the comma-separated id set in up to three steps. A non-empty bookmarkIds replaces it;
     * then addId and removeId each start again from the stored set and overwrite the string.
     * Example: stored "1,2" with addId 3 stores "1,2,3". A null or empty bookmarkIds with neither
     * id given stores an empty string, which clears all bookmarks.
     */
    override suspend fun setGuidedCourseBookmarks(
        context: Context,
        bookmarkIds: List<Long>?,
        addId: Long?,
        removeId: Long?
    ) {
        var bookmarkIdsString = ""

        // toSet drops duplicates and keeps first-seen order, so [3, 3, 1] is stored as "3,1".
        if (bookmarkIds != null && bookmarkIds.isNotEmpty()) {
            bookmarkIdsString = bookmarkIds.toSet().joinToString(",")
        }

        if (addId != null) {
            val original = getGuidedCourseBookmarks(context).toMutableSet()
            original.add(addId)
            bookmarkIdsString = original.joinToString(",")
        }

        if (removeId != null) {
            val original = getGuidedCourseBookmarks(context).toMutableSet()
            original.remove(removeId)
            bookmarkIdsString = original.joinToString(",")
        }

        setStringSetting(appContext, "guidedCourseBookmarks", bookmarkIdsString)
    }

    /**
     * Defaults to 1L, the same value that resetMealPlanEntryFakeLocalId restores.
     */
    override suspend fun getMealPlanEntryFakeLocalId(context: Context): Long {
        return getLongSetting(context, "mealPlanEntryFakeLocalId", 1L)
    }

    override suspend fun setHasDismissedRemindersTip(value: Boolean) {
        setBooleanSetting(appContext, "has_dismissed_reminders_tip", value)
    }

    /**
     * Defaults to true, so push consent counts as given until setPushConsent stores false.
     */
    override suspend fun getPushConsent(context: Context): Boolean {
        return getBooleanSetting(context, "push_consent", true)
    }

    override suspend fun getAiAssistantUsedCount(): Int {
        return getIntSetting(appContext, "ai_assistant_used_count", 0)
    }

    override suspend fun getBulkUpdateMismatchGuid(context: Context): Boolean {
        return getBooleanSetting(context, "bulkUpdateMismatchGuid", false)
    }

    override suspend fun setHasSeenDiaryScreenReminderBanner(value: Boolean) {
        setBooleanSetting(appContext, "hasSeenDiaryScreenReminderBanner", value)
    }


    suspend fun setShouldShowUserTourAddBreakfast(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_add_breakfast", value)
    }

    /**
     * setFoodSearchLastTab writes this text; an empty result means no tab is stored.
     */
    suspend fun getFoodSearchLastTab(context: Context): String {
        return getStringSetting(context, "food_search_last_tab", "")
    }

    suspend fun setShouldShowUserTourEditServing(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_edit_serving", value)
    }



    /**
     * The same string streakCounterKey returns for EVERYDAY, so the no-argument food streak cache
     * and the EVERYDAY option share one stored counter.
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

    /**
     * Maps the stored ordinal back through JournalColumn.valueAt. resetMealPlanHeroNutrient stores
     * None, which sends the next read to the energy fallback. Example: with nothing stored and the
     * energy measure set to kilojoules, the result is KiloJoules.
     */
    override suspend fun getMealPlannerHeroNutrient(context: Context): JournalColumn {
        // Without a stored preference, fall back to energy in the user's energy unit.
        val nutrient = getIntSetting(
            context,
            "mealPlanHeroNutrient",
            JournalColumn.None.ordinal
        ).let { JournalColumn.valueAt(it) }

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

    /**
     * Appends the id to the comma list without a duplicate check;
     * checkIfCurrentFoodAllergensConfirmed scans the same list. Example: "" then 5 stores "5";
     * then 7 stores "5,7".
     */
    override suspend fun recordIfFoodsAllergensConfirmed(context: Context, foodId: Long) {
        val foodIds = getAllergensConfirmedForOneFood(context)
        val updatedFoodIds =
            "$foodIds${if (TextUtils.isEmpty(foodIds)) foodId.toString() else ",$foodId"}"
        setStringSetting(context, "allergens_confirmed_for_one_food", updatedFoodIds)
    }

    /**
     * Compares the current time with the millisecond time
     * setPredictionPremiumInterceptInvitationVisibleDate recorded. With nothing stored the minimum
     * is 0, so the difference is the whole epoch time and the result is false.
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

    /**
     * Reads the counter through getSettingsIsUnderMeTooltipCounter, which gives 0 while unset, and
     * writes it plus one. setSettingsIsUnderMeTooltipCounter can set the count directly.
     */
    override suspend fun increaseIsUnderMeCounter(context: Context) =
        setIntSetting(
            context,
            "settings_is_under_me_tooltip_counter",
            getSettingsIsUnderMeTooltipCounter(context) + 1
        )

    override suspend fun resetMealPlanEntryFakeLocalId(context: Context) {
        setMealPlanEntryFakeLocalId(
            context,
            LOCAL_MEAL_PLAN_ENTRY_KEY_INITIAL_VALUE
        )
    }

    override suspend fun getIsConsentedPrivacyForSmartAssistant(context: Context): Boolean {
        return getBooleanSetting(context, "isConsentedPrivacyForSmartAssistant_v2", false)
    }

    override suspend fun getLearningCentreGuid(): String {
        return getStringSetting(
            appContext,
            "learning_centre_guid",
            "00000000-0000-0000-0000-000000000000"
        )
    }

    override suspend fun setLearningCentreGuid(guid: String) {
        setStringSetting(appContext, "learning_centre_guid", guid)
    }

    override suspend fun getGuidForGettingUserBlocksListFromBackend(): String {
        return getStringSetting(appContext, "guid_for_getting_user_blocks_list_from_backend", "")
    }

    override suspend fun setNeedToSyncOldMarketCodeToServer(context: Context, value: Boolean) {
        setBooleanSetting(context, "needToSyncOldMarketCodeToServer", value)
    }

    override suspend fun setRemindersPopulated(context: Context) {
        setBooleanSetting(context, "reminders_populated", true)
    }

    override suspend fun getMealPlanSequenceId(context: Context): Long {
        return getLongSetting(context, "meal_plan_sequence_id", 0L)
    }

    override suspend fun setMealPlanSequenceId(context: Context, id: Long) {
        setLongSetting(context, "meal_plan_sequence_id", id)
    }

    override suspend fun isReminderTipDismissed(): Boolean {
        return getBooleanSetting(appContext, "reminder_tip_dismissed", false)
    }

    override suspend fun setReminderTipDismissed(value: Boolean) {
        setBooleanSetting(appContext, "reminder_tip_dismissed", value)
    }

    override suspend fun resetActivitySourceSeededAfterSignIn(context: Context) {
        setActivitySourceSeededAfterSignIn(context, false)
    }

    override suspend fun getHasExecutedOneTimeCollapseCarouselOperation(): Boolean {
        return getBooleanSetting(appContext, "has_executed_one_time_collapse_carousel_operation", false)
    }

    /**
     * Records the current time in epoch milliseconds. resetBarcodeVerifyPromptTimestamp writes 0,
     * the same value getBarcodeVerifyPromptTimestamp returns while unset.
     */
    override suspend fun setBarcodeVerifyPromptTimestamp(context: Context) {
        setLongSetting(context, "barcodeVerifyPromptTimestamp", System.currentTimeMillis())
    }

    override suspend fun getBarcodeVerifyPromptTimestamp(context: Context) = getLongSetting(context, "barcodeVerifyPromptTimestamp", 0)

    /**
     * -1 marks that no units are stored. In that case fetchAndSaveDefaultUnitsBasedOnRegion picks
     * units from the device locale and stores them, and the final read then finds that stored id.
     * Example: on a device whose default locale country is US, the first call stores and returns
     * the units with id 1; later calls read that id directly.
     */
    override suspend fun fetchPreferredWaterUnits(context: Context): WaterJournalDay.Units {
        var currentUnitsId = getIntSetting(context, "water_units", -1)

        if (currentUnitsId == -1) {
            currentUnitsId = fetchAndSaveDefaultUnitsBasedOnRegion(context)
        }

        // The id just computed is the default of this second read, so the result matches it even
        // if the store cannot be read back.
        return WaterJournalDay.Units.fromId(getIntSetting(context, "water_units", currentUnitsId))
    }

    /**
     * Stores Shared through setUserPrivacySettings; getUserPrivacySettings also falls back to
     * Shared when nothing is stored.
     */
    override suspend fun resetWeightSharing(context: Context) {
        setUserPrivacySettings(context, WeightSharing.Shared.toOrdinal())
    }

    /**
     * Reads the shared food streak key with SetStreakCounterDeserializer, and an empty value gives
     * null. saveFoodStreakCounter writes this key. getFoodLoggedStreak and getLastFoodLogInDateInt
     * expose its fields and return 0 while nothing is cached.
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
     * Returns 0 when the option has no cached counter.
     */
    suspend fun getFoodStreakCount(option: StreakGoalOption): Int = getFoodStreakCounterCache(option)?.count ?: 0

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



    /**
     * Returns null when nothing is stored, when the stored text is the literal JSON null, and when
     * parsing fails. A parsed object has its message type set to PLANNED before it is returned,
     * whatever the JSON said.
     */
    override suspend fun fetchPlannedOutageInfo(context: Context): OutageInfo? {
        val serializedHourlyLog = getStringSetting(
            context,
            "serialized_planned_outage_info",
            ""
        )
        try {
            if ((serializedHourlyLog.isNotEmpty()) && "null" != serializedHourlyLog) {
                val outageInfo = GsonBuilder()
                    .registerTypeAdapter(OutageInfo::class.java, OutageInfo.OutageInfoDeserializer())
                    .create()
                    .fromJson(serializedHourlyLog, OutageInfo::class.java)
                outageInfo.outageMessageType = OutageInfo.OutageType.PLANNED
                return outageInfo
            }
        } catch (ex: Exception) {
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

    /**
     * Merges the update with the cached counter. Each null argument keeps the cached field, and a
     * missing cache counts as 0. A counter is saved only when both the date int and the count are
     * positive; otherwise null is passed on and saveStreakCounter removes the key. Example: a
     * cache with date 500 and count 3, given null and 4, stores date 500 with count 4; given 600
     * and 0, the counter is removed.
     */
    override suspend fun setFoodStreakCounterInfo(
        trackerType: StreakGoalOption,
        nextNeededLastDateInt: Int?,
        nextNeededCount: Int?
    ) {
        val counter = getFoodStreakCounterCache(trackerType)
        val lastDateInt = nextNeededLastDateInt ?: counter?.lastRecordedDateInt ?: 0
        val count = nextNeededCount ?: counter?.count ?: 0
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

    /**
     * The localized resource string is the default, so removing the key brings it back.
     */
    override suspend fun getAfternoonTeaLabel(context: Context): String {
        val res = context.getString(StringIds.afternoonTeaLabel)
        return getStringSetting(context, "afternoon_tea_label", res)
    }

    override suspend fun setLastTimeAutocompleteCacheFlushed(context: Context, updatedAt: Long) {
        setLongSetting(context, "last_time_autocomplete_cache_flushed", updatedAt)
    }

    /**
     * Negates storeEntry on a freshly parsed copy of the first-day list. Whatever storeEntry
     * changes in that copy stays in memory unless setFirstMealPlanDayDialogDataList saves it.
     */
    override suspend fun shouldShowStartOfMealPlanDialog(
        context: Context,
        mealType: EntityPersistable,
        mealPlanMetaData: EntityDates
    ): Boolean {
        return !getFirstMealPlanDayDialogDataList(context).storeEntry(mealType, mealPlanMetaData)
    }

    suspend fun getFoodStreakLastRecordedDateInt(trackerType: StreakGoalOption): Int {
        val counter = getFoodStreakCounterCache(trackerType)
        return counter?.lastRecordedDateInt ?: 0
    }

    suspend fun setShouldShowUserTourSearchItemData(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_user_tour_search_item_data", value)
    }

    override suspend fun setPushConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "push_consent", value)
    }

    /**
     * Example: stored "4,9", newLessonIds null and addLessonId 2 stores "4,9,2"; removeLessonId 9
     * alone stores "4". A null or empty newLessonIds with neither id given stores an empty string,
     * which getLessonBookmarks reads as an empty set.
     */
    override suspend fun setLessonBookmarks(
        context: Context,
        newLessonIds: List<Long>?,
        addLessonId: Long?,
        removeLessonId: Long?
    ) {
        var serializedBookmarks = if (newLessonIds?.isNotEmpty() == true)
            newLessonIds.toSet().joinToString(",") else ""
        // adding and removing each start again from the stored bookmarks
        addLessonId?.also {
            serializedBookmarks =
                getLessonBookmarks(context).toMutableSet()
                    .apply { add(addLessonId) }.joinToString(",")
        }
        removeLessonId?.also {
            serializedBookmarks =
                getLessonBookmarks(context).toMutableSet()
                    .apply { remove(removeLessonId) }.joinToString(",")
        }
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

    /**
     * An empty items list writes nothing, so the preferences saved earlier stay readable through
     * checkDTOFoodDietaryPreferences, which parses this key with the matching deserializer.
     */
    override suspend fun setDTOFoodDietaryPreferences(context: Context, dietaryPreferences: NamedList) {
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    DTOFoodDietaryPreferences::class.java,
                    DTOFoodDietaryPreferences.DTOFoodDietaryPreferencesSerializer()
                )
                .create()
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

    // Suspend accessors that read and write user settings and flags through the app context.

    override suspend fun decrementAskedForCustomerResearchCount(context: Context) {
        val askedCount =
            getIntSetting(context, "customer_research_asked_count", 0)
        // Only positive counts are lowered, so 0 stays 0 and the -1 stop marker written by
        // resetCustomerResearchAskedCount is kept. Example: 2 becomes 1.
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

    /**
     * getSmartFoodScanUsedCount reads this count back through the application context.
     */
    suspend fun setSmartFoodScanUsedCount(count: Int) {
        setIntSetting(appContext, "smart_food_scan_used_count", count)
    }

    override suspend fun saveLastNotificationRefreshTime(context: Context, time: Long) {
        setLongSetting(context, "lastNotificationRefreshTime", time)
    }


    override suspend fun setHasAnsweredSegmentation(value: Boolean) {
        setBooleanSetting(appContext, "has_answered_segmentation", value)
    }


    /**
     * "{}" is the default, so Gson always has an object to parse; resetUserAttributes writes the
     * same "{}".
     */
    override suspend fun getUserAttributes(context: Context): UserAttributes {
        val gson = GsonBuilder()
            .registerTypeAdapter(
                UserAttributes::class.java, UserAttributesDeserializer()
            )
            .create()
        val s = getStringSetting(context, "user_attributes", "{}")
        return gson.fromJson(s, UserAttributes::class.java)
    }

    override suspend fun getReportedNewsFeedUserId(context: Context) {
        setStringSetting(context, "reportedNewsFeedUserId", "")
    }

    /**
     * Appends to a comma list, with no separator before the first entry. Example: "" then 7 stores
     * "7"; then 9 stores "7,9".
     */
    override suspend fun addVerifiedDateInt(dateInt: Int, context: Context) {
        val originValue = getStringSetting(context, "verified_date_ints", "") ?: return
        setStringSetting(context, "verified_date_ints", if (originValue.isEmpty()) "$dateInt" else "$originValue,$dateInt" )
    }

    /**
     * Returns 2 in markets where isRecipeSearchEnabledMarket is true and 1 elsewhere.
     * getLastFoodJournalPagerTabIndex makes the same choice for its default, and
     * clearLastFoodJournalPagerTabIndex stores it.
     */
    override suspend fun fetchSearchTabIndex(context: Context): Int {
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
        return getStringSetting(context, "lastAppVersionName", "0")
    }

    override suspend fun setDrinkSize(context: Context, drinkSize: Int) {
        setIntSetting(context, "drink_size", drinkSize)
    }

    override suspend fun setShouldShowRuConnectionIssueMessage(context: Context, value: Boolean) {
        setBooleanSetting(context, "should_show_ru_connection_issue_message_v2", value)
    }

    /**
     * Keeps a single "month=count" pair. The same month adds the new number to the stored count;
     * another month replaces the pair. Example: stored "5=2" with month "5" and 3 stores "5=5";
     * month "6" with 1 stores "6=1".
     */
    override suspend fun recordAllergensConfirmCountPerCalendarMonth(context: Context, confirmedNumPerCalendarMonth: Int, calendarMonth: String) {
        val record = getAllergensConfirmRecord(context)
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
        return WeightSharing.fromOrdinal(getIntSetting(context, "userPrivacySettings", WeightSharing.Shared.ordinal))
    }


    /**
     * Always returns a list: an empty value, such as the one setFirstMealPlanDayDialogMap writes,
     * and any parse error both give a new empty list.
     */
    override suspend fun getFirstMealPlanDayDialogDataList(context: Context): MealPlanBottomSheetDataList {
        val str = getStringSetting(context, "first_meal_plan_day_dialog_map", "")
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

   /**
    * Registers each new manager with the companion as soon as it is constructed, so the
    * companion's field refers to the newest one before any setting is used.
    */
   init {
      DataStoreManager.Companion.setInstance(this);
   }

   override public suspend fun setGuidForGettingUserBlocksListFromBackend(guid: String) {
      this.setStringSetting(this.appContext, "guid_for_getting_user_blocks_list_from_backend", guid);
   }

   /**
    * Reads through the application context whatever context is passed, which matches the context
    * setLastForegroundServerRefreshTime writes with.
    */
   public suspend fun getLastForegroundServerRefreshTime(context: Context): Long {
      return this.getLongSetting(this.appContext, "last_foreground_server_refresh_time", 0L);
   }

   /**
    * Decides by the stored status. Read (1) or unread (0) shows the message, and deleted (2) never
    * does. With no status (-1), it shows only after a time stamp above 0 has been stored. Example:
    * status -1 with time stamp 0 gives false; status -1 with time stamp 5 gives true.
    */
   public suspend fun shouldShowDefaultAppInboxMessage(context: Context): Boolean {
      // The enabled check is only made when the message has not been deleted
      val shouldShow: Boolean = !this.isDefaultAppInboxMessageStatusDeleted(context) && this.isDefaultAppInboxMessageEnabled(context);
      if (this.isDefaultAppInboxMessageStatusRead(context)) {
         return true;
      }
      return this.isDefaultAppInboxMessageStatusUnread(context) || shouldShow;
   }

   public suspend fun setCustomMealRowInDiaryHidden(context: Context, isHidden: Boolean) {
      this.setBooleanSetting(context, "is_custom_meal_row_in_diary_hidden", isHidden);
   }

   public suspend fun hasSeenSmartFoodScanToolTip(): Boolean {
      return this.getBooleanSetting(this.appContext, "has_seen_smart_food_scan_tool_tip", false);
   }

   override public suspend fun setBadgeNotificationConsent(shouldShow: Boolean) {
      this.setBooleanSetting(this.appContext, "badge_notification_consent", shouldShow);
   }

   public suspend fun resetMealPlanBannerDismissCount(context: Context) {
      this.setIntSetting(context, "mealPlanBannerDismissCount", 0);
   }

   /**
    * Scans the comma list recordIfCtaConfirmed builds, reading it on the IO dispatcher, and
    * compares each entry as a number. Every entry must parse as a Long, or toLong throws. Example:
    * "3,8" with id 8 gives true.
    */
   public suspend fun checkIfCurrentRecipeConfirmed(context: Context, id: Long): Boolean {
      val confirmedRecipeIdsString: String = withContext(Dispatchers.IO) {
         getCtaConfirmedForOneFood(context)
      };
      var filesFlag: Boolean = false;
      if (confirmedRecipeIdsString != "") {
         // Confirmed recipe ids are stored as a comma separated list
         for (element in confirmedRecipeIdsString.split(",")) {
            if (id == element.toLong()) {
               filesFlag = true;
            }
         }
      }

      return filesFlag;
   }

   public suspend fun setPromotionInlineFoodDisagreeDate(context: Context) {
      this.setIntSetting(context, "promotionInlineFoodDisagreeDateInt", GeneralUtilsHolder.generalUtils.getTodayDateInt());
   }

   override public suspend fun getUserProfileUrl(context: Context): String {
      var profileUrl: String? = this.getStringSetting(context, "user_profile_url", "");
      if (profileUrl == null) {
         profileUrl = "";
      }

      return profileUrl;
   }

   override public suspend fun setTrialRemaining(context: Context, trialRemaining: Int) {
      this.setIntSetting(context, "trialRemaining", trialRemaining);
   }

   public suspend fun setSettingsIsUnderMeTooltipCounter(context: Context, count: Int) {
      this.setIntSetting(context, "settings_is_under_me_tooltip_counter", count);
   }

   public suspend fun setShouldShowMealPlannerSurvey(context: Context, visible: Boolean) {
      this.setBooleanSetting(context, "should_show_meal_planner_survey", visible);
   }

   public suspend fun getLastTimeAutocompleteCacheFlushed(context: Context): Long {
      return this.getLongSetting(context, "last_time_autocomplete_cache_flushed", 0L);
   }

   public suspend fun shouldShowUserTourEnd(context: Context): Boolean {
      return this.getBooleanSetting(context, "should_show_user_tour_end", false);
   }

   override public suspend fun setThirdPartyNonFitbitLinkingDate(context: Context, date: Int) {
      this.setIntSetting(context, "thirdPartyNonFitbitLinkingDate", date);
   }

   override public suspend fun isGoogleFitActive(context: Context): Boolean {
      return this.getBooleanSetting(context, "googleFitActive", false);
   }

   /**
    * Example: with nothing stored the version reads 0 and the result is true; after
    * setCurrentMealPlanCollectionVersionNumber writes 1 it is false.
    */
   public suspend fun clearCurrentMealPlanCollectionVersionNumber(context: Context): Boolean {
      val recommendedPlansSetting: Int = this.getIntSetting(context, "mealPlanCollectionVersion", 0);
      // True when the stored collection version differs from 1
      return 1 != recommendedPlansSetting;
   }

   override public suspend fun setLastUpdateFetchTime(context: Context, time: Long) {
      this.setLongSetting(context, "last_update_fetch_time", time);
   }

   override public suspend fun getReportedNewsFeedToItemId(context: Context): String? {
      return this.getStringSetting(context, "reportedNewsFeedToItemId", "");
   }

   override public suspend fun setShouldShowMealPlannerSchedulingTooltip(context: Context, visible: Boolean) {
      this.setBooleanSetting(context, "should_show_meal_planner_scheduling_tooltip", visible);
   }

   /**
    * Stores the current time in epoch milliseconds;
    * hasSeenPredictionPremiumInterceptInvitationInLast60Days measures the elapsed time from it.
    */
   public suspend fun setPredictionPremiumInterceptInvitationVisibleDate(context: Context) {
      val calendar: Calendar = Calendar.getInstance();
      val visibleDate: Long = calendar.getTimeInMillis();
      this.setLongSetting(context, "prediction_premium_intercept_invitation_visible_date_in_millis", visibleDate);
   }

   /**
    * Shares the wizardType key with setOnboardingWizardOption and with getFlowVariant, which reads
    * it through FlowVariant.fromOrdinal.
    */
   public suspend fun setWizardType(context: Context, screenItemOrdinal: OrdinalScreenItem) {
      this.setIntSetting(context, "wizardType", screenItemOrdinal.ordinal);
   }

   public suspend fun getUserPrivacySettingsCommentCount(context: Context): Int {
      return this.getIntSetting(context, "userPrivacySettingsCommentCount", 0);
   }

   /**
    * The default drink size comes from the preferred water units, which may first store
    * region-based units when none are saved.
    */
   override suspend fun fetchDrinkSize(context: Context): Int {
      val noDrinkSelection: Int = this.fetchPreferredWaterUnits(context).fetchDefaultDrinkSize();
      return this.getIntSetting(context, "drink_size", noDrinkSelection);
   }

   public suspend fun getLastTimeSearchCacheFlushed(context: Context): Long {
      return this.getLongSetting(context, "last_time_search_cache_flushed", 0L);
   }

   /**
    * Compares the time from Utils.getTodayCalendar with the stored first-seen time. With the "0"
    * default the difference is the whole epoch time, so the suffix stays hidden until
    * tryToMarkPremiumNewSuffixFirstTimeLaunched records a time. Any parse error also hides it.
    */
   public suspend fun shouldShowPremiumNewSuffix(context: Context): Boolean {
      try {
         val currentTime: Long = Utils.getTodayCalendar().getTimeInMillis();
         val firstSeenTime: Long = this.getPremiumNewSuffixFirstSeenTime(context)?.toLong() ?: 0L;
         // Shown for two weeks after it was first seen
         return currentTime - firstSeenTime <= 1209600000L;
      } catch (e: java.lang.Exception) {
         return false;
      }
   }

    // Suspend accessors for app settings: counters, languages, tabs, flags, and the water and
    // food journal choices.

    suspend fun shouldShowUserTourSaveFood(context: Context): Boolean {
        val key = "should_show_user_tour_save_food"
        return getBooleanSetting(context, key, false)
    }
    
    /**
     * -1 is the stop marker from resetCustomerResearchAskedCount and is never incremented.
     * Otherwise the count cycles 0, 1, 2 and back to 0, because reaching 3 writes 0 instead;
     * shouldShowCustomerResearchBubble is true only at 1. The count is read twice, from two
     * separate snapshots.
     */
    override suspend fun incrementCustomerResearchAskedCount(context: Context) {
        val getCustomerResearchAskedCount = getIntSetting(context, "customer_research_asked_count", 0)
        if (getCustomerResearchAskedCount == -1) return
        
        val incrementedCounter = getIntSetting(context, "customer_research_asked_count", 0) + 1
        
        if (incrementedCounter < 3) {
            setIntSetting(context, "customer_research_asked_count", incrementedCounter)
        } else {
            setIntSetting(context, "customer_research_asked_count", 0)
        }
    }
    
    /**
     * Reads through the application context whatever context is passed, as
     * setShouldDisplayPlannedOutageInfo writes; the result is true until false is stored.
     */
    override suspend fun shouldDisplayPlannedOutageInfo(context: Context): Boolean {
        return getBooleanSetting(appContext, "should_display_planned_outage_info", true)
    }
    
    /**
     * A null LocaleConfiguration makes the safe call yield null, and toString on null gives the
     * text "null", so the result is always a String.
     */
    override suspend fun getLocaleLanguageCode(context: Context): String {
        return LocaleConfiguration.getInstance(context)?.languageId.toString()
    }
    
    override suspend fun hasSeenWeighInReminderBanner(context: Context): Boolean {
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
    
    /**
     * ifEmpty turns both the empty default and an explicitly stored empty string into null.
     */
    override suspend fun getSavedFallbackVoiceRecognizer(context: Context): String? {
        return getStringSetting(appContext, "saved_fallback_voice_recognizer", "").ifEmpty { null }
    }
    
    override suspend fun setMealPlansHomeTab(context: Context) {
        setMealPlansHomeLastSelectedTab(context, MealPlansHomeTab.ExploreMealPlans)
    }
    
    /**
     * Unlike getLanguageCode, this applies no tablet or market mapping to the default and uses the
     * resource value as it is. correctWrongLanguageCode then checks the result.
     * getCurrentAppLanguage and getCurrentAppLanguageLocale build on this method.
     */
    override suspend fun getCustomAppLanguage(context: Context): String {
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
    
    /**
     * Int.MIN_VALUE is the unset marker; setPromotionInlineFoodDisagreeDate stores today's date
     * int under the same key.
     */
    override suspend fun getPromotionInlineFoodDisagreeDateInt(context: Context): Int {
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

    /**
     * saveBlockingUsersList stores an empty list as empty text, which this maps straight to an
     * empty list without calling Gson.
     */
    override suspend fun getBlockingUsersList(): List<String> {
        val listString = getStringSetting(
            appContext,
            "blocking_users_list",
            ""
        )
        return if (listString.isEmpty()) {
            emptyList()
        } else Gson().fromJson<List<String>>(listString, object : TypeToken<List<String>>() {}.type)
    }
    
    override suspend fun hasFiredFirstMePageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_me_page_event", false)
    }
    
    override suspend fun getLastFoodJournalViewChoice(context: Context): FoodJournalViewType {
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
    
    /**
     * Stores the registry's custom ordinal for the same mapping key that getActivitySource uses as
     * its default, so afterwards the same source resolves as when nothing was stored.
     */
    override suspend fun setActivitySource(context: Context) {
        val activitySource =
            ActivitySourceRegistry.getInstance()
                .get(ActivitySourceEnumMappingKey.Selrobex)
        setIntSetting(
            context,
            "activitySource",
            activitySource.toCustomOrdinal()
        )
    }
    
    suspend fun getPredictionPremiumInterceptInvitationVisibleCount(context: Context): Int {
        return getIntSetting(context, "prediction_premium_intercept_invitation_visible_count", 0)
    }

    /**
     * Combines the preferred units with the stored drink size index. Either read may store
     * region-based units first.
     */
    override suspend fun fetchDrinkSizeLabel(context: Context): String {
        val waterIntakeHelper = fetchPreferredWaterUnits(context)
        val drinkSizeIndex = fetchDrinkSize(context)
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
    
    override suspend fun setHasWeighInBefore(value: Boolean) {
        setBooleanSetting(appContext, "has_weigh_in_before", value)
    }


    /**
     * Returns MyMealPlans whatever is stored when FileIOSupport reports no storage permission.
     * Only with permission is the stored tab returned, ExploreMealPlans by default.
     */
    override suspend fun getMealPlansHomeLastSelectedTab(context: Context): TabDescriptor {
        val tabId = getIntSetting(
            context,
            "meal_plans_home_last_selected_tab",
            MealPlansHomeTab.ExploreMealPlans.fetchTabId()
        )
        val mealPlansHomeTab = MealPlansHomeTab.fromTabId(tabId)

        return if (FileIOSupport.hasStoragePermission(context)) {
            mealPlansHomeTab
        } else {
            MealPlansHomeTab.MyMealPlans
        }
    }

    /**
     * -1 marks that no upsell has been shown; getLastSfsUpsellShownDay2 writes -1 back, so the day
     * reads as unset again.
     */
    override suspend fun getLastSfsUpsellShownDay(context: Context): Long {
        return getLongSetting(context, "last_sfs_upsell_shown_day", -1L)
    }

    /**
     * Defaults to MatchDevice's localOrdinal, which matches the localOrdinal setDarkThemeSettings
     * writes. The fromIndex result is cast, so it must be a DarkThemeSettings.
     */
    override suspend fun getDarkThemeSettings(context: Context): DarkThemeSettings {
        val index = getIntSetting(
            context,
            "dark_theme_settings",
            DarkThemeSettings.MatchDevice.localOrdinal
        )
        return DarkThemeSettings.fromIndex(index) as DarkThemeSettings
    }

    override suspend fun setHasSeenSaToolTip() {
        setBooleanSetting(
            appContext, "has_seen_sa_tool_tip", true
        )
    }

    /**
     * Inch is the default here, while getStoredRdiLastHeightMeasure reads the same key with -1 to
     * detect that nothing is stored.
     */
    suspend fun getRdiLastHeightMeasure(context: Context): HeightMeasure {
        val index = getIntSetting(
            context,
            "rdiLastHeightMeasure",
            HeightMeasure.Inch.ordinal
        )
        return HeightMeasure.fromOrdinal(index)
    }

    suspend fun shouldShowUserTourSearchFood(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_food",
            false
        )
    }

    override suspend fun resetPreference(context: Context) {
        setPredictedGoalDateData(context, "")
    }

    override suspend fun clearUserFlag(context: Context) {
        setFoodImageCaptureSave(context, false)
    }

    override suspend fun setRdiGoalValue(context: Context, model: OrdinalLeanPlumItem) {
        setIntSetting(context, "rdiGoalValue", model.ordinalFun)
    }

    override suspend fun setMarketingAttributeTrackingFlag(context: Context) {
        setBooleanSetting(
            context,
            "user_settings_marketing_attribute_tracking",
            false
        )
    }

    override suspend fun shouldDisplayStreakInDiary(): Boolean {
        return getBooleanSetting(
            appContext,
            "should_display_streak_in_diary",
            true
        )
    }

    /**
     * Parses the stored array, with empty text or JSON null giving an empty list. It removes the
     * first matching id and writes the array back, even when nothing was removed. Example: [5,7]
     * minus 5 stores [7].
     */
    override suspend fun removeFromRetryToBlockUsersList(userId: Long) {
        val gson = Gson()
        val cachedRetryToBlockUsersListJson = getStringSetting(
            appContext, "failed_retry_upload_to_block_list", ""
        )
        val retryToBlockUsersListType = object : TypeToken<List<Long>>() {}.type
        val retryToBlockUsers: MutableList<Long> = if (cachedRetryToBlockUsersListJson.isEmpty()) {
            mutableListOf()
        } else {
            gson.fromJson(
                cachedRetryToBlockUsersListJson, retryToBlockUsersListType
            ) ?: mutableListOf<Long>()
        }
        retryToBlockUsers.remove(userId)
        val retryToBlockUsersListJson = gson.toJson(retryToBlockUsers)
        setStringSetting(
            appContext, "failed_retry_upload_to_block_list", retryToBlockUsersListJson
        )
    }

    override suspend fun isActivitySourceSeededAfterSignIn(context: Context): Boolean {
        return getBooleanSetting(
            context, "activitySourceSeededAfterSignIn", false
        )
    }

    override suspend fun clearSavedState(context: Context) {
        setDefaultBottomNavTab(context)
    }

    override suspend fun isSupperEnabled(context: Context): Boolean {
        return getBooleanSetting(context, "supper_enabled_state", false)
    }

    override suspend fun setElevensesLabel(context: Context, label: String) {
        setStringSetting(context, "elevenses_label", label)
    }

    suspend fun shouldShowUserTourSearchItemCheckBox(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_item_check_box",
            false
        )
    }

    override suspend fun resetUserTourFlag(context: Context) {
        setPredictedGoalDateRdiSavePendingFlag(context, false)
    }

    override suspend fun resetCustomerResearchAskedCount(context: Context) {
        setIntSetting(context, "customer_research_asked_count", -1)
    }

    override suspend fun increaseUserPrivacySettingsSupportCount(context: Context) {
        val currentCount = getUserPrivacySettingsSupportCount(context)
        setIntSetting(
            context,
            "userPrivacySettingsSupportCount",
            currentCount + 1
        )
    }

    /**
     * Same merge as the option-based overload, but on the shared food streak key with the fixed
     * "food-streak" type; the cache may be read once for each missing argument. A non-positive
     * date or count saves null, which saveFoodStreakCounter writes as JSON null instead of
     * removing the key.
     */
    override suspend fun setFoodStreakCounterInfo(
        streakUpdatedDateInt: Int?,
        streakCount: Int?
    ) {
        val lastRecordedDateInt = streakUpdatedDateInt
            ?: getFoodStreakCounterCache()?.lastRecordedDateInt
            ?: 0
        val count = streakCount ?: getFoodStreakCounterCache()?.count ?: 0
        val dto = if (lastRecordedDateInt <= 0 || count <= 0) null else
            SetStreakCounterDTO(
                type = "food-streak",
                lastRecordedDateInt = lastRecordedDateInt,
                count = count
            )
        saveFoodStreakCounter(dto)
    }

    override suspend fun getNewsFeedCampaignData(context: Context): String {
        return getStringSetting(
            context, "newsFeedCampaignData", ""
        )
    }

    override suspend fun getCtaConfirmRecord(context: Context): String {
        return getStringSetting(context, "cta_confirm_record", "")
    }

    override suspend fun resetUserAttributes(context: Context) {
        setStringSetting(context, "user_attributes", "{}")
    }

    override suspend fun getAllergensConfirmedForOneFood(context: Context): String {
        return getStringSetting(
            context, "allergens_confirmed_for_one_food", ""
        )
    }

    /**
     * Stores the current time as UTC text in the given pattern, with seven fraction digits.
     * getTermsConsentTimestamp returns this text, or an empty string before the first call.
     */
    override suspend fun setTermsConsentTimestamp(context: Context) {
        setStringSetting(
            context,
            "terms_consent_timestamp",
            GeneralUtilsHolder.generalUtils.formatUtcDate(
                Calendar.getInstance().time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
            )
        )
    }

    override suspend fun setHasRespondedToNotificationPermissionRequest(
        hasResponded: Boolean
    ) {
        setBooleanSetting(
            appContext,
            "has_responded_to_notification_permission_request",
            hasResponded
        )
    }

    suspend fun shouldShowUserTourSearchItemData(context: Context): Boolean {
        return getBooleanSetting(
            context,
            "should_show_user_tour_search_item_data",
            false
        )
    }

    override suspend fun isPredictedGoalDateRdiSavePending(context: Context): Boolean {
        return getBooleanSetting(
            context, "predictedGoalDateRdiSavePendingFlag", false
        )
    }

    override suspend fun setFoodJournalViewChoice(
        context: Context,
        type: FoodJournalViewType
    ) {
        setIntSetting(context, "fj_view_choice", type.ordinal)
    }

    override suspend fun hasLocalBlockedUsersListUploaded(): Boolean {
        return getBooleanSetting(
            appContext, "has_local_blocked_users_list_uploaded", false
        )
    }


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
        val rDIGoalValue = getIntSetting(context, "rdiGoalValue", RecommendedDailyIntake.RDIGoal.All.ordinal)
        return RecommendedDailyIntake.RDIGoal.fromOrdinal(rDIGoalValue)
    }

    /**
     * Removes an image comment from the saved key-value map
     * @param context The application context
     * @param imageKey The key of the image comment to remove
     */
    override suspend fun removeImageComment(context: Context, imageKey: String) {
        // Looks the comment up first, so the key compared is the stored one. Then every item whose
        // key equals it, ignoring case, is dropped, not only the first, and the remaining list is
        // written back to the image-comments file.
        val comment = getImageComment(context, imageKey)
        val loadSavedKeyValueMap = loadSavedKeyValueMap(context)
        val arrayList = ArrayList<KeyValueItem>()
        for (i in loadSavedKeyValueMap) {
            if (!i.key.equals(comment.key, ignoreCase = true)) {
                arrayList.add(i)
            }
        }
        setSavedKeyValueMap(FileIOSupport.getImageCommentsFile(context), arrayList)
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

    /**
     * Splits the comma list setGuidedCourseBookmarks writes. Each piece must parse as a Long, and
     * an empty string gives an empty set.
     */
    override suspend fun getGuidedCourseBookmarks(context: Context): Set<Long> =
        getStringSetting(appContext, "guidedCourseBookmarks", "").let { value ->
            if (value.isEmpty()) {
                emptySet()
            } else {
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

    /**
     * coerceAtLeast keeps the count from going below zero: 0 stays 0 and 3 becomes 2.
     */
    override suspend fun decrementFoodLogCountForReminderOptIn(context: Context) {
        val current = getIntSetting(appContext, "food_log_count_reminder_opt_in", 0)
        val newValue = (current - 1).coerceAtLeast(0)
        setIntSetting(appContext, "food_log_count_reminder_opt_in", newValue)
    }

    /**
     * A non-empty lessons list replaces the stored progress. lessonToAdd instead starts from the
     * stored set, adds one id and overwrites the string. Example: stored "1,2", lessons null and
     * lessonToAdd 3 stores "1,2,3"; both null stores an empty string.
     */
    override suspend fun setLessonProgress(context: Context, lessons: List<Long>?, lessonToAdd: Long?) {
        var lessonsString = if (!lessons.isNullOrEmpty()) {
            lessons.toSet().joinToString(",")
        } else {
            ""
        }
        lessonToAdd?.let {
            val lessonProgress = getLessonProgress(context)
            val mutableLessonProgress = lessonProgress.toMutableSet()
            mutableLessonProgress.add(lessonToAdd)
            lessonsString = mutableLessonProgress.joinToString(",")
        }

        setStringSetting(appContext, "lessonProgress", lessonsString)
    }

    override suspend fun getTeaLabel(context: Context): String {
        return getStringSetting(
            context,
            "tea_label",
            context.getString(StringIds.defaultTeaLabel),
        )
    }

    /**
     * -1 is the unset marker, which resetStreakType writes and this getter turns into null.
     */
    suspend fun getStreakType(): Int? {
        val value = getIntSetting(appContext, "streak_type", -1)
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

    override suspend fun getLearningCentreUserProgressGuid(): String =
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

    /**
     * The first read stores today's date int, so the returned date stays fixed from then on. When
     * Int.MIN_VALUE is stored again under the same key, the next read stores today once more.
     * Example: nothing stored and today's date int 700 returns 700 and stores it.
     */
    override suspend fun getThirdPartyNonFitbitLinkingDate(context: Context): Int {
        // from getter we won't get null, so there is a default value to check if it was not stored yet
        val defaultValue = Int.MIN_VALUE

        return run {
            val storedDate = getIntSetting(context, "thirdPartyNonFitbitLinkingDate", defaultValue)
            if (storedDate != defaultValue) {
                storedDate
            } else {
                val linkingDate = Utils.getTodayDateInt()
                setThirdPartyNonFitbitLinkingDate(context, linkingDate)
                linkingDate
            }
        }
    }


    /**
     * Parses the JSON int array that addWeighInWeekInt writes. An empty value, including the one
     * resetWeighInWeekInts stores, gives an empty list.
     */
    suspend fun getWeighInWeekInts(): List<Int> {
        val weighInWeekInts = getStringSetting(appContext, "weigh_in_week_ints", "")
        if (weighInWeekInts.isEmpty()) {
            return listOf()
        }
        val deserializedIntList: List<Int> = Gson().fromJson(weighInWeekInts, object: TypeToken<List<Int>>() {}.type)
        return deserializedIntList
    }

    override suspend fun getShouldDisplayWeAreUnderOutageInfo(context: Context): Boolean {
        return getBooleanSetting(context, "should_display_we_are_under_outage_info", true)
    }

    override suspend fun setShouldShowBadgeDialog(shouldShowBadgeDialog: String) {
        setStringSetting(appContext, "should_show_badge_dialog", shouldShowBadgeDialog)
    }

    override suspend fun getShouldShowBadgeDialog(): String = getStringSetting(appContext, "should_show_badge_dialog", "")

    /**
     * Writes 0, the same value getUserAttributesLastSyncDateInt returns while unset; the
     * two-argument overload stores a real date int under the same key.
     */
    override suspend fun setUserAttributesLastSyncDateInt(context: Context) {
        setIntSetting(context, "user_attributes_last_sync_date_int", 0)
    }

    /**
     * Today's date int from Utils is the default, so an unset widget date reads as today.
     */
    override suspend fun getWidgetDate(context: Context): Int {
        return getIntSetting(context, "widgetDate", Utils.getTodayDateInt())
    }

    override suspend fun setSupperEnabledState(context: Context, supperEnabledState: Boolean) {
        setBooleanSetting(context, "supper_enabled_state", supperEnabledState)
    }

    override suspend fun setUserPrivacySettingsDisagreeDate(context: Context) {
        setIntSetting(
            context,
            "userPrivacySettingsDisagreeDateInt",
            GeneralUtilsHolder.generalUtils.getTodayDateInt()
        )
    }

    /**
     * Writes 2 outright rather than incrementing.
     * isPredictionPremiumInterceptInvitationVisibleCountLessThan3 compares against 2, so it
     * returns false after this call.
     */
    override suspend fun setPredictionPremiumInterceptInvitationVisibleCount(context: Context) {
        setIntSetting(
            context,
            "prediction_premium_intercept_invitation_visible_count",
            2
        )
    }

    override suspend fun setDailyWaterGoal(context: Context, goal: Int) {
        setIntSetting(context, "daily_water_goal", goal)
    }

    /**
     * True by default, because getMealPlannerHeroNutrient falls back to Energy or KiloJoules while
     * None is stored.
     */
    override suspend fun isCurrentHeroNutrientCalssifiedAsEnegry(context: Context): Boolean {
        val heroNutrient = getMealPlannerHeroNutrient(context)
        val isEnergy =
            heroNutrient == JournalColumn.Energy || heroNutrient == JournalColumn.KiloJoules
        return isEnergy
    }

    override suspend fun getCurrentAppLanguage(context: Context): AppLanguage? {
        val selectedLanguageLocaleKey = getCustomAppLanguage(context)
        return AppLanguage.findByFullLocaleKey(selectedLanguageLocaleKey)
    }

    override suspend fun setLastNpsSurveyPresentationTime(context: Context, time: Long) {
        setLongSetting(context, "last_nps_survey_presentation_time", time)
    }

    override suspend fun getPredictedGoalDateRdi(context: Context): Int {
        return getIntSetting(context, "predictedGoalDateRdi", WidgetData.getDefaultRdi())
    }

    override suspend fun getLastTimeFetchedAllergenList(context: Context): Long {
        // -1 marks a list that was never fetched; setLastTimeFetchedAllergenList stores the real
        // time.
        return getLongSetting(context, "the_last_time_fetched_allergen_list", -1L)
    }

    /**
     * Runs the top-level clearRdiLastHeightMeasure on the mutable preferences inside a single
     * edit, so all its changes are committed together.
     */
    override suspend fun clearRdiLastHeightMeasure(context: Context) {
        context.getPreferenceDataStore2().edit {
            com.selrobex.android.clearRdiLastHeightMeasure(it)
        }
    }

    /**
     * Writes only while the stored value is still the "0" default. The first call fixes the
     * first-seen time and later calls leave it alone. shouldShowPremiumNewSuffix measures its
     * two-week window from this value.
     */
    override suspend fun tryToMarkPremiumNewSuffixFirstTimeLaunched(context: Context) {
        val premiumNewSuffixFirstSeenTime =
            getPremiumNewSuffixFirstSeenTime(context)
        if (premiumNewSuffixFirstSeenTime != "0") return
        val todayDateInMilliseconds = Utils.getTodayCalendar().timeInMillis
        setPremiumNewSuffixFirstSeenTime(
            context,
            todayDateInMilliseconds
        )
    }

    override suspend fun setHasExecutedOneTimeCollapseCarouselOperation(has: Boolean) {
        setBooleanSetting(
            appContext,
            "has_executed_one_time_collapse_carousel_operation",
            has
        )
    }

    /**
     * True while the stored version is below 25. Example: with nothing stored the version reads 0
     * and the result is true; a stored 25 gives false.
     */
    override suspend fun clearCurrentNotificationNewFeatureVersionNumber(context: Context,
                                                     isForCarouselConfigurationUpdate: Boolean): Boolean {
        return 25 > getNotificationNewFeatureVersion(context)
    }

    override suspend fun resetTimestamp(context: Context) {
        setTimestamp(context, 0L)
    }

    override suspend fun setTrialRemaining(context: Context) {
        setIntSetting(context, "trialRemaining", Int.MIN_VALUE)
    }

    override suspend fun getLastNpsSurveyPresentationTime(context: Context): Long {
        return getLongSetting(context, "last_nps_survey_presentation_time", 0L)
    }

    override suspend fun getLastFoodJournalPagerTabIndex(context: Context): Int {
        val defaultIndex = if (isRecipeSearchEnabledMarket(context)) {
            2
        } else {
            1
        }
        return getIntSetting(context, "fj_add_food_tab_index_new", defaultIndex)
    }

    override suspend fun clearFailedRetryUploadToBlockList() {
        setStringSetting(appContext, "failed_retry_upload_to_block_list", "")
    }

    override suspend fun setHasSetPrePopulatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedReminders", true)
    }

    /**
     * Ignores items without a defined code and codes that equal the current market ignoring case,
     * so the quick-pick cache is cleared only on a real change. Example: stored "us" and an item
     * with "US" return without writing. getMarketCode may itself store an inferred code before the
     * comparison.
     */
    override suspend fun setMarket(context: Context, marketItem: CodedItem) {
        if (marketItem.hasNonDefinedCode()) return
        val code = marketItem.code ?: ""
        if (code.equals(getMarketCode(context), ignoreCase = true)) return
        setMarketCode(context, code)
        QuickPickItemCollection.clearCache(context)
    }

    /**
     * Returns 30 until setSmartFoodScanTimeOutSecondsFromRemoteConfig stores a value.
     */
    override suspend fun getSmartFoodScanTimeOutSecondsFromRemoteConfig(): Int {
        return getIntSetting(appContext, "smart_food_scan_time_out_seconds_from_remote_config", 30)
    }


    /**
     * As in getLocaleLanguageCode, a null configuration gives the text "null".
     */
    override suspend fun getLocaleMarketCode(context: Context): String =
        LocaleConfiguration.getInstance(context)?.marketId.toString()

    override suspend fun setNotificationNewFeatureViewed(
        context: Context,
        value: Boolean
    ) = setBooleanSetting(context, "notification_new_feature_viewed", value)

    /**
     * Takes the enabled-language list from the cached update JSON, treating a missing list as
     * empty, and looks for the current app language's full locale key in it. An empty cache
     * therefore gives false.
     */
    override suspend fun isLearningCentreEnabledLanguage(context: Context): Boolean {
        val jsonString = getLastUpdateJson(appContext)

        val enabledLanguages = CommunicationHelper.fetchSelroBexLearningCentreEnabledLanguages(jsonString)
            ?.enabledLanguages ?: emptyList()
        val currentLocaleLanguage = getCurrentAppLanguage(context)
        return enabledLanguages.contains(currentLocaleLanguage?.fullLocaleKey())
    }

    /**
     * True once the stored notification new-feature version is 4 or more.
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

    override suspend fun setWeighInAccount(context: Context, value: String) =
        setStringSetting(context, "weigh_in_account", value)

    override suspend fun setShouldDecrementCustomerResearchAskedCount(
        context: Context, value: Boolean
    ) = setBooleanSetting(
        context, "should_decrement_customer_research_asked_count",
        value
    )

    override suspend fun setPresentedUpdateVersion(context: Context, value: Int) =
        setIntSetting(context, "presented_update_version", value)

    /**
     * Reads through getMealPlanBannerDismissCount, which uses the same key through AppKeys, and
     * writes the count plus one; resetMealPlanBannerDismissCount writes 0.
     */
    suspend fun increaseMealPlanBannerDismissCount(context: Context) {
        val count = getMealPlanBannerDismissCount(context) + 1
        setIntSetting(context, "mealPlanBannerDismissCount", count)
    }

    suspend fun incrementPremiumTabTooltipDismissCount(context: Context) {
        val count = getPremiumTabTooltipDismissCount(context) + 1
        setIntSetting(context, "premium_tab_tooltip_dismiss_count", count)
    }

    override suspend fun isKilojoules(context: Context): Boolean =
        getEnergyMeasure(context) == EnergyMeasure.Kilojoules

    /**
     * An exact comparison with Market.defaultCode; getMarketCode may store an inferred code first.
     */
    override suspend fun isDefaultMarket(context: Context): Boolean {
        return getMarketCode(context) == Market.defaultCode
    }

    override suspend fun setDefaultAppInboxMessageTimeStamp(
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

    override suspend fun setScopeFeatured(context: Context) =
        setNewCommunityPageLastFilterIndex(context, ScopeType.FEATURED)

    /**
     * Splits the comma list setLessonProgress writes. Each entry must parse as a Long, and an
     * empty string gives an empty set.
     */
    override suspend fun getLessonProgress(context: Context): Set<Long> {
        val lessonProgress = getStringSetting(appContext, "lessonProgress", "")
        if (lessonProgress.isEmpty()) {
            return emptySet()
        }

        return lessonProgress.split(",").map { it.toLong() }.toSet()
    }

    override suspend fun setHasSeenWeighInReminderBanner(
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


        override suspend fun getMealPlanBannerDismissCount(context: Context): Int =
            getIntSetting(context, AppKeys.MealPlanBannerDismissCount, 0)

        // Reads the count through the given context but stores it through the app context.
        override suspend fun setFoodLogCountForReminderOptIn(context: Context) {
            val currentCount = getIntSetting(context, AppKeys.FoodLogCountForReminderOptIn, 0)
            setIntSetting(appContext, AppKeys.FoodLogCountForReminderOptIn, currentCount + 1)
        }

        override suspend fun setBottomNavigationLastTabId(context: Context, navScreenInfo: NavScreenInfo) {
            setIntSetting(context, AppKeys.BottomNavigationLastBackStackId, navScreenInfo.fetchTabId())
        }

        override suspend fun setHasFiredFirstReportsPageEvent(context: Context, hasFired: Boolean) {
            setBooleanSetting(context, AppKeys.HasFiredFirstReportsPageEvent, hasFired)
        }

        override suspend fun increaseUserPrivacySettingsSharePhotoCount(context: Context) {
            val currentCount = getUserPrivacySettingsSharePhotoCount(context)
            setIntSetting(context, AppKeys.UserPrivacySettingsSharePhotoCount, currentCount + 1)
        }

        override suspend fun setUserAttributesLastSyncDateInt(context: Context, dateInt: Int) {
            setIntSetting(context, AppKeys.UserAttributesLastSyncDateInt, dateInt)
        }

        /**
         * -1 marks that no refresh is recorded. saveLastNotificationRefreshTime stores a real time
         * under the same key, and setLastNotificationRefreshTime(context) writes -1 back.
         */
        override suspend fun getLastNotificationRefreshTime(context: Context): Long =
            getLongSetting(context, AppKeys.LastNotificationRefreshTime, -1)

            /**
             * Key strings that several methods refer to by name. Some equal literals used
             * elsewhere in the class, such as bottom_navigation_last_tab_id and
             * mealPlanBannerDismissCount, so a changed value must be changed there too. Any change
             * also leaves data already stored under the old name.
             */
            object AppKeys {
        const val FoodLogCountForReminderOptIn = "food_log_count_reminder_opt_in"
        const val MealPlanBannerDismissCount = "mealPlanBannerDismissCount"
        const val HasFiredFirstReportsPageEvent = "has_fired_first_reports_page_event"
        const val BottomNavigationLastBackStackId = "bottom_navigation_last_tab_id"
        const val UserPrivacySettingsSharePhotoCount = "userPrivacySettingsSharePhotoCount"
        const val UserAttributesLastSyncDateInt = "user_attributes_last_sync_date_int"
        const val LastNotificationRefreshTime = "lastNotificationRefreshTime"
        const val HasSeenOpenSettingsForActivity = "has_seen_open_settings_for_activity"
        const val MealPlanCollectionVersion = "mealPlanCollectionVersion"
        const val DefaultAppInboxMessageStatus = "default_app_inbox_message_status"
        const val FoodLoggedDateInts = "food_logged_date_ints"
        const val NeedToShowMealPlanBanner = "needToShowMealPlanBanner"
        const val RatingViewCount = "ratingViewCount"
        const val ShouldShowGamificationMessage = "should_show_gamification_message"
        const val MealPlanCollectionGuid = "mealPlanCollectionGuid"
        const val ShouldShowUserTourWelcome = "should_show_user_tour_welcome"
        const val PreBreakfastLabel = "pre_breakfast_label"
        const val UserNumber = "userNumber"
        const val AppRatingStatus = "appRatingStatus"
        const val NewsFeedCampaignData = "newsFeedCampaignData"
        const val WeighInWeekInts = "weigh_in_week_ints"
        const val TeaEnabledState = "tea_enabled_state"
        const val LastWeighInDateIntForBadge = "last_weigh_in_date_int_for_badge"
    }

            override suspend fun clearHasSeenOpenSettingsForActivity(context: Context) {
                setBooleanSetting(context, AppKeys.HasSeenOpenSettingsForActivity, false)
            }

            /**
             * Stores version 1, which makes clearCurrentMealPlanCollectionVersionNumber return
             * false, then resets the meal headings guid to the empty guid in a second edit.
             */
            override suspend fun setCurrentMealPlanCollectionVersionNumber(context: Context) {
                setIntSetting(context, AppKeys.MealPlanCollectionVersion, 1)
                setMealHeadingsGuidToDefault(context)
            }

            /**
             * Compares with 2; the -1 no-status default never matches.
             */
            suspend fun isDefaultAppInboxMessageStatusDeleted(context: Context): Boolean =
                getIntSetting(context, AppKeys.DefaultAppInboxMessageStatus, DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET) == DEFAULT_APP_INBOX_MESSAGE_STATUS_DELETED

            /**
             * Empty text gives an empty list; otherwise Gson reads the array setFoodLoggedDateInts
             * wrote as an ArrayList of Int.
             */
            override suspend fun getFoodLoggedDateInts(): List<Int> {
                val fakeInput = getStringSetting(appContext, AppKeys.FoodLoggedDateInts, EMPTY_DATE_INTS_STRING)
                if (fakeInput.isEmpty()) {
                    return emptyList()
                }
                return Gson().fromJson(
                    fakeInput,
                    object : TypeToken<ArrayList<Int>>(){}.type
                )
            }

            override suspend fun setNeedToShowMealPlanBanner(context: Context, needToShowMealPlanBanner: Boolean) {
                setBooleanSetting(context, AppKeys.NeedToShowMealPlanBanner, needToShowMealPlanBanner)
            }

            override suspend fun setRatingViewCount(context: Context, viewCount: Int) {
                setIntSetting(context, AppKeys.RatingViewCount, viewCount)
            }

            /**
             * An exact comparison, whereas isEnglishLanguage compares the same two values ignoring
             * case.
             */
            override suspend fun isDefaultLanguage(context: Context): Boolean =
                getLanguageCode(context) == DefaultLanguage.defaultLanguage

            override suspend fun getShouldShowGamificationMessage(): Boolean =
                getBooleanSetting(appContext, AppKeys.ShouldShowGamificationMessage, true)

            override suspend fun clearMealPlanCollectionGuid(context: Context) {
                setMealPlanCollectionGuid(context, RecipeJournalDay.getEmptyGuid())
            }

            override suspend fun getMealPlanCollectionGuid(context: Context): String =
                getStringSetting(context, AppKeys.MealPlanCollectionGuid, RecipeJournalDay.getEmptyGuid())

            override suspend fun setShouldShowUserTourWelcome(context: Context, shouldShow: Boolean) {
                setBooleanSetting(context, AppKeys.ShouldShowUserTourWelcome, shouldShow)
            }

            /**
             * The localized caption is the default until setPreBreakfastLabel stores a label.
             */
            override suspend fun getPreBreakfastLabel(context: Context): String = getStringSetting(context, AppKeys.PreBreakfastLabel, context.getString(R.string.pre_breakfast_caption))

            override suspend fun getUserNumber(context: Context): String =
                getStringSetting(context, AppKeys.UserNumber, "")

            suspend fun isDefaultAppInboxMessageStatusRead(context: Context): Boolean =
                getIntSetting(context, AppKeys.DefaultAppInboxMessageStatus, DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET) == DEFAULT_APP_INBOX_MESSAGE_STATUS_READ

            override suspend fun setAppRatingStatus(context: Context, appRatingStatus: AppRatingStatus) {
                setIntSetting(context, AppKeys.AppRatingStatus, appRatingStatus.ordinal)
            }

            override suspend fun setNewsFeedCampaignData(context: Context, campaignDataStateString: String) {
                setStringSetting(context, AppKeys.NewsFeedCampaignData, campaignDataStateString)
            }

            override suspend fun resetWeighInWeekInts() {
                setStringSetting(appContext, AppKeys.WeighInWeekInts, "")
            }

            override suspend fun setDefaultAppInboxMessageStatus(context: Context, appInboxMessageStatus: Int) {
                setIntSetting(context, AppKeys.DefaultAppInboxMessageStatus, appInboxMessageStatus)
            }

            override suspend fun setTeaEnabledState(context: Context, teaEnabled: Boolean) {
                setBooleanSetting(context, AppKeys.TeaEnabledState, teaEnabled)
            }

            /**
             * Skips the write when the week is already listed, so the array never holds
             * duplicates; otherwise it appends the week and writes the whole array. Example: [10]
             * plus 11 stores [10,11]; adding 10 again writes nothing.
             */
            override suspend fun addWeighInWeekInt(
                weighInWeekInt: Int,
            ) {
                val currentWeighInWeekInts = getWeighInWeekInts()
                if (currentWeighInWeekInts.contains(weighInWeekInt)) {
                    return
                }

                val weighInWeekInts = currentWeighInWeekInts + weighInWeekInt
                val newWeighInWeekIntsString = Gson().toJson(weighInWeekInts)
                setStringSetting(appContext, AppKeys.WeighInWeekInts, newWeighInWeekIntsString)
            }

            override suspend fun getLastWeighInDateIntForBadge(): Int {
                return getIntSetting(appContext, AppKeys.LastWeighInDateIntForBadge, 0)
            }

    // Reads and writes cached values in the app's settings store.

override suspend fun setLastTimeFetchedAllergenList(context: Context, newValue: Long) {
        setLongSetting(context, "the_last_time_fetched_allergen_list", newValue)
    }

    override suspend fun setRdiLastWeightMeasure(context: Context, value: WeightMeasure) {
        setIntSetting(context, "rdiLastWeightMeasure", value.ordinal)
    }

    /**
     * Appends the recipe id to the comma list without a duplicate check; the first id goes in
     * without a leading comma.
     */
    override suspend fun recordIfCtaConfirmed(context: Context, recipeId: Long) {
        val confirmationListStr = getCtaConfirmedForOneFood(context)
        val updatedList = buildString {
            append(confirmationListStr)
            if (TextUtils.isEmpty(confirmationListStr)) {
                append(recipeId)
            } else {
                append(",$recipeId")
            }
        }
        setStringSetting(context, "cta_confirmed_for_one_food", updatedList)
    }

    suspend fun isDefaultAppInboxMessageStatusUnread(context: Context): Boolean {
        // -1 when no status is stored, 0 means unread
        val status = getIntSetting(context, "default_app_inbox_message_status", -1)
        return status == 0
    }

    /**
     * The units' default goal is the fallback, so the result depends on the stored or
     * region-chosen units until setDailyWaterGoal stores a goal.
     */
    override suspend fun fetchCachedWaterGoal(context: Context): Int {
        val defaultCupsCount = fetchPreferredWaterUnits(context).fetchDefaultGoal() 
        return getIntSetting(context, "daily_water_goal", defaultCupsCount)
    }

    override suspend fun resetBulkUpdateMismatchGuid(context: Context) {
        setBulkUpdateMismatchGuid(context, false)
    }

    override suspend fun setUserIdentifiedInRudderstack(context: Context, value: Boolean) {
        setBooleanSetting(context, "isUserIdentifiedInRudderstack", value)
    }

    /**
     * Example: with nothing stored the version reads 0 and the result is true; after
     * setRecipeVersion writes 2 it is false.
     */
    override suspend fun clearRecipeCache(context: Context): Boolean {
        val previousRecipeVersion = getIntSetting(context, "recipeVersion", 0)
        // current recipe cache version is 2
        return 2 != previousRecipeVersion
    }

    override suspend fun getElevensesLabel(context: Context): String {
        val default = context.getString(StringIds.elevenses)
        return getStringSetting(context, "elevenses_label", default)
    }

    override suspend fun hasSetPrePopulatedReminders(context: Context): Boolean {
        return getBooleanSetting(context, "hasSetPrePopulatedReminders", false)
    }

    override suspend fun setAfternoonTeaEnabledState(context: Context, isOn: Boolean) {
        setBooleanSetting(context, "afternoon_tea_enabled_state", isOn) 
    }

    override suspend fun resetBarcodeVerifyPromptTimestamp(context: Context) {
        setLongSetting(context, "barcodeVerifyPromptTimestamp", 0L)
    }

    override suspend fun setTermsConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "terms_consent", value)
        // The calorie widget's configuration (WidgetConfigActivity) reads the accepted terms under their older name.
        if (value) SettingsManager.setSeenLatestTerms(context) else SettingsManager.clearSeenLatestTerms(context)
    }

    override suspend fun isWaterTrackerOn(context: Context): Boolean {
        return getBooleanSetting(context, "is_water_tracker_on", true)
    }

    /**
     * A null id returns false without reading. The stored JSON, "[]" by default, is parsed into
     * ClassifiedFoodsData with the same two adapters addClassifiedFood uses. Any parse or lookup
     * failure also gives false.
     */
    suspend fun isFoodAlreadyClassified(context: Context, foodId: Long?): Boolean {
        if (foodId == null) return false
        return try {
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    ClassifiedFoodsData::class.java,
                    ClassifiedFoodsListSerializer()
                )
                .registerTypeAdapter(ClassifiedFoodsData::class.java, LongListDeserializer())
                .create()
            val classifiedFoodsJson = getStringSetting(context, "classified_foods", "[]")
            val classifiedFoodsData = gson.fromJson(classifiedFoodsJson, ClassifiedFoodsData::class.java)
            classifiedFoodsData.foodIds.contains(foodId)
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun resetDefaultAppInboxMessageTimeStamp(context: Context) {
        setDefaultAppInboxMessageTimeStamp(context, 0)
    }

    override suspend fun getExerciseAddTabIndex(context: Context): Int {
        return getIntSetting(context, "exercise_add_tab_index", 1)
    }

    override suspend fun getTermsConsent(context: Context): Boolean {
        return getBooleanSetting(context, "terms_consent", false)
    }

    override suspend fun setGuestUserSigningUp(context: Context, value: Boolean) {
        setBooleanSetting(context, "is_guest_user_signing_up", value)
    }

    override suspend fun hasFiredFirstDiaryPageEvent(context: Context): Boolean {
        return getBooleanSetting(context, "has_fired_first_diary_page_event", false)
    }

    override suspend fun shouldPrepareRoutineAutocompleteCacheCleaning(context: Context): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastTimeFlushed = getLastTimeAutocompleteCacheFlushed(context)
        // at most once a day
        return currentTime - lastTimeFlushed >= 86400000L
    }

    override suspend fun setLastSfsUpsellShownDay(context: Context, value: Long) {
        setLongSetting(context, "last_sfs_upsell_shown_day", value)
    }

    /**
     * Reads the list on the IO dispatcher and compares each comma-separated entry as a number.
     * Each entry must parse as a Long, and an empty list gives false. Example: "5,7" with 7 gives
     * true.
     */
    override suspend fun checkIfCurrentFoodAllergensConfirmed(context: Context, foodId: Long): Boolean {
        var isConfirmed = false
        val confirmedRecipes = withContext(Dispatchers.IO) { 
            getAllergensConfirmedForOneFood(context)
        }
        if (confirmedRecipes != "") {
            val idArray = confirmedRecipes.split(",")
            for (id in idArray) {
                if (foodId == id.toLong()) {
                    isConfirmed = true
                }
            }
        }
        return isConfirmed
    }

    /**
     * Serialized with UserConsentsDTOSerializer registered for UserConsentsDTO;
     * getUserSettingsUserConsent reads the same key with the matching deserializer.
     */
    override suspend fun setUserConsents(context: Context, userConsents: UserConsents) {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserConsentsDTO::class.java, UserConsentsDTO.UserConsentsDTOSerializer())
            .create()
        val consentsJson = gson.toJson(userConsents)
        setStringSetting(context, "user_settings_user_consent", consentsJson)
    }

    override suspend fun needToSyncOldMarketCodeToServer(context: Context): Boolean {
        return getBooleanSetting(context, "needToSyncOldMarketCodeToServer", true)
    }

    override suspend fun isGermany(context: Context): Boolean {
        return "DE" == getMarketCode(context)
    }

    override suspend fun markMigrationCompleted(context: Context) {
        setMigrationCompleted(context, true)
    }

    /**
     * Finds the first item whose key equals the given key, ignoring case. With no match it returns
     * a new empty KeyValueItem rather than null.
     */
    override suspend fun getImageComment(context: Context, key: String): KeyValueItem = loadSavedKeyValueMap(context).find { key.equals(it.key, true) } ?: KeyValueItem()

    override suspend fun setFirstLaunchDateInt(context: Context, value: Int) = setIntSetting(context, "firstLaunchDateInt", value)

    override suspend fun getMarketingConsent(context: Context): Boolean = getBooleanSetting(context, "marketing_consent", false)

    override suspend fun setLastWeighInDateIntForBadge(value: Int) = setIntSetting(appContext, "last_weigh_in_date_int_for_badge", value)

    override suspend fun getBadgeNotificationConsent(): Boolean = getBooleanSetting(appContext, "badge_notification_consent", true)

    override suspend fun setRecipeVersion(context: Context) = setIntSetting(context, "recipeVersion", 2)

    override suspend fun setAppsAndDevicesFeedbackSubmitted(context: Context) = setBooleanSetting(context, "appsAndDevicesFeedbackSubmitted", true)

    override suspend fun getSnackEnabledState(context: Context): Boolean = getBooleanSetting(context, "snack_enabled_state", true)

    /**
     * "{}" is the default, so Gson still parses a counter object when nothing has been stored.
     */
    override suspend fun getGoogleHealthConnectPermissionsCounter(context: Context): GoogleHealthConnectPermissionsCounter {
        val gson = GsonBuilder()
            .registerTypeAdapter(Counter::class.java, GoogleHealthConnectPermissionCounterSerializer())
            .create()
        return getStringSetting(context, "google_health_connect_permissions_counter", "{}").let {
            gson.fromJson(it, GoogleHealthConnectPermissionsCounter::class.java)
        }
    }

    override suspend fun setFjAddFoodTabIndex(context: Context, value: Int) = setIntSetting(context, "fj_add_food_tab_index_new", value)

    override suspend fun clearRecommendedDailyIntake(context: Context) = setRdiGoalValue(context, RecommendedDailyIntake.RDIGoal.All)

    override suspend fun getLastRatingStatus(context: Context): AppRatingStatus = AppRatingStatus.fromOrdinal(getIntSetting(context, "appRatingStatus", AppRatingStatus.None.ordinal))

    override suspend fun getUserSettingsMarketingAttributeTracking(context: Context): Boolean = getBooleanSetting(context, "user_settings_marketing_attribute_tracking", false)

    // Stored as a ", "-separated list of user ids
    override suspend fun getReportedNewsFeedUserIds(context: Context): List<Long> = getStringSetting(context, "reportedNewsFeedUserId", "").let { value ->
        if (value.isNotEmpty()) value.split(", ").map { it.toLong() }.toList() else emptyList()
    }

    /**
     * Calories' ordinal is the default. isKilojoules and getMealPlannerHeroNutrient depend on this
     * value, and setEnergyMeasure and setUseMetric write it.
     */
    override suspend fun getEnergyMeasure(context: Context): EnergyMeasure = com.selrobex.android.cores.core_entity.domain.EnergyMeasure.fromIndex(getIntSetting(context, "energyMeasure", com.selrobex.android.cores.core_entity.domain.EnergyMeasure.Calories.ordinal))

    /**
     * Copies EU_COUNTRY_CODES to a list and checks whether the current market code, exactly as
     * stored, is in it.
     */
    override suspend fun isEU(context: Context): Boolean = EU_COUNTRY_CODES.toList().contains(getMarketCode(context))

    override suspend fun setPremiumTabTooltipDismissCount(context: Context) = setIntSetting(context, "premium_tab_tooltip_dismiss_count", 0)

    override suspend fun setSupperLabel(context: Context, value: String) = setStringSetting(context, "supper_label", value)

    override suspend fun setSnackEnabledState(context: Context, value: Boolean) = setBooleanSetting(context, "snack_enabled_state", value)

    override suspend fun setUserStatCacheTime(context: Context, time: Long) = setLongSetting(context, "user_stat_cache_time", time)

    // Stored as "<count>:<flag>"
    override suspend fun getUnreadMessageShowMeBadgePair(context: Context): Pair<Int, Boolean> {
        // Example: "3:true" gives (3, true), and "3:yes" gives (3, false) because
        // toBooleanStrictOrNull accepts only "true" and "false". An empty value gives (0, false),
        // the same pair resetPairPreference stores. A non-empty value without ":" makes values[1]
        // throw.
        getStringSetting(context, "unread_message_show_me_badge_pair", "").let { result ->
            if (result.isNotEmpty()) {
                val values = result.split(":")
                return Pair(values[0].toInt(), values[1].toBooleanStrictOrNull() ?: false)
            }
            return Pair(0, false)
        }
    }

    override suspend fun setUnreadMessageShowMeBadgePair(context: Context, pair: Pair<Int, Boolean>) =
        setStringSetting(context, "unread_message_show_me_badge_pair", "${pair.first}:${pair.second}")

    override suspend fun setShouldBlockUserOnLeanPlum(context: Context, value: Boolean) =
        setBooleanSetting(context, "should_block_user_on_lean_plum", value)

    override suspend fun getHasFiredFirstReportsPageEvent(context: Context): Boolean = getBooleanSetting(context, "has_fired_first_reports_page_event", false)

    override suspend fun getSecondBreakfastState(context: Context): Boolean = getBooleanSetting(context, "second_breakfast_state", false)

    override suspend fun setUserSettingsMarketingAttributeTracking(context: Context, value: Boolean) = setBooleanSetting(context, "user_settings_marketing_attribute_tracking", value)

    override suspend fun getElevensesEnabledState(context: Context): Boolean = getBooleanSetting(context, "elevenses_enabled_state", false)

    /**
     * Sets all four survey flags back to true so that each survey can be shown again; resetSession
     * calls this when asked to clear session data.
     */
    override suspend fun clearPremiumSurveysData(context: Context) {
        setShouldShowAbandonedUpgradeSurvey(context, true)
        setShouldShowCustomMealHeadingsSurvey(context, true)
        setShouldShowHeroNutrientSurvey(context, true)
        setShouldShowPremiumSurvey(context, true)
    }

    override suspend fun getLastWidgetRefreshTime(context: Context) = getLongSetting(context, "lastWidgetRefreshTime", -1L)

    override suspend fun getNotificationNewFeatureViewed(context: Context): Boolean = getBooleanSetting(context, "notification_new_feature_viewed", false)

    // Stores app settings and reads remote-config values.


    override suspend fun setSavedFallbackVoiceRecognizer(
        context: Context,
        recognizer: String
    ) {
        setStringSetting(
            context = appContext,
            key = "saved_fallback_voice_recognizer",
            value = recognizer
        )
    }

    override suspend fun setHaveCanceledWeightEmailReminder(
        context: Context
    ) {
        setBooleanSetting(
            context = context,
            key = "have_canceled_weight_email_reminder",
            value = true
        )
    }

    override suspend fun setExerciseAddTabIndex(context: Context, index: Int) {
        setIntSetting(
            context = context,
            key = "exercise_add_tab_index",
            value = index
        )
    }

    override suspend fun isNeedToUploadMarketingAttributeTracking(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "need_to_upload_marketing_attribute_tracking",
            defaultValue = false
        )
    }

    override suspend fun isHaveCanceledWeightEmailReminder(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "have_canceled_weight_email_reminder",
            defaultValue = false
        )
    }

    override suspend fun isClickDontAllowNotificationInOnboarding(): Boolean {
        return getBooleanSetting(
            context = appContext,
            key = "click_dont_allow_notification_in_onboarding",
            defaultValue = false
        )
    }

    override suspend fun getCurrentActivityLevel(
        context: Context,
    ): RecommendedDailyIntake.RDIActivityLevel? = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(
            getIntSetting(context = context, key = "current_activity_level", defaultValue = -1)
        )

    override suspend fun hasReachedPremiumTab(context: Context): Boolean {
        return getBooleanSetting(
            context = context,
            key = "has_reached_premium_tab",
            defaultValue = false
        )
    }

    override suspend fun setFirstMealPlanDayDialogMap(context: Context) {
        setStringSetting(
            context = context,
            key = "first_meal_plan_day_dialog_map",
            value = ""
        )
    }

    override suspend fun getWeighInTotal(): Int {
        return getIntSetting(
            context = appContext,
            key = "weigh_in_total",
            defaultValue = 0
        )
    }

    /**
     * Reads a JSON object from Remote Config and looks for the current market's code in the array
     * under marketsKey. A failure while fetching the string, resolving the market or parsing
     * returns false, and so does a missing array. Example: an array holding "GB" and "US", with
     * current market "US", returns true.
     */
    override suspend fun isRecipeSearchEnabledMarket(context: Context): Boolean {
        val enabledMarkets = try {
            FirebaseRemoteConfig.getInstance()
                .getString(RemoteConfigKeys.INSTANCE.recipeEnabledMarketsKey)
        } catch (e: Exception) {
            return false
        }
        
        val currentMarket = try {
            MarketCollection.getCurrentMarket(context)
        } catch (e: Exception) {
            return false
        }
        
        return try {
            val jsonObject = JSONObject(enabledMarkets)
            val marketsArray = jsonObject.optJSONArray(RemoteConfigKeys.INSTANCE.marketsKey)
            if (marketsArray != null) {
                for (i in 0 until marketsArray.length()) {
                    val marketString = marketsArray.get(i).toString()
                    if (marketString == currentMarket.code) {
                        return true
                    }
                }
                false
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getActivitySource(
        context: Context,
    ): IActivitySource {
        val registry = ActivitySourceRegistry.getInstance()
        // The stored value is a registry custom ordinal, not an enum ordinal. When nothing is
        // stored, the Selrobex mapping's custom ordinal is used, so an unset value resolves to
        // that source.
        val ordinal = getIntSetting(context = context,
            key = "activitySource",
            defaultValue = ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.Selrobex).toCustomOrdinal())

        return registry.findByCustomOrdinal(ordinal)
    }

    override suspend fun setLastUpdateJson(context: Context, json: String) {
        setStringSetting(context = context, key = "last_update_json", value = json)
    }

    /**
     * Reads through the application context whatever context is passed, matching
     * setLessonBookmarks; the comma list must hold only Longs.
     */
    override suspend fun getLessonBookmarks(context: Context): Set<Long> {
        val assigned = getStringSetting(context = appContext, key = "lessonBookmarks", defaultValue = "")

        if (assigned.isEmpty()) {
            return emptySet()
        } else {
            return assigned.split(",").map { it.toLong() }.toSet()
        }
    }

    override suspend fun clearPendingFlag(context: Context) {
        setInvalidSubscriptionDialogVisible(context, false)
    }

    override suspend fun resetMealTypes(context: Context) {
        setExpandedMealType(context, MealType.All)
    }

    override suspend fun resetFlagToFalse(context: Context) {
        setHasReachedPremiumTab(context, false)
    }

    override suspend fun setActivitySourceSeededAfterSignIn(context: Context, seeded: Boolean) {
        setBooleanSetting(
            context = context,
            key = "activitySourceSeededAfterSignIn",
            value = seeded
        )
    }

    override suspend fun isCustomMealRowInDiaryHidden(context: Context): Boolean {
        return getBooleanSetting(
            context = context,
            key = "is_custom_meal_row_in_diary_hidden",
            defaultValue = false
        )
    }

    override suspend fun shouldShowUpdatePrompt(context: Context): Boolean {
        return getBooleanSetting(
            context = context,
            key = "should_show_update_prompt",
            defaultValue = true
        )
    }

    /**
     * Adds the classified food id to the stored classified foods.
     */
    suspend fun addClassifiedFood(context: Context, classifiedFoodId: Long?) {
        if (classifiedFoodId == null)
            return
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(ClassifiedFoodsData::class.java, ClassifiedFoodsListSerializer())
                .registerTypeAdapter(ClassifiedFoodsData::class.java, LongListDeserializer())
                .create()

            // Reads the current set ("[]" while unset), adds the id and writes all the JSON back.
            // Any parse or write failure is swallowed, and the id is then not recorded.
            val currentJson = getStringSetting(context, "classified_foods", "[]")
            val currentSet = gson.fromJson(currentJson, ClassifiedFoodsData::class.java)
            currentSet.foodIds.add(classifiedFoodId)
            val updatedJson = gson.toJson(currentSet)
            setStringSetting(context, "classified_foods", updatedJson)
        } catch (e: Exception) {
            // Errors are ignored
        }
    }

    override suspend fun getFoodBadgeTotal(): Int {
        return getIntSetting(context = appContext, key = "food_badge_total", defaultValue = 0)
    }

    /**
     * -2147483648 is Int.MIN_VALUE, the same marker setTrialRemaining(context) writes, so a
     * cleared value reads like one never stored.
     */
    override suspend fun getTrialRemaining(context: Context): Int {
        return getIntSetting(context, "trialRemaining", -2147483648)
    }

    override suspend fun getFoodLogCountReminderOptIn(context: Context): Int {
        return getIntSetting(context = appContext, key = "food_log_count_reminder_opt_in", defaultValue = 0)
    }

    override suspend fun setSecondBreakfastState(context: Context, state: Boolean) {
        setBooleanSetting(context, "second_breakfast_state", state)
    }

    override suspend fun setWeighInTotal(total: Int) {
        setIntSetting(context = appContext, key = "weigh_in_total", value = total)
    }

    override suspend fun clearFoodLogCountReminderOptIn() {
        setIntSetting(context = appContext, key = "food_log_count_reminder_opt_in", value = 0)
    }

    override suspend fun hasFiredFirstMyWeightPageEvent(
        context: Context
    ): Boolean {
        return getBooleanSetting(
            context = context,
            key = "has_fired_first_my_weight_page_event",
            defaultValue = false
        )
    }

    override suspend fun setShouldDisplayPlannedOutageInfo(context: Context, display: Boolean) {
        setBooleanSetting(context = appContext, key = "should_display_planned_outage_info", value = display)
    }

    override suspend fun setShouldShowUpdatePrompt(context: Context, show: Boolean) {
        setBooleanSetting(context, "should_show_update_prompt", show)
    }

    override suspend fun setHasShownRemindersOptIn(shown: Boolean) {
        setBooleanSetting(context = appContext, key = "has_shown_reminders_opt_in", value = shown)
    }

    /**
     * Appends without a duplicate check, so adding an id twice stores it twice.
     */
    suspend fun addCompletedCourseSurveyId(surveyId: String) {
        val gson = Gson()
        val ids = getCompletedCourseSurveyIdsList()
        ids.add(surveyId)
        val json = gson.toJson(ids)
        setStringSetting(context = appContext, key = "completed_courses_ids", value = json)
    }



    override suspend fun setHasDismissedRedDotInMeTab(dismissed: Boolean) {
        setBooleanSetting(appContext, "hasDismissedRedDotInMeTab", dismissed)
    }

    /**
     * Sets the add-breakfast, search food, save food, search item check box, search item data and
     * edit serving flags to true, each in its own edit. The welcome and end flags are left
     * unchanged.
     */
    suspend fun restartTour(context: Context) {
        enableStoredFlag(context)
        enableUserTourSearchFood(context)
        enableUserTourSaveFood(context)
        enableUserTourSearchItemCheckBox(context)
        enableUserTourSearchItemData(context)
        setShouldShowUserTourEditServing(context, true)
    }

    override suspend fun getUserPrivacySettingsSupportCount(context: Context): Int {
        return getIntSetting(context, "userPrivacySettingsSupportCount", 0)
    }

    override suspend fun getTermsConsentTimestamp(context: Context): String? {
        return getStringSetting(context, "terms_consent_timestamp", "")
    }

    override suspend fun setLastAppVersionName(context: Context, name: String) {
        setStringSetting(context, "lastAppVersionName", name)
    }

    override suspend fun getHasClickedMeScreenReminderBanner(): Boolean {
        return getBooleanSetting(appContext, "hasClickedMeScreenReminderBanner", false)
    }

    override suspend fun setReportedNewsFeedToItemId(context: Context) {
        setStringSetting(context, "reportedNewsFeedToItemId", "")
    }

    override suspend fun setLastNotificationRefreshTime(context: Context) {
        setLongSetting(context, "lastNotificationRefreshTime", -1L)
    }

    override suspend fun resetBulkUpdateReceivedFailedEntries(context: Context) {
        setBulkUpdateReceivedFailedEntries(context, false)
    }

    override suspend fun getCalorieTargetGoalWeightGrams(): Int {
        return getIntSetting(appContext, "calorie_target_goal_weight_grams", 0)
    }

    override suspend fun setCalorieTargetGoalWeightGrams(grams: Int) =
        setIntSetting(appContext, "calorie_target_goal_weight_grams", grams)

    override suspend fun getCommunityLastFilterIndex(context: Context): ScopeType {
        val default = ScopeType.FEATURED.getCustomOrdinal()
        val customOrdinal = getIntSetting(context, "new_community_page_last_filter_index", default)
        return ScopeType.fromCustomOrdinal(customOrdinal)
    }

    override suspend fun setHasSetPrePopulatedPremiumRelatedReminders(context: Context) {
        setBooleanSetting(context, "hasSetPrePopulatedPremiumRelatedReminders", true)
    }

    /**
     * Returns the name of the DTO that checkDTOFoodDietaryPreferences parses or builds as its
     * default.
     */
    suspend fun checkTimeStampForAllergenCta(context: Context): String? {
        return checkDTOFoodDietaryPreferences(context)?.name
    }

    /**
     * After restartTour, setNotificationPromptShown sets the welcome flag to true, which makes
     * checkToRestartTour return early on its next call. The end flag keeps its current value.
     */
    suspend fun restartTourExcludingEndTooltip(context: Context) {
        restartTour(context)
        setNotificationPromptShown(context)
    }

    override suspend fun setHasFiredFirstRemindersPageEvent(context: Context, fired: Boolean) {
        setBooleanSetting(context, "has_fired_first_reminders_page_event", fired)
    }

    /**
     * Builds the whole state from one snapshot so that its fields agree. A missing path falls back
     * to NONE's ordinal, and each missing time field to 0 through getIntPreference.
     * getStoredTriggeredAt and saveTriggeredAt also read and write check_in_triggered_at on its
     * own.
     */
    override suspend fun getCheckInState(): CheckInState {
        // Falls back to empty preferences when the store cannot be read
        val prefs = appContext.getPreferenceDataStore2().data.catch { emit(emptyPreferences()) }.firstOrNull()
            ?: emptyPreferences()
        val pathIndex = prefs[intPreferencesKey("check_in_path")]
        return CheckInState(
            CheckInPath.fromIndex(pathIndex ?: CheckInPath.NONE.ordinal),
            prefs.getIntPreference("check_in_triggered_at"),
            prefs.getIntPreference("check_in_trigger_weigh_in_date"),
            prefs.getIntPreference("check_in_prompt_shown_at"),
            prefs.getIntPreference("check_in_prompt_answered_at"),
            prefs.getIntPreference("check_in_completed_at"),
            prefs.getIntPreference("check_in_banner_tapped_at"),
        )
    }

    override suspend fun setTotalLaunchCount(context: Context, launchCount: Int) {
        setIntSetting(context, "totalLaunchCount", launchCount)
    }

    override suspend fun setGoogleHealthResyncDialogShown(context: Context, shown: Boolean) {
        setBooleanSetting(context, "googleHealthResyncDialogShown", shown)
    }

    override suspend fun setEnergyMeasure(context: Context, energyMeasure: OrdinalStringable) {
        setIntSetting(context, "energyMeasure", energyMeasure.ordinal)
    }

    override suspend fun getShouldShowMealPlannerSurvey(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_meal_planner_survey", true)
    }

    /**
     * Sets all eight tour flags, welcome and end included, to the same value, each in a separate
     * edit.
     */
    override suspend fun setTourFlags(context: Context, value: Boolean) {
        setShouldShowUserTourAddBreakfast(context, value)
        setShouldShowUserTourSaveFood(context, value)
        setShouldShowUserTourSearchItemCheckBox(context, value)
        setShouldShowUserTourSearchItemData(context, value)
        setShouldShowUserTourEditServing(context, value)
        setShouldShowUserTourWelcome(context, value)
        setShouldShowUserTourEnd(context, value)
        setShouldShowUserTourSearchFood(context, value)
    }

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

    override suspend fun getUserPrivacySettingsDisagreeDate(context: Context): Int =
        getIntSetting(context, KEY_USER_PRIVACY_SETTINGS_DISAGREE_DATE_INT, Int.MIN_VALUE)

    /**
     * Replaces at most one entry. The first item whose key equals photoId, ignoring case, is
     * removed, and the new item is appended at the end, so an edited comment moves to the end of
     * the file. Int.MIN_VALUE marks that no match was found. The whole list is then written back
     * through setSavedKeyValueMap.
     */
    override suspend fun setImageComment(
        context: Context,
        photoId: String,
        hasComment: Boolean,
        comment: String
    ) {
        val savedImageComments = loadSavedKeyValueMap(context)
        var removeIndex = Int.MIN_VALUE
        savedImageComments.forEachIndexed { index, item ->
            if (removeIndex == Int.MIN_VALUE && photoId.equals(item.key, true)) removeIndex = index
        }
        if (removeIndex != Int.MIN_VALUE) savedImageComments.removeAt(removeIndex)
        savedImageComments.add(KeyValueItem(photoId, hasComment.toString(), comment))
        setSavedKeyValueMap(FileIOSupport.getImageCommentsFile(context), savedImageComments)
    }

    override suspend fun getFoodImageCaptureSave(context: Context): Boolean =
        getBooleanSetting(context, KEY_FOOD_IMAGE_CAPTURE_SAVE, false)

    suspend fun clearLastFoodJournalPagerTabIndex(context: Context) {
        setFjAddFoodTabIndex(context, fetchSearchTabIndex(context))
    }

    override suspend fun setRatingLastDateInt(context: Context, value: Int) =
        setIntSetting(context, KEY_RATING_LAST_DATE_INT, value)

    /**
     * Appends with the ", " separator that getReportedNewsFeedUserIds splits on, without a
     * duplicate check. Example: "5" plus 7 stores "5, 7".
     */
    override suspend fun addReportedNewsFeedUserId(context: Context, userId: Long) {
        val reportedUserIDs = getStringSetting(context, PREF_REPORTED_NEWSFEED_USER_ID, "")
        val userIDToGetSaved =
            if (TextUtils.isEmpty(reportedUserIDs)) java.lang.Long.toString(userId) else ", $userId"
        val todoUserIds = java.lang.StringBuilder(reportedUserIDs).append(userIDToGetSaved)
        setStringSetting(context, PREF_REPORTED_NEWSFEED_USER_ID, todoUserIds.toString())
    }

    override suspend fun isUSOrCanada(context: Context): Boolean =
        isUS(context) || isCanada(context)

    /**
     * Empty text or a parse error returns a new default DTOFoodDietaryPreferences instead of
     * throwing.
     */
    override suspend fun checkDTOFoodDietaryPreferences(context: Context): DTOFoodDietaryPreferences? {
        val prefString = getStringSetting(context, KEY_GET_ALLERGEN_CTA_SHOWN_SHOUDL_SHOW, "")
        return try {
            if (prefString.isNotEmpty()) {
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

    /**
     * Writes -1, the default getLastWidgetRefreshTime returns while unset, so the refresh time
     * reads as never recorded.
     */
    override suspend fun setLastWidgetRefreshTime(context: Context) =
        setLongSetting(context, KEY_LAST_WIDGET_REFRESH_TIME, -1)

    override suspend fun setLastForegroundServerRefreshTime(context: Context, time: Long) =
        setLongSetting(appContext, KEY_LAST_FOREGROUND_SERVER_REFRESH_TIME, time)

    override suspend fun getAfternoonTeaEnabledState(context: Context): Boolean =
        getBooleanSetting(context, KEY_AFTERNOON_TEA_HOT_STATE, false)

    suspend fun enableStoredFlag(context: Context) = setShouldShowUserTourAddBreakfast(context, true)

    override suspend fun clearStoredFlag(context: Context) =
        setGoogleHealthResyncDialogShown(context, false)

    override suspend fun isCanada(context: Context): Boolean =
        MARKET_CA == getMarketCode(context)

    /**
     * fetchAndSaveDefaultUnitsBasedOnRegion already stores the region's units, so the same id is
     * written twice.
     */
    override suspend fun clearWaterUnits(context: Context) =
        setWaterUnits(
            context,
            WaterJournalDay.Units.fromId(fetchAndSaveDefaultUnitsBasedOnRegion(context))
        )

    override suspend fun resetCustomerResearchAskedCount2(context: Context) =
        setIntSetting(context, KEY_CUSTOMER_RESEARCH_ASKED_COUNT, 0)

    override suspend fun getTotalLaunchCount(context: Context): Int =
        getIntSetting(context, PREF_TOTAL_LAUNCH_COUNT, 0)

    /**
     * Only raises the stored version: a number at or below it is ignored. Example: with 5 stored,
     * passing 3 writes nothing and passing 7 stores 7.
     */
    suspend fun setCurrentNotificationNewFeatureReadVersionNumber(
        context: Context,
        versionNumber: Int
    ) {
        if (versionNumber <= getNotificationNewFeatureVersion(context)) return
        setIntSetting(context, KEY_NOTIFICATION_NEW_FEATURE_VERSION, versionNumber)
    }

    override suspend fun getCtaConfirmedForOneFood(context: Context): String =
        getStringSetting(context, KEY_ALLERGEN_CTA_CONFIRMED, "")

    override suspend fun getPresentedUpdateVersion(context: Context): Int =
        getIntSetting(context, KEY_PRESENTED_UPDATE_VERSION, -1)

    override suspend fun resetPairPreference(context: Context) =
        setUnreadMessageShowMeBadgePair(context, Pair(0, false))



    override suspend fun resetAllUserPrivacySettingsCount(context: Context) {
        resetSharePhotoCount(context)
        resetSupportCount(context)
        resetUserPrivacyCommentCount(context)
        resetUserPrivacyDisagreeDate(context)
    }

    override suspend fun isRussia(context: Context): Boolean {
        return "RU" == getMarketCode(context)
    }

    override suspend fun setHasFiredFirstMePageEvent(context: Context, value: Boolean) {
        setBooleanSetting(context, "has_fired_first_me_page_event", value)
    }

    suspend fun markFirstReportsPageEventFired(context: Context) {
        setHasFiredFirstReportsPageEvent(context, true)
    }

    suspend fun setCustomAppLanguage(context: Context, value: String) {
        setStringSetting(context, "custom_app_language", value)
    }

    override suspend fun hasDismissedRedDotInMeTab(): Boolean {
        return getBooleanSetting(appContext, "hasDismissedRedDotInMeTab", false)
    }

    override suspend fun setMealPlanCollectionGuid(context: Context, value: String) {
        setStringSetting(context, "mealPlanCollectionGuid", value)
    }

    override suspend fun setLastWeighInDateInt(value: Int) {
        setIntSetting(appContext, "last_weigh_in_date_int", value)
    }

    /**
     * Empty text, such as clearUserSettingsUserConsent stores, is parsed as "{}", and a parse
     * error returns an empty UserConsentsDTO, so callers always get an object.
     */
    override suspend fun getUserSettingsUserConsent(context: Context): UserConsents {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserConsentsDTO::class.java, UserConsentsDTO.UserConsentsDTODeserializer())
            .create()
        val json = getStringSetting(context, "user_settings_user_consent", "{}")
        return try {
            gson.fromJson(if (json.length != 0) json else "{}", UserConsentsDTO::class.java)
        } catch (e: Exception) {
            UserConsentsDTO()
        }
    }

    override suspend fun isFromLogin(context: Context): Boolean {
        return getBooleanSetting(context, "is_from_login", false)
    }

    override suspend fun setHasSeenOpenSettingsForActivity(context: Context) {
        setBooleanSetting(context, "has_seen_open_settings_for_activity", true)
    }

    override suspend fun checkStoredAllergenList(context: Context) {
        checkDTOFoodDietaryPreferences(context)
    }

    /**
     * Returns the count only when the stored pair's market matches ignoring case, and 0 otherwise.
     * Example: stored "US:12" gives 12 for "us" and 0 for "GB". The part after ":" must be an
     * integer, or parseInt throws.
     */
    override suspend fun getCookbookRecipeMarketCount(context: Context, marketCode: String): Int {
        val value = getStringSetting(context, "cookbook_recipe_market_count", "")
        var count = 0
        // Stored as "<market code>:<count>"
        if (!value.isNullOrEmpty() && value.contains(":")) {
            val parts = value.split(":")
            if (marketCode.equals(parts[0], ignoreCase = true)) {
                count = Integer.parseInt(parts[1])
            }
        }
        return count
    }

    override suspend fun resetLastAppVersionName(context: Context) {
        setLastAppVersionName(context, "0")
    }

    override suspend fun setLastTimeSearchCacheFlushed(context: Context, value: Long) {
        setLongSetting(context, "last_time_search_cache_flushed", value)
    }

    suspend fun enableUserTourSaveFood(context: Context) {
        setShouldShowUserTourSaveFood(context, true)
    }

    suspend fun setFoodSearchHistorySort(context: Context, value: String) {
        setStringSetting(context, "food_search_history_sort", value)
    }

    /** The eaten-history sort name setFoodSearchHistorySort stored; empty while none. */
    suspend fun getEatenHistorySortName(context: Context): String =
        getStringSetting(context, "food_search_history_sort", "")

    override suspend fun setElevensesEnabledState(context: Context, value: Boolean) {
        setBooleanSetting(context, "elevenses_enabled_state", value)
    }

    override suspend fun isGoogleHealthResyncDialogShown(context: Context): Boolean {
        return getBooleanSetting(context, "googleHealthResyncDialogShown", false)
    }

    override suspend fun getRdiLastWeightMeasure(context: Context): WeightMeasure {
        return WeightMeasure.fromOrdinal(
            getIntSetting(context, "rdiLastWeightMeasure", WeightMeasure.Lb.ordinal)
        )
    }

    override suspend fun hasSeenDiaryScreenReminderBanner(): Boolean {
        return getBooleanSetting(appContext, "hasSeenDiaryScreenReminderBanner", false)
    }

    override suspend fun setIsWaterRowInDiaryHidden(context: Context, value: Boolean) {
        setBooleanSetting(context, "is_water_row_in_diary_hidden", value)
    }

    override suspend fun shouldShowMealPlannerArrowTooltip(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_meal_planner_arrow_tooltip", true)
    }

    override suspend fun getExpandedMealType(context: Context): MealType {
        return MealType.fromOrdinal(getIntSetting(context, "expandedMealType", 0))
    }

    override suspend fun hasWeighInBefore(): Boolean {
        return getBooleanSetting(appContext, "has_weigh_in_before", false)
    }

    /**
     * Checks for a count below 2, the value setPredictionPremiumInterceptInvitationVisibleCount
     * writes, so the result is true while unset (0) and false after that setter has run.
     */
    override suspend fun isPredictionPremiumInterceptInvitationVisibleCountLessThan3(context: Context): Boolean {
        return getPredictionPremiumInterceptInvitationVisibleCount(context) < 2
    }

    override suspend fun setPredictedGoalDateRdiSavePendingFlag(context: Context, value: Boolean) {
        setBooleanSetting(context, "predictedGoalDateRdiSavePendingFlag", value)
    }

    suspend fun enableUserTourSearchFood(context: Context) {
        setShouldShowUserTourSearchFood(context, true)
    }

    suspend fun setFoodSearchLastTab(context: Context, value: String) {
        setStringSetting(context, "food_search_last_tab", value)
    }

    override suspend fun setSavedLessonItemFromLessonContent(context: Context, value: String) {
        setStringSetting(appContext, "saved_lesson_item_from_lesson_content", value)
    }

    override suspend fun shouldShowMealPlannerSchedulingTooltip(context: Context): Boolean {
        return getBooleanSetting(context, "should_show_meal_planner_scheduling_tooltip", true)
    }


    /**
     * getOrNull also gives null for any index past the enum's last entry.
     */
    override suspend fun getStoredRdiLastHeightMeasure(context: Context): HeightMeasure? {
        // -1 (nothing stored) yields null
        val index = getIntSetting(context, "rdiLastHeightMeasure", -1)
        return HeightMeasure.entries.getOrNull(index)
    }

    override suspend fun isUserIdentifiedInRudderstack(context: Context): Boolean {
        return getBooleanSetting(context, "isUserIdentifiedInRudderstack", false)
    }

    override suspend fun getCurrentAppLanguageLocale(context: Context): Locale? {
        return AppLanguage.findByFullLocaleKey(fullLocaleKey = getCustomAppLanguage(context))?.getLanguageLocale()
    }

    override suspend fun resetHomeTipCounter(context: Context, homeTipMaxViews: Boolean) {
        setHomeTipCounter(context, 25)
    }

    override suspend fun setInstallReferrerFetchDate(context: Context, value: Int) {
        setIntSetting(context, "install_referrer_fetch_date_int", value)
    }

    override suspend fun getInvalidSubscriptionDialogVisible(context: Context): Boolean {
        return getBooleanSetting(context, "isInvalidSubscriptionDialogVisible", false)
    }

    /**
     * getStreakType treats -1 as unset, so storing -1 here reads back as null.
     */
    override suspend fun setStreakType(streakType: Int) {
        setIntSetting(context = appContext, key = "streak_type", streakType)
    }

    override suspend fun clearStoredFlag2(context: Context) {
        setHasSeenWeighInReminderBanner(context, false)
    }

    override suspend fun setLocalBlockedUsersListUploaded(netBlockedUsersUploaded: Boolean) {
        setBooleanSetting(
            appContext,
            "has_local_blocked_users_list_uploaded",
            netBlockedUsersUploaded
        )
    }

    override suspend fun getFlowVariant(context: Context): FlowVariant {
        val default = FlowVariant.WizardFirst
        val intValue = getIntSetting(context, "wizardType", default.ordinal)
        return FlowVariant.fromOrdinal(intValue)
    }

    override suspend fun setProfessionalCampaignData(context: Context, data: String) {
        setStringSetting(context, "professionalCampaignData", data)
    }

    override suspend fun setLearningCentreUserProgressGuid(value: String) {
        setStringSetting(appContext, "learning_centre_user_progress_guid", value)
    }

    override suspend fun isEnglishLanguage(context: Context): Boolean {
        return DefaultLanguage.defaultLanguage.equals(other = getLanguageCode(context), ignoreCase = true)
    }

    /**
     * True only when the asked count is exactly 1; the -1 stop marker and every other count give
     * false.
     */
    override suspend fun shouldShowCustomerResearchBubble(context: Context): Boolean {
        return getIntSetting(
            context,
            "customer_research_asked_count",
            0
        ).let {
            it != -1 && it == 1
        }
    }

    /**
     * Computes the current week number with WeekCalculator.weeksSinceEpoch from today's calendar
     * and looks for it in the list addWeighInWeekInt keeps.
     */
    override suspend fun hasWeighedInThisWeek(): Boolean {
        return getWeighInWeekInts().contains(
            WeekCalculator.weeksSinceEpoch(Utils.getTodayCalendar())
        )
    }

    override suspend fun getPromotionInlineFoodDisagreeDateInt2(context: Context) {
        setIntSetting(context, "promotionInlineFoodDisagreeDateInt", Int.MIN_VALUE)
    }

    override suspend fun setGoogleFitActive(context: Context, value: Boolean) {
        setBooleanSetting(context, "googleFitActive", value)
    }

    override suspend fun getRatingViewCount(context: Context): Int {
        return getIntSetting(context, "ratingViewCount", 0)
    }

    override suspend fun shouldDecrementCustomerResearchAskedCount(context: Context): Boolean {
        return getBooleanSetting(context, "should_decrement_customer_research_asked_count", false)
    }

    /**
     * Always writes a string. A null counter becomes Gson's JSON null rather than a removed key,
     * and both food streak cache readers parse that text back to null.
     */
    suspend fun saveFoodStreakCounter(foodStreakCounter: SetStreakCounterDTO?) {
        setStringSetting(
            appContext,
            "food_streak_counter_dto",
            GsonBuilder()
                .registerTypeAdapter(
                    SetStreakCounterDTO::class.java,
                    SetStreakCounterDTO.Serializer()
                )
                .serializeNulls()
                .create().toJson(foodStreakCounter, SetStreakCounterDTO::class.java)
        )
    }

    override suspend fun isGuestUserSigningUp(context: Context): Boolean {
        return getBooleanSetting(context, "is_guest_user_signing_up", false)
    }

    override suspend fun getUserStatCacheTime(context: Context): Long {
        return getLongSetting(context, "user_stat_cache_time", 0L)
    }

    override suspend fun needToUploadTermsConsent(context: Context): Boolean {
        return getBooleanSetting(context, "need_to_upload_terms_consent", false)
    }

    override suspend fun setPreBreakfastState(context: Context, value: Boolean) {
        setBooleanSetting(
            context = context,
            key = "pre_breakfast_state",
            value = value
        )
    }

    override suspend fun getReminderDotHandedBackAt(): Int {
        return getIntSetting(appContext, "reminder_dot_handed_back_at", 0)
    }

    override suspend fun getLastSfsUpsellShownDay2(context: Context) {
        return setLongSetting(context, "last_sfs_upsell_shown_day", -1L)
    }

    override suspend fun isUS(context: Context): Boolean {
        return "US" == getMarketCode(context)
    }

    /**
     * -1 is both the default and the value clearDefaultAppInboxMessageStatus writes.
     */
    override suspend fun isDefaultAppInboxMessageStatusNull(context: Context): Boolean {
        return getIntSetting(context, "default_app_inbox_message_status", -1) == -1
    }

    override suspend fun getSavedLessonItemFromLessonContent(context: Context): String {
        return getStringSetting(context, "saved_lesson_item_from_lesson_content", "")
    }

    override suspend fun saveBlockingUsersList(blockingUsersList: List<String>) {
        val blockingUsersListJson = Gson().toJson(blockingUsersList)
        // An empty list is stored as an empty string rather than as JSON
        if (blockingUsersList.isEmpty()) {
            setStringSetting(
                appContext,
                "blocking_users_list",
                ""
            )
        } else {
            setStringSetting(
                appContext,
                "blocking_users_list",
                blockingUsersListJson
            )
        }
    }

    suspend fun enableUserTourSearchItemCheckBox(context: Context) {
        setShouldShowUserTourSearchItemCheckBox(context, true)
    }

    suspend fun enableUserTourSearchItemData(context: Context) {
        setShouldShowUserTourSearchItemData(context, true)
    }

    suspend fun setNotificationPromptShown(context: Context) {
        setShouldShowUserTourWelcome(context, true)
    }

    suspend fun setHasOpenedReminderPage(context: Context, value: Boolean) {
        setBooleanSetting(context, "hasOpenedReminderPage", value)
    }



    /**
     * A stored code is returned at once. Otherwise the country from LocaleHelper.country2 is used
     * if MarketCollection knows it, and the fs_tag_p1 string resource if it does not. Either way
     * the choice is stored, so later calls take the first branch.
     */
    override suspend fun getMarketCode(context: Context): String {
        val marketCode = getStringSetting(context, MARKET_CODE, "")
        if (!TextUtils.isEmpty(marketCode)) {
            return marketCode ?: context.getString(R.string.fs_tag_p1)
        }
        val inferredMarketCode = LocaleHelper.country2
        if (!MarketCollection.hasMarket(context, inferredMarketCode)) {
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

    /**
     * The argument is cast to JournalColumn, so a null or any other MarkerType throws.
     * getMealPlannerHeroNutrient reads the stored ordinal back with JournalColumn.valueAt.
     */
    override suspend fun setMealPlanHeroNutrient(
        context: Context,
        nutrient: MarkerType?
    ) {
        setIntSetting(
            context,
            MEAL_PLAN_HERO_NUTRIENT,
            (nutrient as JournalColumn).ordinal
        )
    }

    /**
     * LAST_UPDATE_FETCH_TIME holds the same text that setLastUpdateFetchTime writes literally.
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
     * Uses a bare "," separator, unlike the ", " used for reported user ids. Example: "4" plus 9
     * stores "4,9".
     */
    override suspend fun addReportedNewsFeedToItemId(context: Context, id: Long) {
        val existing =
            getReportedNewsFeedToItemId(context)
        val newValue = existing +
                (if (TextUtils.isEmpty(existing)
                ) id else "," + id)
        setStringSetting(context, REPORTED_NEWS_FEED_TO_ITEM_ID, newValue)
    }

    /**
     * isCarouselExpanded defaults to true, so the first toggle stores false. The read and the
     * write are two separate transactions.
     */
    override suspend fun inverseIsCarouselExpanded(context: Context) {
            val current = isCarouselExpanded()
            setIsCarouselExpanded(context, !current)
    }

    override suspend fun setHasReachedPremiumTab(context: Context, value: Boolean) {
        setBooleanSetting(context, HAS_REACHED_PREMIUM_TAB, value)
    }

    override suspend fun getAppLaunchHistory(context: Context): String {
        return getStringSetting(context, APP_LAUNCH_HISTORY, "[]")
    }

    override suspend fun getThirdPartyNonFitbitLinkingDate2(context: Context): Unit =
        setIntSetting(
            context, THIRD_PARTY_NON_FITBIT_LINKING_DATE, Int.MIN_VALUE
        )

    /** Writes the keys that getCheckInState reads. */
    private fun CheckInState.writeTo(preferences: MutablePreferences) {
        // These key names must stay identical to the ones getCheckInState reads, or the saved
        // state reads back as defaults.
        preferences[intPreferencesKey("check_in_path")] = path.ordinal
        preferences[intPreferencesKey("check_in_triggered_at")] = triggeredAt
        preferences[intPreferencesKey("check_in_trigger_weigh_in_date")] = triggerWeighInDate
        preferences[intPreferencesKey("check_in_prompt_shown_at")] = promptShownAt
        preferences[intPreferencesKey("check_in_prompt_answered_at")] = promptAnsweredAt
        preferences[intPreferencesKey("check_in_completed_at")] = completedAt
        preferences[intPreferencesKey("check_in_banner_tapped_at")] = bannerTappedAt
    }

    override suspend fun setCheckInState(checkInState: CheckInState) {
        // All its fields are written in one edit transaction.
        appContext.getPreferenceDataStore2().edit { preferences ->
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

    override suspend fun getUserAttributesLastSyncDateInt(context: Context): Int {
        return getIntSetting(context, LAST_USER_ATTRIBUTES_SYNC_DATE_INT, 0)
    }

    override suspend fun setWaterTrackerOn(context: Context, on: Boolean) {
        setBooleanSetting(context, IS_WATER_TRACKER_ON, on)
    }

    override suspend fun setUserType(context: Context, type: String) = setStringSetting(appContext, USER_TYPE, type)

    /**
     * Same pattern as shouldShowStartOfMealPlanDialog, on the last-day list; changes storeEntry
     * makes are not written back here.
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

    /**
     * Chooses by the country of the JVM default locale: "US" gives id 1, and every other country,
     * an empty one included, gives id 0. The units are stored before the id is returned, so
     * fetchPreferredWaterUnits then finds them.
     */
    override suspend fun fetchAndSaveDefaultUnitsBasedOnRegion(context: Context): Int {
        val isMetricRegion = "US" != Locale.getDefault().country
        val unitsId = if (isMetricRegion) 0 else 1
        val units = WaterJournalDay.Units.fromId(unitsId)
        setWaterUnits(context, units)
        return unitsId
    }

    /** The stored user id: the value getUserNumber reads. */
    override suspend fun getUserId(context: Context): String = getUserNumber(context)

    /**
     * Writes AppKeys.UserNumber, the key that getUserNumber and getUserId read.
     */
    override suspend fun setUserId(context: Context, userId: String) {
        setStringSetting(context, AppKeys.UserNumber, userId)
    }

    /** The user-settings guid; empty until one is stored. */
    override suspend fun getGuid(context: Context): String = getStringSetting(context, "guid", "")

    override suspend fun setGuid(context: Context, guid: String) {
        setStringSetting(context, "guid", guid)
    }

    /** Loading the user's settings sets their premium status, which marks it loaded. */
    override suspend fun isUserAndPremiumDataLoaded(context: Context): Boolean =
        PremiumStatusManager.getInstance().isLoaded

    /** Whether the cached domain objects may be kept without expiry (both flags must be set). */
    override suspend fun isCacheNeverExpireAllowed(context: Context): Boolean =
        getBooleanSetting(context, "cache_never_expire_allowed", false)

    override suspend fun isCacheNeverExpireEnabled(context: Context): Boolean =
        getBooleanSetting(context, "cache_never_expire_enabled", false)

    override suspend fun setEmailConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "email_consent", value)
    }

    override suspend fun setMarketingConsent(context: Context, value: Boolean) {
        setBooleanSetting(context, "marketing_consent", value)
    }

    /** The guid the consent endpoint answered last; the empty guid until one is stored. */
    override suspend fun getConsentGuid(context: Context): String =
        getStringSetting(context, "consent_guid", "00000000-0000-0000-0000-000000000000")

    override suspend fun setConsentGuid(context: Context, guid: String) {
        setStringSetting(context, "consent_guid", guid)
    }

    override suspend fun setPushConsentSaved(context: Context, saved: Boolean) {
        setBooleanSetting(context, "push_consent_saved", saved)
    }

    /** Stored under the key getFlowVariant reads. */
    override suspend fun setOnboardingWizardOption(context: Context, option: Int) {
        setIntSetting(context, "wizardType", option)
    }

    override suspend fun setAvoEventsFired(context: Context, fired: Boolean) {
        setBooleanSetting(context, "avo_events_fired", fired)
    }

    override suspend fun isDataOptInAnswered(context: Context): Boolean =
        getBooleanSetting(context, "data_opt_in_answered", false)

    override suspend fun setDataOptInAnswered(context: Context, answered: Boolean) {
        setBooleanSetting(context, "data_opt_in_answered", answered)
    }

    override suspend fun setLoginTracked(context: Context, tracked: Boolean) {
        setBooleanSetting(context, "login_tracked", tracked)
    }

    /** The stored subscription promo-display JSON; empty until one is stored. */
    override suspend fun loadPromoDisplay(context: Context): String =
        getStringSetting(context, "subscription_promo_display", "")

    override suspend fun getLastWeighInDateInt(): Int = getIntSetting(appContext, "last_weigh_in_date_int", 0)

    /** The cached food-streak counter's count; 0 while none is cached. */
    override suspend fun getFoodLoggedStreak(): Int = getFoodStreakCounterCache()?.count ?: 0

    /** The dateInt the cached food-streak counter was last recorded on; 0 while none is cached. */
    override suspend fun getLastFoodLogInDateInt(): Int = getFoodStreakCounterCache()?.lastRecordedDateInt ?: 0

    override suspend fun getNextServerCallTime(context: Context): Long =
        getLongSetting(context, "next_server_call_time", 0L)

    override suspend fun getServerCallAttempts(context: Context): Int =
        getIntSetting(context, "server_call_attempts", 0)

    /** True until the first full refresh has run and cleared it. */
    override suspend fun needsFullRefresh(context: Context): Boolean =
        getBooleanSetting(context, "needs_full_refresh", true)

    override suspend fun setNeedsFullRefresh(context: Context, value: Boolean) {
        setBooleanSetting(context, "needs_full_refresh", value)
    }

    /**
     * Inverts user_data_refresh_pending, whose default is true, so the result is false until
     * setRefreshPending stores false.
     */
    override suspend fun isUserDataCached(context: Context): Boolean =
        !getBooleanSetting(context, "user_data_refresh_pending", true)

    override suspend fun setRefreshPending(context: Context, value: Boolean) {
        setBooleanSetting(context, "user_data_refresh_pending", value)
    }

    override suspend fun isSyncDisabled(): Boolean = getBooleanSetting(appContext, "sync_disabled", false)

    override suspend fun hasLocalChanges(context: Context): Boolean =
        getBooleanSetting(context, "has_local_changes", false)

    override suspend fun setSyncRequired(context: Context, value: Boolean) {
        setBooleanSetting(context, "sync_required", value)
    }

    override suspend fun setLaunchRefreshPending(context: Context, value: Boolean) {
        setBooleanSetting(context, "launch_refresh_pending", value)
    }

    override suspend fun setReloadRequested(context: Context, value: Boolean) {
        setBooleanSetting(context, "reload_requested", value)
    }

    override suspend fun getStoredTriggeredAt(): Int = getIntSetting(appContext, "check_in_triggered_at", 0)

    /**
     * Shares check_in_triggered_at with setCheckInState, so saving here changes the triggered time
     * getCheckInState returns.
     */
    override suspend fun saveTriggeredAt(triggeredAt: Int) {
        setIntSetting(appContext, "check_in_triggered_at", triggeredAt)
    }

    override suspend fun isUserDataPending(): Boolean = getBooleanSetting(appContext, "user_data_pending", false)

    override suspend fun hasPendingAvatarUpdate(): Boolean =
        getBooleanSetting(appContext, "pending_avatar_update", false)

    /**
     * A stored value of 0 or less, including the unset default, gives null; any other value
     * becomes a Date from its milliseconds.
     */
    override suspend fun getMeBadgeDate(): java.util.Date? =
        getLongSetting(appContext, "me_badge_date", 0L).takeIf { it > 0L }?.let { java.util.Date(it) }

    /**
     * Parses the stored premium info. An active subscription needs isPremium and an expiration
     * date after now; a null expiration date gives false.
     */
    override suspend fun hasActiveSubscription(context: Context): Boolean {
        val subscription = UserSettingsAppSubscription.fromString(getPremiumInfo(context))
        return subscription.isPremium() && subscription.expirationDate()?.after(java.util.Date()) == true
    }

    /** Records when the main screen was last created. */
    override suspend fun onActivityCreated(activity: android.app.Activity) {
        setLongSetting(activity.applicationContext, "main_screen_created_time", System.currentTimeMillis())
    }

    override suspend fun setWeightCardMode(context: Context, mode: Int) {
        setIntSetting(context, "weight_card_mode", mode)
    }

    override suspend fun isSpotSurveyDue(context: Context): Boolean =
        getShouldTraceConfirmingMealSurvey(context)

    /** Stored as "dateInt=count", like the allergens confirm record: another day starts at 1. */
    override suspend fun recordSpotSurveyCount(dateInt: Int, context: Context) {
        // Example: stored "7=2" with dateInt 7 stores "7=3", and dateInt 8 stores "8=1". Empty
        // text splits into a single item and so also starts at 1.
        val items = getStringSetting(context, "confirming_meal_survey_record", "").split("=")
        val count = if (items.size == 2 && items[0] == dateInt.toString()) items[1].toInt() + 1 else 1
        setStringSetting(context, "confirming_meal_survey_record", "$dateInt=$count")
    }

    /**
     * Maps true to Kilojoules and false to Calories, written through the application context.
     */
    override suspend fun setUseMetric(useMetric: Boolean) {
        setEnergyMeasure(appContext, if (useMetric) EnergyMeasure.Kilojoules else EnergyMeasure.Calories)
    }

    /**
     * Returns the reported news feed user ids, read through the application context.
     */
    override suspend fun getSupportedUserIds(): List<Long> = getReportedNewsFeedUserIds(appContext)

    /**
     * Always turns the meal planner survey flag off; only with clearSessionData does it also
     * re-enable the premium surveys.
     */
    override suspend fun resetSession(context: Context, clearSessionData: Boolean) {
        setShouldShowMealPlannerSurvey(context, false)
        if (clearSessionData) clearPremiumSurveysData(context)
    }

    override suspend fun streakFreezeCount(): Int = getIntSetting(appContext, "streak_freeze_count", 0)

    override suspend fun isStreakFreezeActive(): Boolean =
        getBooleanSetting(appContext, "streak_freeze_active", false)

    override suspend fun isPostNotificationsPermissionRequested(): Boolean =
        getBooleanSetting(appContext, "has_responded_to_notification_permission_request", false)

    /**
     * Writes the same key isPostNotificationsPermissionRequested reads, through
     * setHasRespondedToNotificationPermissionRequest.
     */
    override suspend fun setPostNotificationsPermissionRequested(requested: Boolean) {
        setHasRespondedToNotificationPermissionRequest(requested)
    }

    override suspend fun shouldShowPermissionsAlertDialog(): Boolean =
        getBooleanSetting(appContext, "should_show_permissions_alert_dialog", false)

    override suspend fun setShouldShowPermissionsAlertDialog(value: Boolean) {
        setBooleanSetting(appContext, "should_show_permissions_alert_dialog", value)
    }

    override suspend fun isReminderNotificationChecked(context: Context): Boolean =
        getBooleanSetting(context, "reminder_notification_checked", false)

    override suspend fun setReminderNotificationChecked(context: Context, checked: Boolean) {
        setBooleanSetting(context, "reminder_notification_checked", checked)
    }

    /**
     * Reads and discards the first snapshot, so it waits until the store has produced data. Read
     * errors are replaced by empty preferences, so a failed read is not reported.
     */
    override suspend fun initialize(context: Context) {
        context.getPreferenceDataStore2().data.catch { emit(emptyPreferences()) }.firstOrNull()
    }

    /** DataStore writes each edit before edit returns; this read waits until the store is readable. */
    override suspend fun persist(context: Context) {
        initialize(context)
    }
}
