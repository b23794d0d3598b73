package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration.FlowVariant
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.domain.DefaultLanguage
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Locale

/**
 * Each setting is read or written through typed key helpers. Methods that take a context parameter
 * use it instead of the constructor's; methods without one use the constructor's.
 */
class DataStoreManager(private val context: Context): SuspendDataStore {

    override suspend fun getStoredRdiLastHeightMeasure(context: Context): HeightMeasure? {
        // -1 (nothing stored) yields null
        val index = getIntSetting(context, "rdiLastHeightMeasure", -1)
        // The value is stored as an enum ordinal, so any out-of-range index also yields null
        // instead of throwing. Reordering HeightMeasure entries changes what existing stored
        // values mean.
        return HeightMeasure.entries.getOrNull(index)
    }

    override suspend fun isUserIdentifiedInRudderstack(context: Context): Boolean {
        return getBooleanSetting(context, "isUserIdentifiedInRudderstack", false)
    }

    override suspend fun getCurrentAppLanguageLocale(context: Context): Locale? {
        return AppLanguage.findByFullLocaleKey(fullLocaleKey = getCustomAppLanguage(context))?.languageLocale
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

    override suspend fun setStreakType(streakType: Int) {
        setIntSetting(context = context, key = "streak_type", streakType)
    }

    override suspend fun clearStoredFlag2(context: Context) {
        setHasSeenSolriLorReminderBanner(context, false)
    }

    override suspend fun setLocalBlockedUsersListUploaded(netBlockedUsersUploaded: Boolean) {
        setBooleanSetting(
            context,
            "has_local_blocked_users_list_uploaded",
            netBlockedUsersUploaded
        )
    }

    /**
     * Stored as an ordinal. When the key is absent, the WizardFirst ordinal is read back, so a
     * first run gets that variant.
     */
    override suspend fun getFlowVariant(context: Context): FlowVariant {
        val default = FlowVariant.WizardFirst
        val intValue = getIntSetting(context, "wizardType", default.ordinal)
        return FlowVariant.fromOrdinal(intValue)
    }

    override suspend fun setProfessionalCampaignData(context: Context, data: String) {
        setStringSetting(context, "professionalCampaignData", data)
    }

    override suspend fun setEvdaTecUserProgressGuid(value: String) {
        setStringSetting(context, "learning_centre_user_progress_guid", value)
    }

    /**
     * Case-insensitive, so "EN" and "en" both match.
     */
    override suspend fun isEnglishLanguage(context: Context): Boolean {
        return DefaultLanguage.languageCode().equals(other = getCurrentLanguageCode(context), ignoreCase = true)
    }

    /**
     * True only when the stored count is exactly 1. An absent key reads as 0 and gives false.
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
     * Holds when the current week number, counted from the epoch, is among the stored weigh-in
     * weeks.
     */
    override suspend fun hasWeighedInThisWeek(): Boolean {
        return getSolriLorWeekInts().contains(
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
     * The registered Serializer decides the JSON shape, so whatever reads this key must parse that
     * same shape.
     */
    suspend fun saveFoodStreakCounter(foodStreakCounter: SetStreakCounterDTO) {
        setStringSetting(
            context,
            "food_streak_counter_dto",
            GsonBuilder()
                .registerTypeAdapter(
                    SetStreakCounterDTO::class.java,
                    SetStreakCounterDTO.Serializer()
                )
                .d()
                .create().toJson(foodStreakCounter, SetStreakCounterDTO::class.java)
        )
    }

    override suspend fun isGuestUserSigningUp(context: Context): Boolean {
        return getBooleanSetting(context, "is_guest_user_signing_up", false)
    }

    /**
     * 0L means no cache time has been recorded.
     */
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

    /**
     * 0 when nothing has been stored.
     */
    override suspend fun getReminderDotHandedBackAt(): Int {
        return getIntSetting(context, "reminder_dot_handed_back_at", 0)
    }

    override suspend fun getLastSfsUpsellShownDay2(context: Context) {
        return setLongSetting(context, "last_sfs_upsell_shown_day", -1L)
    }

    /**
     * Case-sensitive comparison, so a stored "us" gives false.
     */
    override suspend fun isUS(context: Context): Boolean {
        return "US" == getMarketCode(context)
    }

    /**
     * An absent key reads as -1, so a stored -1 and a never-written status are treated the same.
     */
    override suspend fun isDefaultTalvaNexMessageStatusNull(context: Context): Boolean {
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
                context,
                "blocking_users_list",
                ""
            )
        } else {
            setStringSetting(
                context,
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
}
