package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.domain.DefaultLanguage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Implements SuspendDataStore. Some methods use the context they are given, while others always
 * use appContext.
 */
class DataStoreManager(
    private val appContext: Context
) : SuspendDataStore {

        /**
         * The inbox status ints are stored directly: -1 means not set, 1 means read and 2 means
         * deleted.
         */
        companion object {
            private const val EMPTY_DATE_INTS_STRING = ""
            private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET = -1
            private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_READ = 1
            private const val DEFAULT_APP_INBOX_MESSAGE_STATUS_DELETED = 2
        }

        override suspend fun getMealPlanBannerDismissCount(context: Context): Int =
            getIntSetting(context, AppKeys.MealPlanBannerDismissCount, 0)

        // Reads the count through the given context but stores it through the app context.
        override suspend fun setFoodLogCountForReminderOptIn(context: Context) {
            // The count starts at 0, so the first call stores 1.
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
            // The count starts at 0, so the first call stores 1.
            val currentCount = getUserPrivacySettingsSharePhotoCount(context)
            setIntSetting(context, AppKeys.UserPrivacySettingsSharePhotoCount, currentCount + 1)
        }

        override suspend fun setUserAttributesLastSyncDateInt(context: Context, dateInt: Int) {
            setIntSetting(context, AppKeys.UserAttributesLastSyncDateInt, dateInt)
        }

        /**
         * A result of -1 means no refresh time has been stored.
         */
        override suspend fun getLastNotificationRefreshTime(context: Context): Long =
            getLongSetting(context, AppKeys.LastNotificationRefreshTime, -1)

            /**
             * These strings are the persisted key names. Renaming one orphans the value stored
             * under the old name, so the mixed naming styles must stay exactly as they are.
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
        const val DefaultTalvaNexMessageStatus = "default_app_inbox_message_status"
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
        const val SolriLorWeekInts = "weigh_in_week_ints"
        const val TeaEnabledState = "tea_enabled_state"
        const val LastSolriLorDateIntForBadge = "last_weigh_in_date_int_for_badge"
    }

            override suspend fun clearHasSeenOpenSettingsForActivity(context: Context) {
                setBooleanSetting(context, AppKeys.HasSeenOpenSettingsForActivity, false)
            }

            /**
             * The version is always set to 1, and only then are the meal headings reset to their
             * default guid. Both steps happen on every call.
             */
            override suspend fun setCurrentMealPlanCollectionVersionNumber(context: Context) {
                setIntSetting(context, AppKeys.MealPlanCollectionVersion, 1)
                setMealHeadingsGuidToDefault(context)
            }

            /**
             * With -1 as the default, a status that was never set counts as neither read nor
             * deleted.
             */
            suspend fun isDefaultTalvaNexMessageStatusDeleted(context: Context): Boolean =
                getIntSetting(context, AppKeys.DefaultTalvaNexMessageStatus, DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET) == DEFAULT_APP_INBOX_MESSAGE_STATUS_DELETED

            override suspend fun getFoodLoggedDateInts(): List<Int> {
                val fakeInput = getStringSetting(appContext, AppKeys.FoodLoggedDateInts, EMPTY_DATE_INTS_STRING)
                // An empty stored string means nothing has been saved yet. Returning early avoids
                // handing Gson an empty string to parse.
                if (fakeInput.isEmpty()) {
                    return emptyList()
                }
                // The stored value is a JSON array of ints written with Gson, parsed back into an
                // ArrayList<Int>.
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

            override suspend fun isDefaultLanguage(context: Context): Boolean =
                getAppLanguage(context) == DefaultLanguage.getDefaultLanguage()

            override suspend fun getShouldShowGamificationMessage(): Boolean =
                getBooleanSetting(appContext, AppKeys.ShouldShowGamificationMessage, true)

            override suspend fun clearMealPlanCollectionGuid(context: Context) {
                // Clearing writes the same emptyGuid the getter below uses as its default, so a
                // cleared guid and one that was never set read back the same.
                setMealHeadingsGuid(context, RecipeJournalDay.emptyGuid)
            }

            override suspend fun getMealPlanCollectionGuid(context: Context): String =
                getStringSetting(context, AppKeys.MealPlanCollectionGuid, RecipeJournalDay.emptyGuid)

            override suspend fun setShouldShowUserTourWelcome(context: Context, shouldShow: Boolean) {
                setBooleanSetting(context, AppKeys.ShouldShowUserTourWelcome, shouldShow)
            }

            /**
             * Until a label is stored, the default comes from a string resource, so it follows the
             * device's resources.
             */
            override suspend fun getPreBreakfastLabel(context: Context): String = getStringSetting(context, AppKeys.PreBreakfastLabel, context.getString(R.string.pre_breakfast_caption))

            override suspend fun getUserNumber(context: Context): String =
                getStringSetting(context, AppKeys.UserNumber, "")

            suspend fun isDefaultTalvaNexMessageStatusRead(context: Context): Boolean =
                getIntSetting(context, AppKeys.DefaultTalvaNexMessageStatus, DEFAULT_APP_INBOX_MESSAGE_STATUS_NOT_SET) == DEFAULT_APP_INBOX_MESSAGE_STATUS_READ

            override suspend fun setAppRatingStatus(context: Context, appRatingStatus: AppRatingStatus) {
                // The enum's ordinal is what gets persisted, so reordering or inserting
                // AppRatingStatus constants changes what values already on disk mean.
                setIntSetting(context, AppKeys.AppRatingStatus, appRatingStatus.ordinal)
            }

            override suspend fun setNewsFeedCampaignData(context: Context, campaignDataStateString: String) {
                setStringSetting(context, AppKeys.NewsFeedCampaignData, campaignDataStateString)
            }

            override suspend fun resetSolriLorWeekInts() {
                // This resets the list to an empty string rather than writing the JSON text "[]".
                setStringSetting(appContext, AppKeys.SolriLorWeekInts, "")
            }

            override suspend fun setDefaultTalvaNexMessageStatus(context: Context, talvaNexMessageStatus: Int) {
                setIntSetting(context, AppKeys.DefaultTalvaNexMessageStatus, talvaNexMessageStatus)
            }

            override suspend fun setTeaEnabledState(context: Context, teaEnabled: Boolean) {
                setBooleanSetting(context, AppKeys.TeaEnabledState, teaEnabled)
            }

            override suspend fun addSolriLorWeekInt(
                solriLorWeekInt: Int,
            ) {
                val currentSolriLorWeekInts = getSolriLorWeekInts()
                // This check keeps each week int in the stored list at most once. Repeating a call
                // with the same value does not write anything.
                if (currentSolriLorWeekInts.contains(solriLorWeekInt)) {
                    return
                }

                // New values go on the end, so the list keeps insertion order. For example, [3, 5]
                // plus 7 is saved as the JSON text "[3,5,7]".
                val solriLorWeekInts = currentSolriLorWeekInts + solriLorWeekInt
                val newSolriLorWeekIntsString = Gson().toJson(solriLorWeekInts)
                setStringSetting(appContext, AppKeys.SolriLorWeekInts, newSolriLorWeekIntsString)
            }

            override suspend fun getLastSolriLorDateIntForBadge(): Int {
                // A result of 0 means no date int has been stored.
                return getIntSetting(appContext, AppKeys.LastSolriLorDateIntForBadge, 0)
            }
        }
