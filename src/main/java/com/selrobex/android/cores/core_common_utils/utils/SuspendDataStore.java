/*
 * Declares a coroutine-style store of app settings and flags. Its operations read, write, reset,
 * increment or record stored values for markets and language, meal labels, consents, reminders,
 * streaks, weigh-ins, surveys, bookmarks, caches and sync state, and it adds the initialize,
 * persist and onActivityCreated hooks. Writers and readers are separate methods and often use
 * different types: setDarkThemeSettings takes an ActionItem, while getDarkThemeSettings resumes
 * with DarkThemeSettings. Some overloads take no value at all, so the implementation picks the
 * value it writes. The only code here is the getPedometerLastSyncDateInt default, which forwards
 * to getThirdPartyNonFitbitLinkingDate, and the four DefaultImpls bridges, which null out omitted
 * Kotlin default arguments before calling the matching interface method.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import app.checkin.CheckInState;
import com.selrobex.android.MealPlanBottomSheetDataList;
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus;
import com.selrobex.android.cores.core_common_utils.abstract_entity.Counter;
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityEditor;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore;
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure;
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource;
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedList;
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider;
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable;
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption;
import com.selrobex.android.cores.core_entity.domain.BottomNavTab;
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure;
import com.selrobex.android.cores.core_entity.domain.JournalColumn;
import com.selrobex.android.cores.core_entity.domain.MealType;
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration.FlowVariant;
import com.selrobex.android.cores.core_entity.domain.OutageInfo;
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake;
import com.selrobex.android.cores.core_entity.domain.UserAttributes;
import consents.UserConsents;
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay;
import com.selrobex.android.cores.core_entity.domain.WeightSharing;
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings;
import com.selrobex.android.cores.core_entity.enums.ScopeType;
import com.selrobex.android.cores.core_entity.model.GoogleHealthConnectPermissionsCounter;
import com.selrobex.android.cores.core_entity.model.KeyValueItem;
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences;
import com.selrobex.android.ui.app_language.model.AppLanguage;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method follows the Kotlin suspend convention. The last parameter is the caller's
 * Continuation, and the returned Object is either the finished result or the coroutine suspension
 * marker.
 */
public interface SuspendDataStore {
    /**
     * Resumes with a TabDescriptor, the same type setMealPlansHomeLastSelectedTab accepts.
     * setMealPlansHomeTab also writes a tab but takes none as a parameter, so the value it writes
     * is chosen inside the implementation.
     */
    Object getMealPlansHomeLastSelectedTab(Context context, Continuation<? super TabDescriptor> continuation);

    Object getLastSfsUpsellShownDay(Context context, Continuation<? super Long> continuation);

    /**
     * The reader resumes with DarkThemeSettings, but setDarkThemeSettings takes an ActionItem. The
     * signatures do not bind the two types, so changing one does not force a change to the other.
     */
    Object getDarkThemeSettings(Context context, Continuation<? super DarkThemeSettings> continuation);

    /**
     * Takes neither a Context nor a value, so it can only record one fixed state. hasSeenSaToolTip
     * is the Boolean query declared under the same name stem, and it also needs no Context.
     */
    Object setHasSeenSaToolTip(Continuation<? super Unit> continuation);

    Object resetPreference(Context context, Continuation<? super Unit> continuation);

    Object clearUserFlag(Context context, Continuation<? super Unit> continuation);

    /**
     * Writes through an OrdinalLeanPlumItem, while getRdiGoalValue resumes with
     * RecommendedDailyIntake.RDIGoal. The signatures alone do not tie these two types together.
     */
    Object setRdiGoalValue(Context context, OrdinalLeanPlumItem model, Continuation<? super Unit> continuation);

    Object setMarketingAttributeTrackingFlag(Context context, Continuation<? super Unit> continuation);

    Object shouldDisplayStreakInDiary(Continuation<? super Boolean> continuation);

    /**
     * User ids go into the retry list as primitive longs, through this method and
     * addToRetryToBlockUsersList. getRetryToBlockUsersList resumes with a List<String>, so a
     * reader comparing against a long id must parse or format one side first. None of the
     * retry-list methods takes a Context.
     */
    Object removeFromRetryToBlockUsersList(long userId, Continuation<? super Unit> continuation);

    Object isActivitySourceSeededAfterSignIn(Context context, Continuation<? super Boolean> continuation);

    Object clearSavedState(Context context, Continuation<? super Unit> continuation);

    Object isSupperEnabled(Context context, Continuation<? super Boolean> continuation);

    Object setElevensesLabel(Context context, String label, Continuation<? super Unit> continuation);

    Object resetUserTourFlag(Context context, Continuation<? super Unit> continuation);

    Object resetCustomerResearchAskedCount(Context context, Continuation<? super Unit> continuation);

    /**
     * The increase methods for the support, share-photo and comment counts take no step size, so
     * the increment is fixed by the implementation. Of these three counts, only share-photo also
     * has a setter that takes an explicit int. resetAllUserPrivacySettingsCount takes no selector.
     */
    Object increaseUserPrivacySettingsSupportCount(Context context, Continuation<? super Unit> continuation);

    /**
     * Both Integer parameters are boxed references and can arrive as null.
     * setFoodStreakCounterInfo$default in DefaultImpls substitutes null for either one when a
     * Kotlin caller omits it, so implementations must accept null in both positions. The overload
     * taking a StreakGoalOption has no such bridge.
     */
    Object setFoodStreakCounterInfo(Integer streakUpdatedDateInt, Integer streakCount, Continuation<? super Unit> continuation);

    Object getNewsFeedCampaignData(Context context, Continuation<? super String> continuation);

    Object getCtaConfirmRecord(Context context, Continuation<? super String> continuation);

    Object resetUserAttributes(Context context, Continuation<? super Unit> continuation);

    Object getAllergensConfirmedForOneFood(Context context, Continuation<? super String> continuation);

    Object setTermsConsentTimestamp(Context context, Continuation<? super Unit> continuation);

    Object setHasRespondedToNotificationPermissionRequest(boolean hasResponded, Continuation<? super Unit> continuation);

    Object isPredictedGoalDateRdiSavePending(Context context, Continuation<? super Boolean> continuation);

    Object setFoodJournalViewChoice(Context context, FoodJournalViewType type, Continuation<? super Unit> continuation);

    Object hasLocalBlockedUsersListUploaded(Continuation<? super Boolean> continuation);

    Object setPremiumInfo(Context context, String value, Continuation<? super Unit> continuation);

