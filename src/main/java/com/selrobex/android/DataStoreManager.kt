package com.selrobex.android

import android.content.Context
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

// Reads and writes typed settings, and the saved key-value map, through the preference store.
internal class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {

    /**
     * Each goal option has its own stored key, so a cached counter for one option is never read
     * back for another. Renaming a key orphans counters already saved under the old name.
     */
    private fun streakCounterKey(option: StreakGoalOption): String {
        return when (option) {
            StreakGoalOption.EVERYDAY -> "food_streak_counter_dto"
            StreakGoalOption.THREE -> "food_streak_3_counter_dto"
            StreakGoalOption.ONCE -> "food_streak_1_counter_dto"
        }
    }

    private suspend fun setIsCarouselExpanded(context: Context, isExpanded: Boolean) {
        setBooleanSetting(
            context, "isCarouselExpanded", isExpanded
        )
    }

    private suspend fun getBooleanSetting(context: Context, key: String, defaultValue: Boolean): Boolean {
        val default = context.getPreferenceDataStore().data
            .catch { exception ->
                if (exception is IOException) {
                    // A read failure is treated as an empty store, so the caller gets defaultValue
                    // instead of an exception. Any other error still propagates.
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

    private suspend fun setLongSetting(context: Context, key: String, value: Long) {
        context.getPreferenceDataStore().edit { preferences ->
            val longKey = longPreferencesKey(key)
            preferences[longKey] = value
        }
    }

    /**
     * Any failure while adding or saving is swallowed, and a null file means nothing is written.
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

    private suspend fun getComplitedCoursesIds(): String {
        return getStringSetting(appContext, "completed_courses_ids", "")
    }

    private suspend fun setPremiumNewSuffixFirstSeenTime(context: Context, time: Long) {
        setStringSetting(
            context,
            "premium_new_suffix_first_seen_time",
            time.toString()
        )
    }

    private suspend fun getFoodStreakCounterCache(option: StreakGoalOption): SetStreakCounterDTO? {
        val g = GsonBuilder()
            .registerTypeAdapter(
                SetStreakCounterDTO::class.java,
                SetStreakCounterDTO.SetStreakCounterDeserializer()
            )
            .create()
        val key = streakCounterKey(option)
        val streakCounterJson = getStringSetting(appContext, key, "")
        // An empty stored string means no cached counter, so the result is null and Gson is never
        // called.
        return if (streakCounterJson.isNotEmpty()) {
            g.fromJson(streakCounterJson, SetStreakCounterDTO::class.java)
        } else {
            null
        }
    }

    private suspend fun loadSavedKeyValueMap(context: Context): ArrayList<KeyValueItem> {
        val file = FileIOSupport.getImageCommentsFile(context)
        return getSavedKeyValueMap(file)
    }

    private suspend fun getIntSetting(context: Context, key: String, defaultValue: Int): Int {
        val default = context.getPreferenceDataStore().data
            .catch { exception ->
                if (exception is IOException) {
                    // A read failure is treated as an empty store, so the result falls back to
                    // defaultValue.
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

    private suspend fun setStringSetting(context: Context, key: String, value: String?) {
        // A null value removes the key rather than storing anything. edit returns the updated
        // preferences, so result is null only on this path.
        val result = if (value != null) {
            context.getPreferenceDataStore().edit { preferences ->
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

    private suspend fun getLongSetting(context: Context, key: String, defaultValue: Long): Long {
        val default = context.getPreferenceDataStore().data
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

    private suspend fun getSavedKeyValueMap(file: File?): ArrayList<KeyValueItem> {
        val props = CustomProperties()
        val ret = ArrayList<KeyValueItem>()
        // A null file, a load failure or a failure reading members all yield an empty list, never
        // an exception.
        if (file == null) {
            return ret
        }
        try {
            props.load(file)
        } catch (e: Exception) {
            return ret
        }
        try {
            val list = props.members
            return list
        } catch (e: Exception) {
            return ret
        }
    }

    private suspend fun getPremiumNewSuffixFirstSeenTime(context: Context): String {
        // The time is stored as a string, so a missing entry returns "0" rather than a number.
        return getStringSetting(context, "premium_new_suffix_first_seen_time", "0")
    }

    private suspend fun getStringSetting(context: Context, key: String, defaultValue: String): String {
        val default = context.getPreferenceDataStore().data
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

    private suspend fun removeStringSetting(context: Context, key: String) {
        context.getPreferenceDataStore().edit { preferences ->
            val intKey = stringPreferencesKey(key)
            preferences.remove(intKey)
        }
    }

    /**
     * The key is not removed. Int.MIN_VALUE is stored in its place, so getIntSetting returns
     * Int.MIN_VALUE, not the caller's default.
     */
    private suspend fun resetUserPrivacyCommentCount(context: Context) {
        // Clear the comment count
        setIntSetting(
            context,
            "userPrivacySettingsCommentCount",
            Int.MIN_VALUE
        )
    }

    /**
     * This stores Int.MIN_VALUE rather than removing the key, so later reads see that value
     * instead of the default.
     */
    private suspend fun resetUserPrivacyDisagreeDate(context: Context) {
        setIntSetting(
            context,
            "userPrivacySettingsDisagreeDateInt",
            Int.MIN_VALUE
        )
    }

    companion object {
        /**
         * A missing key reads as 0 here, unlike getIntSetting, which returns the caller's default.
         */
        private fun Preferences.getIntPreference(key: String): Int {
            val intKey = intPreferencesKey(key)
            return get(intKey) ?: 0
        }
    }
}
