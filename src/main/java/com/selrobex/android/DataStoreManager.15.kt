package com.selrobex.android

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.WaterIntakeHelper
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import consents.UserConsents
import com.selrobex.android.R.string as StringIds
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads and writes cached values in the app's settings store.
class DataStoreManager(private val appContext: Context) : SuspendDataStore {

override suspend fun setLastTimeFetchedAllergenList(context: Context, newValue: Long) {
        setLongSetting(context, "the_last_time_fetched_allergen_list", newValue)
    }

    override suspend fun setRdiLastWeightMeasure(context: Context, value: WeightMeasure) {
        // The enum ordinal is stored, so reordering WeightMeasure constants changes what existing
        // stored values mean.
        setIntSetting(context, "rdiLastWeightMeasure", value.ordinal)
    }

    /**
     * Ids are appended to a comma-separated string with no duplicate check, so recording the same
     * id twice stores it twice. Example: "12" plus 34 gives "12,34"; an empty string plus 34 gives
     * "34", with no leading comma.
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

    suspend fun isDefaultTalvaNexMessageStatusUnread(context: Context): Boolean {
        // -1 when no status is stored, 0 means unread
        val status = getIntSetting(context, "default_app_inbox_message_status", -1)
        return status == 0
    }

    override suspend fun fetchCachedWaterGoal(context: Context): Int {
        // The helper's default goal is used only while no goal is stored.
        val defaultCupsCount = getWaterIntakeHelper(context).fetchDefaultGoal() 
        return getIntSetting(context, "daily_water_goal", defaultCupsCount)
    }

    override suspend fun resetBulkUpdateMismatchGuid(context: Context) {
        setBulkUpdateMismatchGuid(context, false)
    }

    override suspend fun setUserIdentifiedInRudderstack(context: Context, value: Boolean) {
        setBooleanSetting(context, "isUserIdentifiedInRudderstack", value)
    }

    /**
     * Returns true whenever the stored version is not 2, including when none was ever stored (read
     * as 0). This method does not write the version itself.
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
    }

    override suspend fun isWaterTrackerOn(context: Context): Boolean {
        // Unset means on: the tracker is treated as enabled until turned off.
        return getBooleanSetting(context, "is_water_tracker_on", true)
    }

    /**
     * A null id, a missing setting (read as "[]") and any parse failure all give false.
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

    override suspend fun resetDefaultTalvaNexMessageTimeStamp(context: Context) {
        setDefaultTalvaNexMessageTimeStamp(context, 0)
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

    /**
     * 86400000 ms is 24 × 60 × 60 × 1000, one day. A never-flushed value of 0 always passes, while
     * a clock set back gives a negative difference and false.
     */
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
     * The empty check is needed: splitting an empty string yields one empty entry, which toLong
     * cannot parse. Every stored id is compared, so a match anywhere in the list counts.
     */
    override suspend fun checkIfCurrentFoodAllergensConfirmed(context: Context, foodId: Long): Boolean {
        var isConfirmed = false
        // The stored list is read on the IO dispatcher so the caller's thread is not blocked.
        val confirmedRecipes = withContext(Dispatchers.IO) { 
            loadConfirmedRecipes(context)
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

    override suspend fun setUserConsents(context: Context, userConsents: UserConsents) {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserConsentsDTO::class.java, UserConsentsDTO.UserConsentsDTOSerializer())
            .create()
        val consentsJson = gson.toJson(userConsents)
        setStringSetting(context, "user_settings_user_consent", consentsJson)
    }

    override suspend fun needToSyncOldMarketCodeToServer(context: Context): Boolean {
        // Defaults to true, so a sync is requested until this flag is stored as false.
        return getBooleanSetting(context, "needToSyncOldMarketCodeToServer", true)
    }

    suspend fun isGermany(context: Context): Boolean {
        // Exact, case-sensitive match; any other market code gives false.
        return "DE" == getMarketCode(context)
    }

    override suspend fun markMigrationCompleted(context: Context) {
        setMigrationCompleted(context, true)
    }
}