    Object setConsentedPrivacyForSmartAssistant(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getRdiGoalValue(Context context, Continuation<? super RecommendedDailyIntake.RDIGoal> continuation);

    Object removeImageComment(Context context, String imageKey, Continuation<? super Unit> continuation);

    Object setDarkThemeSettings(Context context, ActionItem item, Continuation<? super Unit> continuation);

    Object getShouldShowHeroNutrientSurvey(Context context, Continuation<? super Boolean> continuation);

    Object getProfessionalCampaignData(Context context, Continuation<? super String> continuation);

    Object getCurrentUserImageUrl(Context context, Continuation<? super String> continuation);

    /**
     * The read side is a Set<Long>, so a bookmarked id can appear at most once there.
     * setGuidedCourseBookmarks, by contrast, accepts a List<Long> that may hold repeats.
     */
    Object getGuidedCourseBookmarks(Context context, Continuation<? super Set<Long>> continuation);

    Object clearUserSettingsUserConsent(Context context, Continuation<? super Unit> continuation);

    Object setAiAssistantUsedCount(int count, Continuation<? super Unit> continuation);

    Object getPremiumInfo(Context context, Continuation<? super String> continuation);

    Object resetStreakType(Continuation<? super Unit> continuation);

    Object setBulkUpdateMismatchGuid(Context context, boolean value, Continuation<? super Unit> continuation);

    /**
     * Takes no amount, so the size of the step lives in the implementation.
     * setFoodLogCountForReminderOptIn likewise takes no value, getFoodLogCountReminderOptIn
     * resumes with an Integer, and clearFoodLogCountReminderOptIn needs no Context.
     */
    Object decrementFoodLogCountForReminderOptIn(Context context, Continuation<? super Unit> continuation);

    /**
     * lessons and lessonToAdd are both references, and setLessonProgress$default passes null for
     * whichever a Kotlin caller leaves out, so implementations must handle null lists and ids.
     * getLessonProgress resumes with a Set<Long>, so an id given in both lessons and lessonToAdd
     * can show up only once when read back.
     */
    Object setLessonProgress(Context context, List<Long> lessons, Long lessonToAdd, Continuation<? super Unit> continuation);

    Object getTeaLabel(Context context, Continuation<? super String> continuation);

    /**
     * Writes a Counter, but getGoogleHealthConnectPermissionsCounter resumes with a
     * GoogleHealthConnectPermissionsCounter. The write and read types are declared independently.
     */
    Object setGoogleHealthConnectPermissionsCounter(Context context, Counter counter, Continuation<? super Unit> continuation);

    Object getLearningCentreUserProgressGuid(Continuation<? super String> continuation);

    Object setSecondBreakfastLabel(Context context, String value, Continuation<? super Unit> continuation);

    Object getUserType(Context context, Continuation<? super String> continuation);

    Object setPreferenceFlag(boolean value, Continuation<? super Unit> continuation);

    Object resetFlag(Context context, Continuation<? super Unit> continuation);

    /**
     * getPedometerLastSyncDateInt is a default method that forwards here. Changing or overriding
     * this method therefore also changes the pedometer sync date reported by every implementation
     * that keeps that default.
     */
    Object getThirdPartyNonFitbitLinkingDate(Context context, Continuation<? super Integer> continuation);

    // The pedometer's last sync date is the third-party linking date that the tracker reads start from.
    default Object getPedometerLastSyncDateInt(Context context, Continuation<? super Integer> continuation) {
        // The caller's continuation is handed straight to the delegate. Whatever the delegate
        // returns, either a finished Integer or the suspension marker, becomes this call's result
        // without an extra coroutine frame.
        return getThirdPartyNonFitbitLinkingDate(context, continuation);
    }

    Object getShouldDisplayWeAreUnderOutageInfo(Context context, Continuation<? super Boolean> continuation);

    /**
     * Takes a String rather than a boolean despite the should prefix. getShouldShowBadgeDialog
     * also resumes with a String, and neither method takes a Context.
     */
    Object setShouldShowBadgeDialog(String shouldShowBadgeDialog, Continuation<? super Unit> continuation);

    /** The name of the badge that was earned and not shown yet; empty when there is none. */
    Object getShouldShowBadgeDialog(Continuation<? super String> continuation);

    /**
     * This overload takes no dateInt, so the implementation chooses which day it records. The int
     * overload further down takes the day explicitly, and getUserAttributesLastSyncDateInt resumes
     * with an Integer.
     */
    Object setUserAttributesLastSyncDateInt(Context context, Continuation<? super Unit> continuation);

    Object getWidgetDate(Context context, Continuation<? super Integer> continuation);

    Object setSupperEnabledState(Context context, boolean supperEnabledState, Continuation<? super Unit> continuation);

    Object setUserPrivacySettingsDisagreeDate(Context context, Continuation<? super Unit> continuation);

    Object setPredictionPremiumInterceptInvitationVisibleCount(Context context, Continuation<? super Unit> continuation);

    Object setDailyWaterGoal(Context context, int goal, Continuation<? super Unit> continuation);

    Object isCurrentHeroNutrientCalssifiedAsEnegry(Context context, Continuation<? super Boolean> continuation);

    Object getCurrentAppLanguage(Context context, Continuation<? super AppLanguage> continuation);

    Object setLastNpsSurveyPresentationTime(Context context, long time, Continuation<? super Unit> continuation);

    Object getPredictedGoalDateRdi(Context context, Continuation<? super Integer> continuation);

    Object getLastTimeFetchedAllergenList(Context context, Continuation<? super Long> continuation);

    Object clearRdiLastHeightMeasure(Context context, Continuation<? super Unit> continuation);

    Object tryToMarkPremiumNewSuffixFirstTimeLaunched(Context context, Continuation<? super Unit> continuation);

    Object setHasExecutedOneTimeCollapseCarouselOperation(boolean has, Continuation<? super Unit> continuation);

    /**
     * Like clearRecipeCache, and unlike the other clear methods here, which resume with Unit, this
     * one resumes with a Boolean. It also takes isForCarouselConfigurationUpdate, so callers get
     * an outcome they can branch on.
     */
    Object clearCurrentNotificationNewFeatureVersionNumber(Context context, boolean isForCarouselConfigurationUpdate, Continuation<? super Boolean> continuation);

    Object resetTimestamp(Context context, Continuation<? super Unit> continuation);

    /**
     * Takes no count, so the remaining-trial value it writes comes from the implementation. The
     * overload taking an int lets the caller supply it, and getTrialRemaining resumes with an
     * Integer.
     */
    Object setTrialRemaining(Context context, Continuation<? super Unit> continuation);

    Object getLastNpsSurveyPresentationTime(Context context, Continuation<? super Long> continuation);

    Object getLastFoodJournalPagerTabIndex(Context context, Continuation<? super Integer> continuation);

    Object clearFailedRetryUploadToBlockList(Continuation<? super Unit> continuation);

    Object setHasSetPrePopulatedReminders(Context context, Continuation<? super Unit> continuation);

    /**
     * Market writes come in three shapes: this one takes a CodedItem, setMarketCode takes a plain
     * String, and updateMarket takes an accountKey. getMarketCode and getLocaleMarketCode both
     * resume with Strings.
     */
    Object setMarket(Context context, CodedItem marketItem, Continuation<? super Unit> continuation);

    Object getSmartFoodScanTimeOutSecondsFromRemoteConfig(Continuation<? super Integer> continuation);

    Object getLocaleMarketCode(Context context, Continuation<? super String> continuation);

    Object setNotificationNewFeatureViewed(Context context, boolean value, Continuation<? super Unit> continuation);

    Object isLearningCentreEnabledLanguage(Context context, Continuation<? super Boolean> continuation);

    Object getCustomerResearchOptIn(Context context, Continuation<? super Boolean> continuation);

    Object getBulkUpdateReceivedFailedEntries(Context context, Continuation<? super Boolean> continuation);

    Object setBulkUpdateReceivedFailedEntries(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setWeighInAccount(Context context, String value, Continuation<? super Unit> continuation);

    Object setShouldDecrementCustomerResearchAskedCount(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setPresentedUpdateVersion(Context context, int value, Continuation<? super Unit> continuation);

    Object isKilojoules(Context context, Continuation<? super Boolean> continuation);

    /**
     * isDefaultMarket, isGermany, isEU, isUS, isCanada, isUSOrCanada, isRussia and
     * isRecipeSearchEnabledMarket each take only a Context and resume with a Boolean. None of them
     * accepts a market code from the caller, so each one decides against the implementation's own
     * market source.
     */
    Object isDefaultMarket(Context context, Continuation<? super Boolean> continuation);

    /** True when the stored market code is Germany's ("DE"). */
    Object isGermany(Context context, Continuation<? super Boolean> continuation);

    Object setDefaultAppInboxMessageTimeStamp(Context context, long value, Continuation<? super Unit> continuation);

    Object setHasFiredFirstCommunityPageEvent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setNeedToUploadMarketingAttributeTracking(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setPredictedGoalDateData(Context context, String value, Continuation<? super Unit> continuation);

    Object setScopeFeatured(Context context, Continuation<? super Unit> continuation);

    Object getLessonProgress(Context context, Continuation<? super Set<Long>> continuation);

    Object setHasSeenWeighInReminderBanner(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setUserPrivacySettingsSharePhotoCount(Context context, int photoCount, Continuation<? super Unit> continuation);

    /**
     * This int overload sits beside a setActivitySource overload that takes no value.
     * getActivitySource resumes with an IActivitySource rather than an int, so any mapping between
     * the two happens behind the interface.
     */
    Object setActivitySource(Context context, int value, Continuation<? super Unit> continuation);

    Object setMealHeadingsGuid(Context context, String value, Continuation<? super Unit> continuation);

    Object getHasShownRemindersOptIn(Continuation<? super Boolean> continuation);

    Object setTeaLabel(Context context, String value, Continuation<? super Unit> continuation);

    Object getMealPlanBannerDismissCount(Context context, Continuation<? super Integer> continuation);

    Object setFoodLogCountForReminderOptIn(Context context, Continuation<? super Unit> continuation);

    /**
     * Writes a NavScreenInfo, while getBottomNavigationLastSelectedTab resumes with a
     * BottomNavTab. setDefaultBottomNavTab takes no tab at all, so the default tab is chosen by
     * the implementation.
     */
    Object setBottomNavigationLastTabId(Context context, NavScreenInfo navScreenInfo, Continuation<? super Unit> continuation);

    Object setHasFiredFirstReportsPageEvent(Context context, boolean hasFired, Continuation<? super Unit> continuation);

    Object increaseUserPrivacySettingsSharePhotoCount(Context context, Continuation<? super Unit> continuation);

    Object setUserAttributesLastSyncDateInt(Context context, int dateInt, Continuation<? super Unit> continuation);

    Object getLastNotificationRefreshTime(Context context, Continuation<? super Long> continuation);

    Object clearHasSeenOpenSettingsForActivity(Context context, Continuation<? super Unit> continuation);

    Object setCurrentMealPlanCollectionVersionNumber(Context context, Continuation<? super Unit> continuation);

    /**
     * Resumes with a List<Integer> and needs no Context. setFoodLoggedDateInts accepts a List<?>,
     * so the compiler does not check the element type on the write side, and a list of anything
     * can be passed.
     */
    Object getFoodLoggedDateInts(Continuation<? super List<Integer>> continuation);

    Object setNeedToShowMealPlanBanner(Context context, boolean needToShowMealPlanBanner, Continuation<? super Unit> continuation);

    Object setRatingViewCount(Context context, int viewCount, Continuation<? super Unit> continuation);

    Object isDefaultLanguage(Context context, Continuation<? super Boolean> continuation);

    Object getShouldShowGamificationMessage(Continuation<? super Boolean> continuation);

    Object clearMealPlanCollectionGuid(Context context, Continuation<? super Unit> continuation);

    Object getMealPlanCollectionGuid(Context context, Continuation<? super String> continuation);

    Object setShouldShowUserTourWelcome(Context context, boolean shouldShow, Continuation<? super Unit> continuation);

    Object getPreBreakfastLabel(Context context, Continuation<? super String> continuation);

    Object getUserNumber(Context context, Continuation<? super String> continuation);

    Object setAppRatingStatus(Context context, AppRatingStatus appRatingStatus, Continuation<? super Unit> continuation);

    Object setNewsFeedCampaignData(Context context, String campaignDataStateString, Continuation<? super Unit> continuation);

    Object resetWeighInWeekInts(Continuation<? super Unit> continuation);

    Object setDefaultAppInboxMessageStatus(Context context, int appInboxMessageStatus, Continuation<? super Unit> continuation);

    Object setTeaEnabledState(Context context, boolean teaEnabled, Continuation<? super Unit> continuation);

    /**
     * Takes a primitive int and no Context. hasWeighedInThisWeek takes no week argument, so the
     * current week it checks against is determined inside the implementation, not by the caller.
     */
    Object addWeighInWeekInt(int weighInWeekInt, Continuation<? super Unit> continuation);

    Object getLastWeighInDateIntForBadge(Continuation<? super Integer> continuation);

    Object setLastTimeFetchedAllergenList(Context context, long newValue, Continuation<? super Unit> continuation);

    /**
     * The setter and getRdiLastWeightMeasure share the WeightMeasure type. setWeightMeasure and
     * getWidgetWeightMeasure use the same type under different names, so they are separate
     * operations as far as the signatures show.
     */
    Object setRdiLastWeightMeasure(Context context, WeightMeasure value, Continuation<? super Unit> continuation);

    /**
     * The recipe id goes in as a long, but the records come back only as Strings, from
     * getCtaConfirmRecord and getCtaConfirmedForOneFood. Callers parse any structure they need
     * from that text.
     */
    Object recordIfCtaConfirmed(Context context, long recipeId, Continuation<? super Unit> continuation);

    Object fetchCachedWaterGoal(Context context, Continuation<? super Integer> continuation);

    Object resetBulkUpdateMismatchGuid(Context context, Continuation<? super Unit> continuation);

    Object setUserIdentifiedInRudderstack(Context context, boolean value, Continuation<? super Unit> continuation);

    Object clearRecipeCache(Context context, Continuation<? super Boolean> continuation);

    Object getElevensesLabel(Context context, Continuation<? super String> continuation);

    Object hasSetPrePopulatedReminders(Context context, Continuation<? super Boolean> continuation);

    Object setAfternoonTeaEnabledState(Context context, boolean isOn, Continuation<? super Unit> continuation);

    Object resetBarcodeVerifyPromptTimestamp(Context context, Continuation<? super Unit> continuation);

    Object setTermsConsent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object isWaterTrackerOn(Context context, Continuation<? super Boolean> continuation);

    Object resetDefaultAppInboxMessageTimeStamp(Context context, Continuation<? super Unit> continuation);

    Object getExerciseAddTabIndex(Context context, Continuation<? super Integer> continuation);

    Object getTermsConsent(Context context, Continuation<? super Boolean> continuation);

    Object setGuestUserSigningUp(Context context, boolean value, Continuation<? super Unit> continuation);

    Object hasFiredFirstDiaryPageEvent(Context context, Continuation<? super Boolean> continuation);

    Object shouldPrepareRoutineAutocompleteCacheCleaning(Context context, Continuation<? super Boolean> continuation);

    Object setLastSfsUpsellShownDay(Context context, long value, Continuation<? super Unit> continuation);

    /**
     * Takes the food id as a primitive long and resumes with a Boolean.
     * recordIfFoodsAllergensConfirmed uses the same long foodId on the write side, while
     * getAllergensConfirmedForOneFood and getAllergensConfirmRecord resume with Strings.
     */
    Object checkIfCurrentFoodAllergensConfirmed(Context context, long foodId, Continuation<? super Boolean> continuation);

    /**
     * Writes and reads share the UserConsents type, through this method and
     * getUserSettingsUserConsent. clearUserSettingsUserConsent takes no value.
     */
    Object setUserConsents(Context context, UserConsents userConsents, Continuation<? super Unit> continuation);

    Object needToSyncOldMarketCodeToServer(Context context, Continuation<? super Boolean> continuation);

    Object markMigrationCompleted(Context context, Continuation<? super Unit> continuation);

    Object getImageComment(Context context, String key, Continuation<? super KeyValueItem> continuation);

    Object setFirstLaunchDateInt(Context context, int value, Continuation<? super Unit> continuation);

    Object getMarketingConsent(Context context, Continuation<? super Boolean> continuation);

    Object setLastWeighInDateIntForBadge(int value, Continuation<? super Unit> continuation);

    Object getBadgeNotificationConsent(Continuation<? super Boolean> continuation);

    Object setRecipeVersion(Context context, Continuation<? super Unit> continuation);

    Object setAppsAndDevicesFeedbackSubmitted(Context context, Continuation<? super Unit> continuation);

    Object getSnackEnabledState(Context context, Continuation<? super Boolean> continuation);

    Object getGoogleHealthConnectPermissionsCounter(Context context, Continuation<? super GoogleHealthConnectPermissionsCounter> continuation);

    Object setFjAddFoodTabIndex(Context context, int value, Continuation<? super Unit> continuation);

    Object clearRecommendedDailyIntake(Context context, Continuation<? super Unit> continuation);

    Object getLastRatingStatus(Context context, Continuation<? super AppRatingStatus> continuation);

    Object getUserSettingsMarketingAttributeTracking(Context context, Continuation<? super Boolean> continuation);

    /**
     * This reader needs a Context, but setReportedNewsFeedUserIds and getSupportedUserIds take
     * none, and addReportedNewsFeedUserId needs one again. Callers must follow each signature
     * rather than assume one Context rule for the whole group.
     */
    Object getReportedNewsFeedUserIds(Context context, Continuation<? super List<Long>> continuation);

    Object getEnergyMeasure(Context context, Continuation<? super EnergyMeasure> continuation);

    Object isEU(Context context, Continuation<? super Boolean> continuation);

    Object setPremiumTabTooltipDismissCount(Context context, Continuation<? super Unit> continuation);

    Object setSupperLabel(Context context, String value, Continuation<? super Unit> continuation);

    Object setSnackEnabledState(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setUserStatCacheTime(Context context, long time, Continuation<? super Unit> continuation);

    /**
     * kotlin.Pair is read from Java through getFirst and getSecond. Here first holds the Integer
     * and second the Boolean. The setter below takes the same Pair<Integer, Boolean> shape.
     */
    Object getUnreadMessageShowMeBadgePair(Context context, Continuation<? super Pair<Integer, Boolean>> continuation);

    Object setUnreadMessageShowMeBadgePair(Context context, Pair<Integer, Boolean> pair, Continuation<? super Unit> continuation);

    Object setShouldBlockUserOnLeanPlum(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getHasFiredFirstReportsPageEvent(Context context, Continuation<? super Boolean> continuation);

    Object getSecondBreakfastState(Context context, Continuation<? super Boolean> continuation);

    Object setUserSettingsMarketingAttributeTracking(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getElevensesEnabledState(Context context, Continuation<? super Boolean> continuation);

    Object clearPremiumSurveysData(Context context, Continuation<? super Unit> continuation);

    Object getLastWidgetRefreshTime(Context context, Continuation<? super Long> continuation);

    Object getNotificationNewFeatureViewed(Context context, Continuation<? super Boolean> continuation);

    Object setShowReminderPromotionInlineViewFood(Context context, Continuation<? super Unit> continuation);

    Object setSavedFallbackVoiceRecognizer(Context context, String recognizer, Continuation<? super Unit> continuation);

    Object setHaveCanceledWeightEmailReminder(Context context, Continuation<? super Unit> continuation);

    Object setExerciseAddTabIndex(Context context, int index, Continuation<? super Unit> continuation);

    Object isNeedToUploadMarketingAttributeTracking(Context context, Continuation<? super Boolean> continuation);

    Object isHaveCanceledWeightEmailReminder(Context context, Continuation<? super Boolean> continuation);

    Object isClickDontAllowNotificationInOnboarding(Continuation<? super Boolean> continuation);

    /**
     * Resumes with RecommendedDailyIntake.RDIActivityLevel, while setCurrentActivityLevel takes a
     * LeanPlumIdentifiable. The two types are not linked by these signatures.
     */
    Object getCurrentActivityLevel(Context context, Continuation<? super RecommendedDailyIntake.RDIActivityLevel> continuation);

    Object hasReachedPremiumTab(Context context, Continuation<? super Boolean> continuation);

    Object setFirstMealPlanDayDialogMap(Context context, Continuation<? super Unit> continuation);

    Object getWeighInTotal(Continuation<? super Integer> continuation);

    Object isRecipeSearchEnabledMarket(Context context, Continuation<? super Boolean> continuation);

    Object getActivitySource(Context context, Continuation<? super IActivitySource> continuation);

    Object setLastUpdateJson(Context context, String json, Continuation<? super Unit> continuation);

    Object getLessonBookmarks(Context context, Continuation<? super Set<Long>> continuation);

    Object clearPendingFlag(Context context, Continuation<? super Unit> continuation);

    Object resetMealTypes(Context context, Continuation<? super Unit> continuation);

    Object resetFlagToFalse(Context context, Continuation<? super Unit> continuation);

    Object setActivitySourceSeededAfterSignIn(Context context, boolean seeded, Continuation<? super Unit> continuation);

    Object isCustomMealRowInDiaryHidden(Context context, Continuation<? super Boolean> continuation);

    Object shouldShowUpdatePrompt(Context context, Continuation<? super Boolean> continuation);

    Object getFoodBadgeTotal(Continuation<? super Integer> continuation);

    Object getTrialRemaining(Context context, Continuation<? super Integer> continuation);

    Object getFoodLogCountReminderOptIn(Context context, Continuation<? super Integer> continuation);

    Object setSecondBreakfastState(Context context, boolean state, Continuation<? super Unit> continuation);

    Object setWeighInTotal(int total, Continuation<? super Unit> continuation);

    Object clearFoodLogCountReminderOptIn(Continuation<? super Unit> continuation);

    Object hasFiredFirstMyWeightPageEvent(Context context, Continuation<? super Boolean> continuation);

    Object setShouldDisplayPlannedOutageInfo(Context context, boolean display, Continuation<? super Unit> continuation);

    Object setShouldShowUpdatePrompt(Context context, boolean show, Continuation<? super Unit> continuation);

    Object setHasShownRemindersOptIn(boolean shown, Continuation<? super Unit> continuation);

    Object setHasDismissedRedDotInMeTab(boolean dismissed, Continuation<? super Unit> continuation);

    Object getUserPrivacySettingsSupportCount(Context context, Continuation<? super Integer> continuation);

    Object getTermsConsentTimestamp(Context context, Continuation<? super String> continuation);

    Object setLastAppVersionName(Context context, String name, Continuation<? super Unit> continuation);

    Object getHasClickedMeScreenReminderBanner(Continuation<? super Boolean> continuation);

    Object setReportedNewsFeedToItemId(Context context, Continuation<? super Unit> continuation);

    Object setLastNotificationRefreshTime(Context context, Continuation<? super Unit> continuation);

    Object resetBulkUpdateReceivedFailedEntries(Context context, Continuation<? super Unit> continuation);

    /**
     * Neither the getter nor setCalorieTargetGoalWeightGrams takes a Context. The setter takes a
     * primitive int, so the value written can never be null.
     */
    Object getCalorieTargetGoalWeightGrams(Continuation<? super Integer> continuation);

    Object setCalorieTargetGoalWeightGrams(int grams, Continuation<? super Unit> continuation);

    /**
     * Resumes with a ScopeType, while setNewCommunityPageLastFilterIndex writes a CustomOrdinal
     * under a different name stem. The read and write types are independent.
     */
    Object getCommunityLastFilterIndex(Context context, Continuation<? super ScopeType> continuation);

    Object setHasSetPrePopulatedPremiumRelatedReminders(Context context, Continuation<? super Unit> continuation);

    Object setHasFiredFirstRemindersPageEvent(Context context, boolean fired, Continuation<? super Unit> continuation);

    Object getCheckInState(Continuation<? super CheckInState> continuation);

    Object setTotalLaunchCount(Context context, int launchCount, Continuation<? super Unit> continuation);

    Object setGoogleHealthResyncDialogShown(Context context, boolean shown, Continuation<? super Unit> continuation);

    /**
     * Writes an OrdinalStringable, while getEnergyMeasure resumes with an EnergyMeasure.
     * setUseMetric and isKilojoules declare a separate Boolean path over energy units, and
     * setUseMetric needs no Context.
     */
    Object setEnergyMeasure(Context context, OrdinalStringable energyMeasure, Continuation<? super Unit> continuation);

    Object getShouldShowMealPlannerSurvey(Context context, Continuation<? super Boolean> continuation);

    Object setTourFlags(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getUserPrivacySettingsDisagreeDate(Context context, Continuation<? super Integer> continuation);

    /**
     * Takes the presence flag and the comment text as two separate arguments. getImageComment
     * resumes with a single KeyValueItem instead, and removeImageComment takes only a String key.
     */
    Object setImageComment(Context context, String photoId, boolean hasComment, String comment, Continuation<? super Unit> continuation);

    Object getFoodImageCaptureSave(Context context, Continuation<? super Boolean> continuation);

    Object setFoodImageCaptureSave(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setRatingLastDateInt(Context context, int value, Continuation<? super Unit> continuation);

    Object addReportedNewsFeedUserId(Context context, long userId, Continuation<? super Unit> continuation);

    Object isUSOrCanada(Context context, Continuation<? super Boolean> continuation);

    Object checkDTOFoodDietaryPreferences(Context context, Continuation<? super DTOFoodDietaryPreferences> continuation);

    Object getPredictedGoalDateData(Context context, Continuation<? super String> continuation);

    /**
     * Takes no time value, so the implementation supplies the timestamp. The overload further down
     * takes an explicit long, and getLastWidgetRefreshTime resumes with a Long.
     */
    Object setLastWidgetRefreshTime(Context context, Continuation<? super Unit> continuation);

    Object setLastForegroundServerRefreshTime(Context context, long time, Continuation<? super Unit> continuation);

    Object getAfternoonTeaEnabledState(Context context, Continuation<? super Boolean> continuation);

    Object clearStoredFlag(Context context, Continuation<? super Unit> continuation);

    Object isCanada(Context context, Continuation<? super Boolean> continuation);

    Object clearWaterUnits(Context context, Continuation<? super Unit> continuation);

    Object resetCustomerResearchAskedCount2(Context context, Continuation<? super Unit> continuation);

    Object getTotalLaunchCount(Context context, Continuation<? super Integer> continuation);

    Object getCtaConfirmedForOneFood(Context context, Continuation<? super String> continuation);

    Object getPresentedUpdateVersion(Context context, Continuation<? super Integer> continuation);

    Object resetPairPreference(Context context, Continuation<? super Unit> continuation);

    /**
     * Writes an IMealType, but getExpandedMealType resumes with a MealType. The signatures do not
     * tie the two types together.
     */
    Object setExpandedMealType(Context context, IMealType mealType, Continuation<? super Unit> continuation);

    Object setNewsFeedCurrentUserId(Context context, long userId, Continuation<? super Unit> continuation);

    Object setIsFromRegistering(Context context, boolean isFromRegistering, Continuation<? super Unit> continuation);

    Object clearPremiumInfo(Context context, Continuation<? super Unit> continuation);

    /**
     * Takes an EntityStore, while getFirstMealPlanDayDialogDataList resumes with a
     * MealPlanBottomSheetDataList. setFirstMealPlanDayDialogMap and
     * setLastMealPlanDayDialogDataList are separate writers with their own signatures.
     */
    Object setFirstMealPlanDayDialogDataList(Context context, EntityStore entityStore, Continuation<? super Unit> continuation);

    /**
     * Takes a primitive int and no Context. getReminderDotHandedBackAt resumes with an Integer and
     * also needs no Context.
     */
    Object setReminderDotHandedBackAt(int value, Continuation<? super Unit> continuation);

    Object shouldFetchInstallReferrer(Context context, Continuation<? super Boolean> continuation);

    Object isBetaTester(Context context, Continuation<? super Boolean> continuation);

    Object getDefaultAppInboxMessageTimeStamp(Context context, Continuation<? super Long> continuation);

    Object setUserProfileUrl(Context context, String url, Continuation<? super Unit> continuation);

    Object clearDefaultAppInboxMessageStatus(Context context, Continuation<? super Unit> continuation);

    Object addToRetryToBlockUsersList(long userId, Continuation<? super Unit> continuation);

    Object setIsWritingToGoogleHealthConnectEnabled(Context context, boolean enabled, Continuation<? super Unit> continuation);

    Object setFoodLoggedDateInts(List<?> list, Continuation<? super Unit> continuation);

    Object shouldShowRuConnectionIssueMessageV2(Context context, Continuation<? super Boolean> continuation);

    Object setMealPlanBannerDismissDateInt(Context context, Continuation<? super Unit> continuation);

    Object getWidgetWeightMeasure(Context context, Continuation<? super WeightMeasure> continuation);

    Object setReportedNewsFeedUserIds(List<Long> list, Continuation<? super Unit> continuation);

    Object hasSeenSaToolTip(Continuation<? super Boolean> continuation);

    Object getSupperLabel(Context context, Continuation<? super String> continuation);

    Object resetAllUserPrivacySettingsCount(Context context, Continuation<? super Unit> continuation);

    Object isRussia(Context context, Continuation<? super Boolean> continuation);

    Object setHasFiredFirstMePageEvent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object hasDismissedRedDotInMeTab(Continuation<? super Boolean> continuation);

    Object setMealPlanCollectionGuid(Context context, String value, Continuation<? super Unit> continuation);

    /**
     * The last weigh-in dateInt is written here and read by getLastWeighInDateInt, neither with a
     * Context. The badge variant, setLastWeighInDateIntForBadge with
     * getLastWeighInDateIntForBadge, has its own pair of methods.
     */
    Object setLastWeighInDateInt(int value, Continuation<? super Unit> continuation);

    Object getUserSettingsUserConsent(Context context, Continuation<? super UserConsents> continuation);

    Object isFromLogin(Context context, Continuation<? super Boolean> continuation);

    Object setHasSeenOpenSettingsForActivity(Context context, Continuation<? super Unit> continuation);

    Object checkStoredAllergenList(Context context, Continuation<? super Unit> continuation);

    /**
     * Takes the market code as an argument rather than reading the current market, so a count for
     * any market can be queried. setCookbookRecipeMarketCount takes a market String plus the int
     * count.
     */
    Object getCookbookRecipeMarketCount(Context context, String marketCode, Continuation<? super Integer> continuation);

    Object resetLastAppVersionName(Context context, Continuation<? super Unit> continuation);

    Object setLastTimeSearchCacheFlushed(Context context, long value, Continuation<? super Unit> continuation);

    Object setElevensesEnabledState(Context context, boolean value, Continuation<? super Unit> continuation);

    Object isGoogleHealthResyncDialogShown(Context context, Continuation<? super Boolean> continuation);

    Object getRdiLastWeightMeasure(Context context, Continuation<? super WeightMeasure> continuation);

    Object hasSeenDiaryScreenReminderBanner(Continuation<? super Boolean> continuation);

    Object setIsWaterRowInDiaryHidden(Context context, boolean value, Continuation<? super Unit> continuation);

    Object shouldShowMealPlannerArrowTooltip(Context context, Continuation<? super Boolean> continuation);

    Object getExpandedMealType(Context context, Continuation<? super MealType> continuation);

    Object hasWeighInBefore(Continuation<? super Boolean> continuation);

    /**
     * Resumes with a Boolean, and the threshold is fixed inside the implementation rather than
     * passed in. setPredictionPremiumInterceptInvitationVisibleCount takes no count, so it decides
     * the new value itself.
     */
    Object isPredictionPremiumInterceptInvitationVisibleCountLessThan3(Context context, Continuation<? super Boolean> continuation);

    Object setPredictedGoalDateRdiSavePendingFlag(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setSavedLessonItemFromLessonContent(Context context, String value, Continuation<? super Unit> continuation);

    Object shouldShowMealPlannerSchedulingTooltip(Context context, Continuation<? super Boolean> continuation);

    Object getStoredRdiLastHeightMeasure(Context context, Continuation<? super HeightMeasure> continuation);

    Object isUserIdentifiedInRudderstack(Context context, Continuation<? super Boolean> continuation);

    Object getCurrentAppLanguageLocale(Context context, Continuation<? super Locale> continuation);

    Object resetHomeTipCounter(Context context, boolean homeTipMaxViews, Continuation<? super Unit> continuation);

    Object setInstallReferrerFetchDate(Context context, int value, Continuation<? super Unit> continuation);

    Object getInvalidSubscriptionDialogVisible(Context context, Continuation<? super Boolean> continuation);

    /**
     * Takes a primitive int and no Context. resetStreakType also needs no Context.
     */
    Object setStreakType(int streakType, Continuation<? super Unit> continuation);

    Object clearStoredFlag2(Context context, Continuation<? super Unit> continuation);

    /**
     * Takes a primitive boolean and no Context, like hasLocalBlockedUsersListUploaded, which
     * resumes with the Boolean.
     */
    Object setLocalBlockedUsersListUploaded(boolean netBlockedUsersUploaded, Continuation<? super Unit> continuation);

    Object getFlowVariant(Context context, Continuation<? super FlowVariant> continuation);

    Object setProfessionalCampaignData(Context context, String data, Continuation<? super Unit> continuation);

    Object setLearningCentreUserProgressGuid(String value, Continuation<? super Unit> continuation);

    Object isEnglishLanguage(Context context, Continuation<? super Boolean> continuation);

    Object shouldShowCustomerResearchBubble(Context context, Continuation<? super Boolean> continuation);

    Object hasWeighedInThisWeek(Continuation<? super Boolean> continuation);

    Object getPromotionInlineFoodDisagreeDateInt2(Context context, Continuation<? super Unit> continuation);

    Object setGoogleFitActive(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getRatingViewCount(Context context, Continuation<? super Integer> continuation);

    Object shouldDecrementCustomerResearchAskedCount(Context context, Continuation<? super Boolean> continuation);

    Object isGuestUserSigningUp(Context context, Continuation<? super Boolean> continuation);

    Object getUserStatCacheTime(Context context, Continuation<? super Long> continuation);

    Object needToUploadTermsConsent(Context context, Continuation<? super Boolean> continuation);

    Object setPreBreakfastState(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getReminderDotHandedBackAt(Continuation<? super Integer> continuation);

    Object getLastSfsUpsellShownDay2(Context context, Continuation<? super Unit> continuation);

    Object isUS(Context context, Continuation<? super Boolean> continuation);

    Object isDefaultAppInboxMessageStatusNull(Context context, Continuation<? super Boolean> continuation);

    Object getSavedLessonItemFromLessonContent(Context context, Continuation<? super String> continuation);

    /**
     * Takes and, through getBlockingUsersList, returns a List<String>, both without a Context. The
     * ids here are Strings, unlike the long ids passed to the retry-list methods.
     */
    Object saveBlockingUsersList(List<String> blockingUsersList, Continuation<? super Unit> continuation);

    Object getMarketCode(Context context, Continuation<? super String> continuation);

    Object setInvalidSubscriptionDialogVisible(Context context, boolean visible, Continuation<? super Unit> continuation);

    Object setMealPlanHeroNutrient(Context context, MarkerType nutrient, Continuation<? super Unit> continuation);

    Object getLastUpdateFetchTime(Context context, Continuation<? super Long> continuation);

    Object getNewsFeedCurrentUserId(Context context, Continuation<? super Long> continuation);

    Object setCurrentUserImageUrl(Context context, String url, Continuation<? super Unit> continuation);

    Object addReportedNewsFeedToItemId(Context context, long id, Continuation<? super Unit> continuation);

    /**
     * Takes no target state, so the caller cannot choose the result, only trigger the change.
     * isCarouselExpanded, the Boolean query under the same stem, needs no Context.
     */
    Object inverseIsCarouselExpanded(Context context, Continuation<? super Unit> continuation);

    Object setHasReachedPremiumTab(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getAppLaunchHistory(Context context, Continuation<? super String> continuation);

    Object getThirdPartyNonFitbitLinkingDate2(Context context, Continuation<? super Unit> continuation);

    Object setCheckInState(CheckInState checkInState, Continuation<? super Unit> continuation);

    Object getShowReminderPromotionInlineViewFood(Context context, Continuation<? super Boolean> continuation);

    Object setCurrentActivityLevel(Context context, LeanPlumIdentifiable value, Continuation<? super Unit> continuation);

    Object getUserAttributesLastSyncDateInt(Context context, Continuation<? super Integer> continuation);

    Object setWaterTrackerOn(Context context, boolean on, Continuation<? super Unit> continuation);

    Object setUserType(Context context, String type, Continuation<? super Unit> continuation);

    /**
     * Takes an EntityPersistable and an EntityDates and resumes with a Boolean.
     * shouldShowStartOfMealPlanDialog has the same parameter types, so both dialogs are decided
     * from the same kinds of input.
     */
    Object shouldShowEndOfMealPlanDialog(Context context, EntityPersistable mealPlanId, EntityDates dayOfWeek, Continuation<? super Boolean> continuation);

    Object setHasFiredFirstDiaryPageEvent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object clearCustomMealHeadingsData(Context context, Continuation<? super Unit> continuation);

    Object setNeedToUploadTermsConsent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getHasFiredFirstCommunityPageEvent(Context context, Continuation<? super Boolean> continuation);

    Object setShouldShowCustomMealHeadingsSurvey(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getLastUpdateJson(Context context, Continuation<? super String> continuation);

    Object checkToRestartTour(Context context, Continuation<? super Unit> continuation);

    Object setHasSeenSmartFoodScanToolTip(Continuation<? super Unit> continuation);

    Object getHasAnsweredSegmentation(Continuation<? super Boolean> continuation);

    Object getFjAddFoodTabIndexForMyFoodV2(Context context, Continuation<? super Integer> continuation);

    Object getShouldTraceConfirmingMealSurvey(Context context, Continuation<? super Boolean> continuation);

    Object setSerializedPlannedOutageInfo(Context context, String value, Continuation<? super Unit> continuation);

    Object getBottomNavigationLastSelectedTab(Context context, Continuation<? super BottomNavTab> continuation);

    Object getIsWaterRowInDiaryHidden(Context context, Continuation<? super Boolean> continuation);

    Object setShouldShowUserTourEnd(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setNewCommunityPageLastFilterIndex(Context context, CustomOrdinal ordinal, Continuation<? super Unit> continuation);

    Object clearCommunityOnboardingFlag(Context context, Continuation<? super Unit> continuation);

    Object getHasDismissedRemindersTip(Continuation<? super Boolean> continuation);

    Object getTeaEnabledState(Context context, Continuation<? super Boolean> continuation);

    Object setIsFromLogin(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setLastWidgetRefreshTime(Context context, long value, Continuation<? super Unit> continuation);

    Object getEmailConsent(Context context, Continuation<? super Boolean> continuation);

    Object setSmartFoodScanTimeOutSecondsFromRemoteConfig(int value, Continuation<? super Unit> continuation);

    Object setFoodBadgeTotal(int value, Continuation<? super Unit> continuation);

    Object setShouldDisplayStreakInDiary(boolean value, Continuation<? super Unit> continuation);

    Object getNotificationNewFeatureVersion(Context context, Continuation<? super Integer> continuation);

    Object setAfternoonTeaLabel(Context context, String value, Continuation<? super Unit> continuation);

    Object getHasSetPrePopulatedPremiumRelatedReminders(Context context, Continuation<? super Unit> continuation);

    Object setCustomerResearchOptIn(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getNotificationBadgeOnFlag(Context context, Continuation<? super Boolean> continuation);

    Object setMarketCode(Context context, String value, Continuation<? super Unit> continuation);

    Object updateMarket(Context context, String accountKey, Continuation<? super Unit> continuation);

    Object getDuplicateFoodsMonitoringList(Context context, Continuation<? super String> continuation);

    Object getLanguageCode(Context context, Continuation<? super String> continuation);

    Object setUserAttributes(Context context, UserAttributes userAttributes, Continuation<? super Unit> continuation);

    Object shouldPrepareRoutineSearchCacheCleaning(Context context, Continuation<? super Boolean> continuation);

    Object resetNotificationNewFeatureViewed(Context context, Continuation<? super Unit> continuation);

    Object getSettingsIsUnderMeTooltipCounter(Context context, Continuation<? super Integer> continuation);

    Object getWeighInAccount(Context context, Continuation<? super String> continuation);

    Object setCheckIsNewUser(Context context, Continuation<? super Unit> continuation);

    Object setLastMealPlanDayDialogDataList(Context context, EntityStore entityStore, Continuation<? super Unit> continuation);

    Object setUserPrivacySettings(Context context, int userPrivacySettings, Continuation<? super Unit> continuation);

    Object setCookbookRecipeMarketCount(Context context, String market, int count, Continuation<? super Unit> continuation);

    Object getFirstLaunchDateInt(Context context, Continuation<? super Integer> continuation);

    Object getRetryToBlockUsersList(Continuation<? super List<String>> continuation);

    /**
     * The calendar month is not a parameter here, so the implementation picks the month to record
     * under. recordAllergensConfirmCountPerCalendarMonth, by contrast, takes the month as a String
     * and the count as an int.
     */
    Object recordCtaConfirmPerCalendarMonth(Context context, String ctaKey, Continuation<? super Unit> continuation);

    Object setShouldShowMealPlannerArrowTooltip(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setShouldDisplayWeAreUnderOutageInfo(Context context, boolean value, Continuation<? super Unit> continuation);

    Object getPreBreakfastState(Context context, Continuation<? super Boolean> continuation);

    /**
     * The list, addId and removeId are all references and may be null.
     * setGuidedCourseBookmarks$default nulls any of the three that a Kotlin caller omits, so
     * implementations must accept null in each position.
     */
    Object setGuidedCourseBookmarks(Context context, List<Long> bookmarkIds, Long addId, Long removeId, Continuation<? super Unit> continuation);

    /**
     * Resumes with a Long. resetMealPlanEntryFakeLocalId takes no value, so the reset target is
     * set by the implementation. The sequence id has its own separate get and set pair further
     * down.
     */
    Object getMealPlanEntryFakeLocalId(Context context, Continuation<? super Long> continuation);

    Object setHasDismissedRemindersTip(boolean value, Continuation<? super Unit> continuation);

    Object getPushConsent(Context context, Continuation<? super Boolean> continuation);

    Object getAiAssistantUsedCount(Continuation<? super Integer> continuation);

    Object getBulkUpdateMismatchGuid(Context context, Continuation<? super Boolean> continuation);

    Object setHasSeenDiaryScreenReminderBanner(boolean value, Continuation<? super Unit> continuation);

    Object setAppLaunchHistory(Context context, String history, Continuation<? super Unit> continuation);

    Object getHasFiredFirstRemindersPageEvent(Context context, Continuation<? super Boolean> continuation);

    Object getGuestUserChanged(Context context, Continuation<? super Boolean> continuation);

    Object getMealPlannerHeroNutrient(Context context, Continuation<? super JournalColumn> continuation);

    Object setNotificationBadgeOnFlag(Context context, boolean value, Continuation<? super Unit> continuation);

    Object resetMealPlanHeroNutrient(Context context, Continuation<? super Unit> continuation);

    Object recordIfFoodsAllergensConfirmed(Context context, long foodId, Continuation<? super Unit> continuation);

    Object hasSeenPredictionPremiumInterceptInvitationInLast60Days(Context context, Continuation<? super Boolean> continuation);

    Object getInstallReferrerFetchDateInt(Context context, Continuation<? super Integer> continuation);

    Object setWeightMeasure(Context context, WeightMeasure measure, Continuation<? super Unit> continuation);

    Object increaseIsUnderMeCounter(Context context, Continuation<? super Unit> continuation);

    Object resetMealPlanEntryFakeLocalId(Context context, Continuation<? super Unit> continuation);

    Object getIsConsentedPrivacyForSmartAssistant(Context context, Continuation<? super Boolean> continuation);

    Object getLearningCentreGuid(Continuation<? super String> continuation);

    Object resetActivitySourceSeededAfterSignIn(Context context, Continuation<? super Unit> continuation);

    Object getHasExecutedOneTimeCollapseCarouselOperation(Continuation<? super Boolean> continuation);

    Object setBarcodeVerifyPromptTimestamp(Context context, Continuation<? super Unit> continuation);

    Object getBarcodeVerifyPromptTimestamp(Context context, Continuation<? super Long> continuation);

    /**
     * Resumes with WaterJournalDay.Units. clearWaterUnits takes no value, and
     * fetchAndSaveDefaultUnitsBasedOnRegion resumes with an Integer rather than a Units value.
     */
    Object fetchPreferredWaterUnits(Context context, Continuation<? super WaterJournalDay.Units> continuation);

    Object resetWeightSharing(Context context, Continuation<? super Unit> continuation);

    /**
     * Resumes with an OutageInfo, while setSerializedPlannedOutageInfo takes a String. The display
     * toggle is written separately through setShouldDisplayPlannedOutageInfo.
     */
    Object fetchPlannedOutageInfo(Context context, Continuation<? super OutageInfo> continuation);

    Object setGuestUserChanged(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setHasFiredFirstMyWeightPageEvent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setRdiLastHeightMeasure(Context context, OrdinalProvider ordinalProvider, Continuation<? super Unit> continuation);

    /**
     * This overload leads with a StreakGoalOption and has no DefaultImpls bridge, so a caller must
     * pass all three arguments. Its two Integer parameters are still boxed and can carry null.
     */
    Object setFoodStreakCounterInfo(StreakGoalOption trackerType, Integer nextNeededLastDateInt, Integer nextNeededCount, Continuation<? super Unit> continuation);

    Object setPreBreakfastLabel(Context context, String preBreakfastLabel, Continuation<? super Unit> continuation);

    Object getRatingLastDateInt(Context context, Continuation<? super Integer> continuation);

    Object getAfternoonTeaLabel(Context context, Continuation<? super String> continuation);

    Object setLastTimeAutocompleteCacheFlushed(Context context, long updatedAt, Continuation<? super Unit> continuation);

    Object shouldShowStartOfMealPlanDialog(Context context, EntityPersistable mealType, EntityDates mealPlanMetaData, Continuation<? super Boolean> continuation);

    Object setPushConsent(Context context, boolean value, Continuation<? super Unit> continuation);

    /**
     * newLessonIds, addLessonId and removeLessonId are references, and setLessonBookmarks$default
     * nulls any one a Kotlin caller leaves out. getLessonBookmarks resumes with a Set<Long>, so
     * repeated ids collapse there.
     */
    Object setLessonBookmarks(Context context, List<Long> newLessonIds, Long addLessonId, Long removeLessonId, Continuation<? super Unit> continuation);

    Object getSecondBreakfastLabel(Context context, Continuation<? super String> continuation);

    Object getUserPrivacySettingsSharePhotoCount(Context context, Continuation<? super Integer> continuation);

    /**
     * Writes a NamedList, while checkDTOFoodDietaryPreferences resumes with a
     * DTOFoodDietaryPreferences. The read and write types are declared independently.
     */
    Object setDTOFoodDietaryPreferences(Context context, NamedList dietaryPreferences, Continuation<? super Unit> continuation);

    Object setMealPlansHomeLastSelectedTab(Context context, TabDescriptor tab, Continuation<? super Unit> continuation);

    Object decrementAskedForCustomerResearchCount(Context context, Continuation<? super Unit> continuation);

    Object hasSeenOpenSettingsForActivity(Context context, Continuation<? super Boolean> continuation);

    Object isFromRegistering(Context context, Continuation<? super Boolean> continuation);

    Object resetFromRegistering(Context context, Continuation<? super Unit> continuation);

    /**
     * Takes the time as an explicit long. setLastNotificationRefreshTime takes none and supplies
     * the time itself, and getLastNotificationRefreshTime resumes with a Long.
     */
    Object saveLastNotificationRefreshTime(Context context, long time, Continuation<? super Unit> continuation);

    Object setHasAnsweredSegmentation(boolean value, Continuation<? super Unit> continuation);

    Object getUserAttributes(Context context, Continuation<? super UserAttributes> continuation);

    Object getReportedNewsFeedUserId(Context context, Continuation<? super Unit> continuation);

    /**
     * Here, and in recordSpotSurveyCount, the Context comes after the int value. The other methods
     * that take both a Context and a value put the Context first, so the argument order has to be
     * checked when calling or overloading.
     */
    Object addVerifiedDateInt(int dateInt, Context context, Continuation<? super Unit> continuation);

    Object fetchSearchTabIndex(Context context, Continuation<? super Integer> continuation);

    Object setFjAddFoodTabIndexForMyFood(Context context, int tabIndex, Continuation<? super Unit> continuation);

    Object getSubstitutionsSurveyLocalData(Context context, Continuation<? super String> continuation);

    Object increaseUserPrivacySettingsCommentCount(Context context, Continuation<? super Unit> continuation);

    Object getFoodSearchHistorySort(Context context, Continuation<? super Unit> continuation);

    Object setHasClickedMeScreenReminderBanner(boolean value, Continuation<? super Unit> continuation);

    Object getLastAppVersionName(Context context, Continuation<? super String> continuation);

    Object setDrinkSize(Context context, int drinkSize, Continuation<? super Unit> continuation);

    Object setShouldShowRuConnectionIssueMessage(Context context, boolean value, Continuation<? super Unit> continuation);

    /**
     * Unlike recordCtaConfirmPerCalendarMonth, this method takes the month explicitly as a String,
     * along with the int count to record for it.
     */
    Object recordAllergensConfirmCountPerCalendarMonth(Context context, int confirmedNumPerCalendarMonth, String calendarMonth, Continuation<? super Unit> continuation);

    /**
     * Resumes with a WeightSharing, while setUserPrivacySettings takes a primitive int.
     * resetWeightSharing takes no value.
     */
    Object getUserPrivacySettings(Context context, Continuation<? super WeightSharing> continuation);

    Object getFirstMealPlanDayDialogDataList(Context context, Continuation<? super MealPlanBottomSheetDataList> continuation);

    Object setShouldShowGamificationMessage(boolean value, Continuation<? super Unit> continuation);

    Object incrementCustomerResearchAskedCount(Context context, Continuation<? super Unit> continuation);

    Object shouldDisplayPlannedOutageInfo(Context context, Continuation<? super Boolean> continuation);

    Object getLocaleLanguageCode(Context context, Continuation<? super String> continuation);

    Object hasSeenWeighInReminderBanner(Context context, Continuation<? super Boolean> continuation);

    Object isCarouselExpanded(Continuation<? super Boolean> continuation);

    Object hasSetPrePopulatedPremiumRelatedReminders(Context context, Continuation<? super Boolean> continuation);

    Object setWidgetDate(Context context, int value, Continuation<? super Unit> continuation);

    Object getSavedFallbackVoiceRecognizer(Context context, Continuation<? super String> continuation);

    Object setMealPlansHomeTab(Context context, Continuation<? super Unit> continuation);

    Object getCustomAppLanguage(Context context, Continuation<? super String> continuation);

    Object setPredictedGoalDateRdi(Context context, int value, Continuation<? super Unit> continuation);

    Object setDuplicateFoodsMonitoringList(Context context, String value, Continuation<? super Unit> continuation);

    Object getPromotionInlineFoodDisagreeDateInt(Context context, Continuation<? super Integer> continuation);

    Object isWritingToGoogleHealthConnectEnabled(Context context, Continuation<? super Boolean> continuation);

    Object getJournalColumns(Context context, Continuation<? super Integer> continuation);

    Object getBlockingUsersList(Continuation<? super List<String>> continuation);

    Object hasFiredFirstMePageEvent(Context context, Continuation<? super Boolean> continuation);

    Object getLastFoodJournalViewChoice(Context context, Continuation<? super FoodJournalViewType> continuation);

    Object getAllergensConfirmRecord(Context context, Continuation<? super String> continuation);

    Object setActivitySource(Context context, Continuation<? super Unit> continuation);

    /**
     * Drink size is written as an int through setDrinkSize and read back as an Integer here.
     * fetchDrinkSizeLabel resumes with a String instead.
     */
    Object fetchDrinkSize(Context context, Continuation<? super Integer> continuation);

    Object fetchDrinkSizeLabel(Context context, Continuation<? super String> continuation);

    Object setJournalColumns(Context context, int value, Continuation<? super Unit> continuation);

    Object setDefaultBottomNavTab(Context context, Continuation<? super Unit> continuation);

    Object setClickDontAllowNotificationInOnboarding(boolean value, Continuation<? super Unit> continuation);

    Object setShouldShowHeroNutrientSurvey(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setHasWeighInBefore(boolean value, Continuation<? super Unit> continuation);

    Object setLastUpdateFetchTime(Context context, long time, Continuation<? super Unit> continuation);

    /** The guid of the blocked-users list last read from the backend ("" when none). */
    Object getGuidForGettingUserBlocksListFromBackend(Continuation<? super String> continuation);

    Object setGuidForGettingUserBlocksListFromBackend(String guid, Continuation<? super Unit> continuation);

    /** Stores the learning-centre course-home guid that getLearningCentreGuid reads. */
    Object setLearningCentreGuid(String guid, Continuation<? super Unit> continuation);

    Object setNeedToSyncOldMarketCodeToServer(Context context, boolean value, Continuation<? super Unit> continuation);

    /** Marks that the pre-populated reminders were generated and scheduled. */
    Object setRemindersPopulated(Context context, Continuation<? super Unit> continuation);

    /** The next sequence id for new meal plan entries. */
    Object getMealPlanSequenceId(Context context, Continuation<? super Long> continuation);

    /**
     * Takes the id as a primitive long, matching the Long that getMealPlanSequenceId resumes with.
     */
    Object setMealPlanSequenceId(Context context, long id, Continuation<? super Unit> continuation);

    Object isReminderTipDismissed(Continuation<? super Boolean> continuation);

    Object setReminderTipDismissed(boolean value, Continuation<? super Unit> continuation);

    Object setTrialRemaining(Context context, int trialRemaining, Continuation<? super Unit> continuation);

    Object setThirdPartyNonFitbitLinkingDate(Context context, int date, Continuation<? super Unit> continuation);

    Object isGoogleFitActive(Context context, Continuation<? super Boolean> continuation);

    Object getUserProfileUrl(Context context, Continuation<? super String> continuation);

    /** The stored user id (the value getUserNumber reads), sent as userid when there are no credentials. */
    Object getUserId(Context context, Continuation<? super String> continuation);

    Object setUserId(Context context, String userId, Continuation<? super Unit> continuation);

    /** The user-settings guid; empty until one is stored. */
    Object getGuid(Context context, Continuation<? super String> continuation);

    Object setGuid(Context context, String guid, Continuation<? super Unit> continuation);

    /** Whether this session has loaded the user's settings with their premium status. */
    Object isUserAndPremiumDataLoaded(Context context, Continuation<? super Boolean> continuation);

    Object isCacheNeverExpireAllowed(Context context, Continuation<? super Boolean> continuation);

    Object isCacheNeverExpireEnabled(Context context, Continuation<? super Boolean> continuation);

    Object setEmailConsent(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setMarketingConsent(Context context, boolean value, Continuation<? super Unit> continuation);

    /** The guid the consent endpoint answered last; the empty guid until one is stored. */
    Object getConsentGuid(Context context, Continuation<? super String> continuation);

    Object setConsentGuid(Context context, String guid, Continuation<? super Unit> continuation);

    Object setPushConsentSaved(Context context, boolean saved, Continuation<? super Unit> continuation);

    /** The marketing-tracking request's retry state: attempts made and the next call time (epoch ms). */
    Object setServerCallAttempts(Context context, int attempts, Continuation<? super Unit> continuation);

    Object setNextServerCallTime(Context context, long timeMillis, Continuation<? super Unit> continuation);

    /** Stores the onboarding flow variant's ordinal, which getFlowVariant reads back. */
    Object setOnboardingWizardOption(Context context, int option, Continuation<? super Unit> continuation);

    Object setAvoEventsFired(Context context, boolean fired, Continuation<? super Unit> continuation);

    Object isDataOptInAnswered(Context context, Continuation<? super Boolean> continuation);

    Object setDataOptInAnswered(Context context, boolean answered, Continuation<? super Unit> continuation);

    Object setLoginTracked(Context context, boolean tracked, Continuation<? super Unit> continuation);

    /** The stored subscription promo-display JSON; empty until one is stored. */
    Object loadPromoDisplay(Context context, Continuation<? super String> continuation);

    Object fetchAndSaveDefaultUnitsBasedOnRegion(Context context, Continuation<? super Integer> continuation);

    Object getLastWeighInDateInt(Continuation<? super Integer> continuation);

    /** When the marketing-attribute upload is next due (epoch ms); 0 while none is scheduled. */
    Object getNextServerCallTime(Context context, Continuation<? super Long> continuation);

    /**
     * Resumes with an Integer, matching the int that setServerCallAttempts takes.
     * getNextServerCallTime and setNextServerCallTime form the long-valued half of the same retry
     * state.
     */
    Object getServerCallAttempts(Context context, Continuation<? super Integer> continuation);

    // The main screen's load flags: a full refresh runs while needsFullRefresh holds; user data
    // counts as cached once a full refresh has cleared its pending flag.
    Object needsFullRefresh(Context context, Continuation<? super Boolean> continuation);

    Object setNeedsFullRefresh(Context context, boolean value, Continuation<? super Unit> continuation);

    Object isUserDataCached(Context context, Continuation<? super Boolean> continuation);

    Object setRefreshPending(Context context, boolean value, Continuation<? super Unit> continuation);

    /**
     * Takes no Context, unlike the refresh and sync flags declared around it. hasLocalChanges, for
     * example, needs one.
     */
    Object isSyncDisabled(Continuation<? super Boolean> continuation);

    Object hasLocalChanges(Context context, Continuation<? super Boolean> continuation);

    Object setSyncRequired(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setLaunchRefreshPending(Context context, boolean value, Continuation<? super Unit> continuation);

    Object setReloadRequested(Context context, boolean value, Continuation<? super Unit> continuation);

    /** The check-in prompt's triggeredAt that the Me tab's red dot was last reset for; 0 if none. */
    Object getStoredTriggeredAt(Continuation<? super Integer> continuation);

    Object saveTriggeredAt(int triggeredAt, Continuation<? super Unit> continuation);

    Object isUserDataPending(Continuation<? super Boolean> continuation);

    Object hasPendingAvatarUpdate(Continuation<? super Boolean> continuation);

    /** The day the Me tab's badge was stored for; null while none is stored. */
    Object getMeBadgeDate(Continuation<? super java.util.Date> continuation);

    /** Whether the stored subscription is premium and its expiration date still lies ahead. */
    Object hasActiveSubscription(Context context, Continuation<? super Boolean> continuation);

    /**
     * Takes an Activity, which is an Android Context subclass, rather than a plain Context, and it
     * suspends like the rest of the interface. It resumes with Unit.
     */
    Object onActivityCreated(android.app.Activity activity, Continuation<? super Unit> continuation);

    /** The ids of the news-feed items the user reported, comma-separated; null while none. */
    Object getReportedNewsFeedToItemId(Context context, Continuation<? super String> continuation);

    /** The me page's weight card display mode (1 once the card has opened the weight history). */
    Object setWeightCardMode(Context context, int mode, Continuation<? super Unit> continuation);

    Object setShouldShowMealPlannerSchedulingTooltip(Context context, boolean visible, Continuation<? super Unit> continuation);

    /** The cached food-streak counter's count; 0 while none is cached. */
    Object getFoodLoggedStreak(Continuation<? super Integer> continuation);

    /** The dateInt the cached food-streak counter was last recorded on; 0 while none is cached. */
    Object getLastFoodLogInDateInt(Continuation<? super Integer> continuation);

    /** Whether the diary still traces the confirming-meal spot survey (its counts are recorded). */
    Object isSpotSurveyDue(Context context, Continuation<? super Boolean> continuation);

    /** Counts one confirming-meal survey trace for the given dateInt (the count restarts each day). */
    Object recordSpotSurveyCount(int dateInt, Context context, Continuation<? super Unit> continuation);

    /** Switches energy to kilojoules (true) or calories (false), the units the app reads as metric. */
    Object setUseMetric(boolean useMetric, Continuation<? super Unit> continuation);

    /** The member ids stored from the news feed (those the user reported); empty while none. */
    Object getSupportedUserIds(Continuation<? super List<Long>> continuation);

    /** Ends the meal-planner survey session; clearSessionData also re-enables the premium surveys. */
    Object resetSession(Context context, boolean clearSessionData, Continuation<? super Unit> continuation);

    /** The streak freezes the user holds; 0 while none is stored. */
    Object streakFreezeCount(Continuation<? super Integer> continuation);

    /** Whether a streak freeze currently covers the streak; false while none is stored. */
    Object isStreakFreezeActive(Continuation<? super Boolean> continuation);

    /** Whether the POST_NOTIFICATIONS prompt was already requested (the stored response flag). */
    Object isPostNotificationsPermissionRequested(Continuation<? super Boolean> continuation);

    Object setPostNotificationsPermissionRequested(boolean requested, Continuation<? super Unit> continuation);

    /** Whether the reminders screen shows the notification permission alert (set once granted or denied with a rationale). */
    Object shouldShowPermissionsAlertDialog(Continuation<? super Boolean> continuation);

    Object setShouldShowPermissionsAlertDialog(boolean value, Continuation<? super Unit> continuation);

    /** Whether the reminders screen has checked the notification status once. */
    Object isReminderNotificationChecked(Context context, Continuation<? super Boolean> continuation);

    Object setReminderNotificationChecked(Context context, boolean checked, Continuation<? super Unit> continuation);

    /** Opens the settings store once, so its legacy SharedPreferences migrations have run. */
    Object initialize(Context context, Continuation<? super Unit> continuation);

    /** The badge notification toggle that getBadgeNotificationConsent reads. */
    Object setBadgeNotificationConsent(boolean shouldShow, Continuation<? super Unit> continuation);

    /** Returns once the store's earlier edits are written and readable again. */
    Object persist(Context context, Continuation<? super Unit> continuation);

    // Default-argument bridges: each bit set in the mask replaces the matching argument with null.
    public static abstract class DefaultImpls {
        /**
         * Covers only the two-Integer overload, not the StreakGoalOption one. Bit 1 of mask nulls
         * firstValue (streakUpdatedDateInt) and bit 2 nulls secondValue (streakCount). Mask 1
         * calls setFoodStreakCounterInfo(null, secondValue, continuation), mask 2 passes
         * (firstValue, null), mask 3 nulls both and mask 0 passes both through. Higher bits are
         * never read.
         */
        public static Object setFoodStreakCounterInfo$default(SuspendDataStore suspendDataStore, Integer firstValue, Integer secondValue, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                // A non-null trailing obj aborts before any argument is touched or the store is
                // called. This bridge therefore serves only calls whose last slot is null.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFoodStreakCounterInfo");
            } else if ((mask & 1) != 0) {
                // The else links this test to the throw above only. Because throwing leaves the
                // method, this test runs on every call with a null obj, just like the separate
                // bit-2 test.
                firstValue = null;
            }
            if ((mask & 2) != 0) {
                secondValue = null;
            }
            // Dispatches through the interface, so the implementing class receives the substituted
            // nulls and owns any suspension. Its return value, either the finished Unit or the
            // suspension marker, comes back unchanged.
            return suspendDataStore.setFoodStreakCounterInfo(firstValue, secondValue, continuation);
        }

        /**
         * Bit 1 is never tested, so context always passes through as given. Bit 2 nulls the list,
         * bit 4 the id to add and bit 8 the id to remove. Mask 12 calls
         * setGuidedCourseBookmarks(context, list, null, null, continuation), mask 14 also nulls
         * the list, and mask 1 changes nothing.
         */
        public static Object setGuidedCourseBookmarks$default(SuspendDataStore suspendDataStore, Context context, List list, Long firstValue, Long secondValue, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setGuidedCourseBookmarks");
            } else if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                firstValue = null;
            }
            if ((mask & 8) != 0) {
                secondValue = null;
            }
            return suspendDataStore.setGuidedCourseBookmarks(context, list, firstValue, secondValue, continuation);
        }

        /**
         * Same mask layout as the guided-course bridge: bit 2 nulls the list, bit 4 the id to add
         * and bit 8 the id to remove, while bit 1 is ignored. Mask 4, for example, calls
         * setLessonBookmarks(context, list, null, secondValue, continuation), keeping the list and
         * the id to remove.
         */
        public static Object setLessonBookmarks$default(SuspendDataStore suspendDataStore, Context context, List list, Long firstValue, Long secondValue, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonBookmarks");
            } else if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                firstValue = null;
            }
            if ((mask & 8) != 0) {
                secondValue = null;
            }
            return suspendDataStore.setLessonBookmarks(context, list, firstValue, secondValue, continuation);
        }

        /**
         * Bit 2 nulls the lessons list and bit 4 nulls the lesson to add, while bit 1 is never
         * tested. Mask 6 calls setLessonProgress(context, null, null, continuation), and mask 4
         * keeps the list and drops only the added lesson.
         */
        public static Object setLessonProgress$default(SuspendDataStore suspendDataStore, Context context, List list, Long value, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonProgress");
            } else if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                value = null;
            }
            return suspendDataStore.setLessonProgress(context, list, value, continuation);
        }
    }
}
