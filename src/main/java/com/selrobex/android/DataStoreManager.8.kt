package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OrdinalScreenItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.util.Utils
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataStoreManager(private val appContext: Context) : SuspendDataStore {
   init {
      // Each construction passes this new object to the companion's setInstance before any method
      // can run.
      DataStoreManager.Companion.setInstance(this);
   }

   override public suspend fun setGuidForGettingUserBlocksListFromBackend(guid: String) {
      this.setStringSetting(this.appContext, "guid_for_getting_user_blocks_list_from_backend", guid);
   }

   public suspend fun getLastForegroundServerRefreshTime(context: Context): Long {
      return this.getLongSetting(this.appContext, "last_foreground_server_refresh_time", 0L);
   }

   public suspend fun shouldShowDefaultTalvaNexMessage(context: Context): Boolean {
      // The enabled check is only made when the message has not been deleted
      val shouldShow: Boolean = !this.isDefaultTalvaNexMessageStatusDeleted(context) && this.isDefaultTalvaNexMessageEnabled(context);
      // A read or unread status returns true even when the message is deleted or disabled. The
      // deleted and enabled settings are still read first, because shouldShow is computed before
      // this check.
      if (this.isDefaultTalvaNexMessageStatusRead(context)) {
         return true;
      }
      return this.isDefaultTalvaNexMessageStatusUnread(context) || shouldShow;
   }

   override public suspend fun setCustomMealRowInDiaryHidden(context: Context, isHidden: Boolean) {
      this.setBooleanSetting(context, "is_custom_meal_row_in_diary_hidden", isHidden);
   }

   override public suspend fun hasSeenSmartFoodScanToolTip(): Boolean {
      return this.getBooleanSetting(this.appContext, "has_seen_smart_food_scan_tool_tip", false);
   }

   override public suspend fun setBadgeNotificationConsent(shouldShow: Boolean) {
      this.setBooleanSetting(this.appContext, "badge_notification_consent", shouldShow);
   }

   override public suspend fun resetMealPlanBannerDismissCount(context: Context) {
      this.setIntSetting(context, "mealPlanBannerDismissCount", 0);
   }

   override public suspend fun checkIfCurrentRecipeConfirmed(context: Context, id: Long): Boolean {
      // The stored list is read on the IO dispatcher so the calling dispatcher is not blocked.
      val confirmedRecipeIdsString: String = withContext(Dispatchers.IO) {
         loadConfirmedRecipes(context)
      };
      var filesFlag: Boolean = false;
      if (confirmedRecipeIdsString != "") {
         // Confirmed recipe ids are stored as a comma separated list
         for (element in confirmedRecipeIdsString.split(",")) {
            // Any blank or non-numeric entry, such as from "12,,34" or a trailing comma, makes
            // toLong throw. The loop has no early exit, so every id is parsed even after a match.
            if (id == element.toLong()) {
               filesFlag = true;
            }
         }
      }

      return filesFlag;
   }

   override public suspend fun setPromotionInlineFoodDisagreeDate(context: Context) {
      this.setIntSetting(context, "promotionInlineFoodDisagreeDateInt", GeneralUtilsHolder.getGeneralUtils().getScreenDensity());
   }

   override public suspend fun getUserProfileUrl(context: Context): String {
      var profileUrl: String? = this.getStringSetting(context, "user_profile_url", "");
      // A null stored value is normalised so callers always get a non-null string.
      if (profileUrl == null) {
         profileUrl = "";
      }

      return profileUrl;
   }

   override public suspend fun setTrialRemaining(context: Context, trialRemaining: Int) {
      this.setIntSetting(context, "trialRemaining", trialRemaining);
   }

   override public suspend fun setSettingsIsUnderMeTooltipCounter(context: Context, count: Int) {
      this.setIntSetting(context, "settings_is_under_me_tooltip_counter", count);
   }

   override public suspend fun setShouldShowMealPlannerSurvey(context: Context, visible: Boolean) {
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

   override public suspend fun clearCurrentMealPlanCollectionVersionNumber(context: Context): Boolean {
      // A missing setting reads as 0, so this returns true until version 1 is stored.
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

   override public suspend fun setPredictionPremiumInterceptInvitationVisibleDate(context: Context) {
      val calendar: Calendar = Calendar.getInstance();
      val visibleDate: Long = calendar.getTimeInMillis();
      this.setLongSetting(context, "prediction_premium_intercept_invitation_visible_date_in_millis", visibleDate);
   }

   override public suspend fun setWizardType(context: Context, screenItemOrdinal: OrdinalScreenItem) {
      // Only the enum ordinal is stored, so reordering or inserting constants changes what already
      // saved values mean.
      this.setIntSetting(context, "wizardType", screenItemOrdinal.ordinal);
   }

   override public suspend fun getUserPrivacySettingsCommentCount(context: Context): Int {
      return this.getIntSetting(context, "userPrivacySettingsCommentCount", 0);
   }

   override public suspend fun fetchDrinkSize(context: Context): Int {
      val noDrinkSelection: Int = this.getWaterIntakeHelper(context).fetchDefaultDrinkSize();
      // The default drink size applies only while no drink_size value has been saved.
      return this.getIntSetting(context, "drink_size", noDrinkSelection);
   }

   public suspend fun getLastTimeSearchCacheFlushed(context: Context): Long {
      return this.getLongSetting(context, "last_time_search_cache_flushed", 0L);
   }

   public suspend fun shouldShowPremiumNewSuffix(context: Context): Boolean {
      try {
         val currentTime: Long = Utils.getTodayCalendar().getTimeInMillis();
         // A missing first-seen time becomes 0, so the difference is huge and the result is false.
         // A non-numeric stored value throws and is caught below, also giving false.
         val firstSeenTime: Long = this.getPremiumNewSuffixFirstSeenTime(context)?.toLong() ?: 0L;
         // Shown for two weeks after it was first seen
         return currentTime - firstSeenTime <= 1209600000L;
      } catch (e: java.lang.Exception) {
         return false;
      }
   }
}
