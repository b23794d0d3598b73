/*
 * Wires the app's objects together by hand in the shape Hilt expects. Builder turns the
 * ApplicationContextModule into AppComponentImpl, the root. The root keeps a few process-wide
 * objects, such as IterableHelper and AvoHelperImpl, in DoubleCheck providers, and builds other
 * gateways and use cases on demand. Hilt's managers chain the retained, activity, fragment and
 * view components through the nested builders, and each builder passes its parents down.
 * Activities and fragments get their fields through static setter classes. View models come from a
 * ViewModelComponentImpl whose SwitchingProvider builds the class matching its integer id, found
 * through a class-keyed map.
 */
package com.selrobex.android;


/**
 * The app's dependency graph, as Hilt would generate it: the singleton component that BaseApplication
 * builds, and the activity-retained, activity, fragment, view and view-model components that the Hilt
 * managers build from it. No annotation processor runs here, so this class is kept by hand.
 */

import accountdata.GetAccountUseCaseGateway;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import app.account.mapper.AccountSettingsMapper;
import app.account.mapper.MarketMapper;
import app.account.mapper.WidgetDataMapper;
import app.factories.FoodStreakApi;
import app.factories.WidgetUpdater2;
import appcheck.AppCheckTokenProvider;
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.InAppMessageManager;
import com.selrobex.android.cores.core_common_utils.utils.IterableBlockHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelperBinder;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxBinder;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableJwtProvider;
import com.selrobex.android.cores.core_common_utils.utils.PlacementIds;
import com.selrobex.android.cores.core_common_utils.utils.ResourceIntConfig;
import com.selrobex.android.cores.core_common_utils.utils.RemoteConfigHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.RudderStackHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.cores.core_network.api.CredentialsApi;
import com.selrobex.android.dialogs.ExistingUserDataOptInBottomSheetDialogFragment;
import com.selrobex.android.dialogs.ExistingUserDataOptInInjector;
import com.selrobex.android.dialogs.PrivacySettingsBottomSheetsDialog;
import com.selrobex.android.dialogs.PrivacySettingsFieldInjector;
import com.selrobex.android.dialogs.VoiceToTextBottomSheetDialog;
import com.selrobex.android.dialogs.VoiceToTextDialogInjector;
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragment;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel;
import com.selrobex.android.features.feature_calorie_target.AppCalorieTargetDataSource;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel;
import com.selrobex.android.features.feature_calorie_target.analytics.AvoCalorieTargetAnalytics;
import com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel;
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel;
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment;
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel;
import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel;
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment;
import com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel;
import com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountGateway;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountUseCase;
import com.selrobex.android.features.feature_exercise.FitReadSupport;
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper;
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSaveDayGateway;
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSetDefaultGateway;
import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragment;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragmentInjector;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseReadGFSpecificDateUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSaveDayUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSetDefaultUseCaseImpl;
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel;
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel;
import com.selrobex.android.features.feature_goal_checkin.AppCheckInDataSource;
import com.selrobex.android.features.feature_goal_checkin.CheckInViewModel;
import com.selrobex.android.features.feature_goal_checkin.analytics.AvoCheckInAnalytics;
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerFemDialogCreator;
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanSavingUseCase;
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanSavingUseCaseGateway;
import com.selrobex.android.features.feature_meal_plan.viewmodel.GetEntriesFromCheckedStatesGateway;
import com.selrobex.android.features.feature_meal_plan.viewmodel.GetEntriesFromCheckedStatesUseCaseImpl;
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel;
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel;
import com.selrobex.android.features.feature_onboarding.OnboardingViewModel;
import com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel;
import com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel;
import com.selrobex.android.features.feature_onboarding.SignInComposeViewModel;
import com.selrobex.android.features.feature_onboarding.usecase.CredentialsGateway;
import com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameSignInUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingPasswordRecoveryUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInUseCase;
import com.selrobex.android.features.feature_photo_album.gateway.GetFoodImageGalleryGateway;
import com.selrobex.android.features.feature_photo_album.gateway.PushSettingsGateway;
import com.selrobex.android.features.feature_photo_album.usecase.GetFoodImageGalleryImpl;
import com.selrobex.android.features.feature_photo_album.usecase.GetPushSettingsImpl;
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel;
import com.selrobex.android.features.feature_region.usecase.MarketCollectionGateway;
import com.selrobex.android.features.feature_region.usecase.GetCurrentMarketUseCase;
import com.selrobex.android.features.feature_region.usecase.SaveMarketUseCase;
import com.selrobex.android.features.feature_region.usecase.SaveMarketUseCaseGateway;
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel;
import com.selrobex.android.features.feature_reminders.AddNewReminderGateway;
import com.selrobex.android.features.feature_reminders.AddNewReminderUseCase;
import com.selrobex.android.features.feature_reminders.DeleteReminderUseCase;
import com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel;
import com.selrobex.android.features.feature_reminders.UpdateReminderGateway;
import com.selrobex.android.features.feature_reminders.UpdateReminderUseCase;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragmentHelper;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsFragment;
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel;
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel;
import com.selrobex.android.features.feature_weight.gateway.AccountDeleteWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountGetFullHistoryWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountUpdateGoalWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountUpdateWeightGateway;
import com.selrobex.android.features.feature_weight.usecase.AccountDeleteWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountGetFullHistoryWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateGoalWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateWeightUseCase;
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel;
import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel;
import com.selrobex.android.gateway.AccountUpdateProvider;
import com.selrobex.android.gateway.CalendarDataProvider;
import com.selrobex.android.gateway.CommunicationProvider;
import com.selrobex.android.gateway.CredentialsGateway2;
import com.selrobex.android.gateway.CredentialsOnboardGatewayImpl;
import com.selrobex.android.gateway.CustomSuggestionQuery;
import com.selrobex.android.gateway.DayIndexProvider;
import com.selrobex.android.gateway.FetchFoodSearchGateway;
import com.selrobex.android.gateway.FoodImageCaptureDisplaySaveGateway;
import com.selrobex.android.gateway.GetFoodShownListGateway;
import com.selrobex.android.gateway.MarketCollectionProvider;
import com.selrobex.android.gateway.AccountInfoProvider;
import com.selrobex.android.gateway.GetWidgetDataGateway;
import com.selrobex.android.gateway.LinkWithSocialAccountGateway;
import com.selrobex.android.gateway.LoadEatenHistoryGatewayImpl;
import com.selrobex.android.gateway.OnboardingMemberNameSuggestionGateway;
import com.selrobex.android.gateway.OnboardingSegmentationGateway;
import com.selrobex.android.gateway.QuickAddFoodGatewayImpl;
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl;
import com.selrobex.android.gateway.RecognizeUserInputGatewayImpl;
import com.selrobex.android.gateway.RefreshCommonVariablesGateway;
import com.selrobex.android.gateway.ReminderProvider;
import com.selrobex.android.gateway.SaveMealHeadingsSettingsGateway;
import com.selrobex.android.gateway.SettingsProvider;
import com.selrobex.android.gateway.StreakProvider;
import com.selrobex.android.gateway.UndoFoodLogGatewayImpl;
import com.selrobex.android.gateway.account.AccountSettingsFetchGateway;
import com.selrobex.android.gateway.account.AccountSettingsFlagGateway;
import com.selrobex.android.gateway.account.AccountSettingsSyncGateway;
import com.selrobex.android.gateway.account.ClearCredentialsGateway;
import com.selrobex.android.gateway.account.CredentialsFetchGateway;
import com.selrobex.android.gateway.account.CredentialsLogoutGateway;
import com.selrobex.android.gateway.account.SetPrivacySettingsGateway;
import com.selrobex.android.gateway.account.ShouldShowFitbitResyncDialogGateway;
import com.selrobex.android.gateway.iterable.DismissIterableInboxMessageGateway;
import com.selrobex.android.gateway.iterable.GetIterableInboxMessagesUseCaseGateway;
import com.selrobex.android.gateway.iterable.ReadIterableInboxMessageUseCaseGateway;
import com.selrobex.android.gateway.leanplum.GetUserConsentsGateway;
import com.selrobex.android.gateway.leanplum.MarketingAttributeGateway;
import com.selrobex.android.gateway.leanplum.UserConsentGateway;
import com.selrobex.android.gateway.survey.SubmitSuperHumanSurveyGateway;
import com.selrobex.android.newfoodsearch.NewFoodSearchComposableBottomSheetFragment;
import com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel;
import com.selrobex.android.ui.ImageProcessingRepositoryImpl;
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel;
import com.selrobex.android.ui.activity.ActivityMembersInjector;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BaseActivityInjector;
import com.selrobex.android.ui.activity.BasicActivity;
import com.selrobex.android.ui.activity.BasicActivityInjector;
import com.selrobex.android.ui.activity.BottomNavNoSlideAnimActivityInjector;
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivityInjector;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivity;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivityInjector;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivity;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivityInjector;
import com.selrobex.android.ui.activity.FoodInfoActivity;
import com.selrobex.android.ui.activity.FoodInfoActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalAddActivity;
import com.selrobex.android.ui.activity.FoodJournalAddActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivityInjector;
import com.selrobex.android.ui.activity.MyGoalsActivity;
import com.selrobex.android.ui.activity.MyGoalsActivityInjector;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivityInjector;
import com.selrobex.android.ui.activity.NewRegisterSplashActivity;
import com.selrobex.android.ui.activity.NewRegisterSplashActivityInjector;
import com.selrobex.android.ui.activity.ReminderGrayActivity;
import com.selrobex.android.ui.activity.ReminderGrayActivityInjector;
import com.selrobex.android.ui.activity.RemindersOptInActivity;
import com.selrobex.android.ui.activity.RemindersOptInActivityInjector;
import com.selrobex.android.ui.activity.SfsTrialCameraActivity;
import com.selrobex.android.ui.activity.SfsTrialCameraInjector;
import com.selrobex.android.ui.activity.StartupActivity;
import com.selrobex.android.ui.activity.StartupActivityInjector;
import com.selrobex.android.ui.activity.StartupFieldSetters;
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel;
import com.selrobex.android.ui.app_language.gateway.SaveAppLanguageGatewayImpl;
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguageImpl;
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel;
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel;
import com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel;
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel;
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel;
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel;
import com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel;
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel;
import com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel;
import com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel;
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragmentInjector;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragmentFieldInjector;
import com.selrobex.android.ui.fragments.AbstractFragmentFieldInjector;
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel;
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment;
import com.selrobex.android.ui.fragments.ReminderOptInComposeFragment;
import com.selrobex.android.ui.fragments.SavedMealHostFragment;
import com.selrobex.android.ui.fragments.SavedMealHostFieldInjector;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInfoBottomSheet;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellFieldInjector;
import com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel;
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet;
import com.selrobex.android.ui.goal_checkin.RemoteSegmentationAnswerStatus;
import com.selrobex.android.ui.goal_profile.save.AppGoalProfileSaveGateway;
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaverImpl;
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper;
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageInjection;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageInjection;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageInjection;
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment;
import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel;
import com.selrobex.android.ui.me_page.ui.MeFragmentStateMapper;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl;
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragment;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel;
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel;
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel;
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel;
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel;
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel;
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel;
import com.selrobex.android.ui.rating_survey.domain.RatingSurveySubmitter;
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCaseImpl;
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel;
import com.selrobex.android.ui.saved_meal_host.UseCase.ContextMealItemWriter;
import com.selrobex.android.ui.saved_meal_host.UseCase.ContextMealRemovalGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealLoader;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealWriter;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditUseCase;
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel;
import com.selrobex.android.ui.sfs_trial.gateway.TrialQuotaGateway;
import com.selrobex.android.ui.sfs_trial.store.TrialQuotaLocalStore;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.ui.sfs_trial.usecase.TrialQuotaUseCaseImpl;
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel;
import com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel;
import com.selrobex.android.ui.user_profile.usecase.SaveProfileImageImpl;
import com.selrobex.android.ui.widget.WidgetUpdater;
import com.selrobex.android.usecase.ClearUserDataImpl;
import com.selrobex.android.usecase.CloseSearchSessionUseCaseImpl;
import com.selrobex.android.usecase.CredentialsOnboardUseCase;
import com.selrobex.android.usecase.CredentialsSyncRegisterUseCase;
import com.selrobex.android.usecase.CreditFoodLogStreakUseCaseImpl;
import com.selrobex.android.usecase.DeleteAppInboxMessageUseCaseImpl;
import com.selrobex.android.usecase.FetchFoodSearchUseCase;
import com.selrobex.android.usecase.FoodImageCaptureDisplaySaveUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalAddAutoCompleteUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalPrintExportUseCase;
import com.selrobex.android.usecase.GetMarketImpl;
import com.selrobex.android.usecase.GetSuggestedMemberNameUseCase;
import com.selrobex.android.usecase.GetAppInboxMessagesUseCaseImpl;
import com.selrobex.android.usecase.GetUserConsentsImpl;
import com.selrobex.android.usecase.GetUserSettingsJsonUseCase;
import com.selrobex.android.usecase.LinkWithSocialAccount;
import com.selrobex.android.usecase.LoadEatenHistoryUseCaseImpl;
import com.selrobex.android.usecase.MemberNameCheckUseCase;
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase;
import com.selrobex.android.usecase.QuickAddFoodUseCaseImpl;
import com.selrobex.android.usecase.ReadAppInboxMessageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeFoodImageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeUserInputUseCaseImpl;
import com.selrobex.android.usecase.RefreshCommonVariablesImpl;
import com.selrobex.android.usecase.SaveMealHeadingsSettingsImpl;
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase;
import com.selrobex.android.usecase.SaveUserConsentToServerImpl;
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;
import com.selrobex.android.usecase.SetUserConsentLocallyImpl;
import com.selrobex.android.usecase.ShouldShowFitbitResyncDialogUseCaseImpl;
import com.selrobex.android.usecase.ShouldShowSmartFoodScanUpsellUseCaseImpl;
import com.selrobex.android.usecase.SmartAssistantGetFoodShownListUseCase;
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCaseImpl;
import com.selrobex.android.usecase.UndoFoodLogUseCaseImpl;
import com.selrobex.android.usecase.account.CheckMemberNameImpl;
import com.selrobex.android.usecase.account.CredentialsLogOutImpl;
import com.selrobex.android.usecase.account.GetCredentialsImpl;
import com.selrobex.android.usecase.account.GetWidgetDataImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.android.usecase.account.settings.ResetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SaveAllowCommentsImpl;
import com.selrobex.android.usecase.account.settings.SetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SetPrivacySettingsImpl;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.AppCheckTokenProviderImpl;
import com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel;
import com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel;
import com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel;
import com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel;
import com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel;
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel;
import com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel;
import com.selrobex.android.viewmodel.SignInFragmentViewModel;
import com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel;
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import com.selrobex.android.ui.me_page.gateway.SaveWeightUseCaseGateway;

/**
 * Declares no instance members of its own. Callers start from builder(), and the nested component
 * classes carry the whole graph.
 */
public abstract class ActivityInjectorModule {

    /**
     * Returns a new Builder on every call. Two builders never share a module or the singletons of
     * the components they produce.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The application context module is the only module: every other dependency is built from the
     * application context.
     */
    public static final class Builder {
        /**
         * Stays null until applicationContextModule(...) runs, and build() refuses to go on while
         * it is null.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * Private, so builder() is the only way to get one.
         */
        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule module) {
            // checkNotNull throws NullPointerException right here for a null module, so the
            // failure points at this call rather than at build(). A second call replaces the
            // earlier module. Returning this lets the setter and build() chain.
            this.applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws if applicationContextModule(...) was never called.
         */
        public AppModelBase build() {
            // checkBuilderRequirement throws IllegalStateException naming ApplicationContextModule
            // when the field is still null.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // Each build() makes a new AppComponentImpl, and its DoubleCheck providers and
            // coroutine scope belong to that instance. Building twice from one Builder gives two
            // graphs, with two IterableHelpers, two AvoHelperImpls and two application scopes.
            return new AppComponentImpl(applicationContextModule);
        }
    }

    /**
     * Object graph for the singleton component. Most create* methods return a new object graph on
     * every call; the helpers held in the providers below are created once per application.
     */
    private static final class AppComponentImpl extends AppModelBase {
        private final AppComponentImpl component = this;

        /**
         * The one module the builder requires. Nearly every factory turns it into a Context
         * through context(), and createAnalyticsClient turns it into an Application.
         */
        private final ApplicationContextModule appContext;

        /**
         * The constructor assigns this a DoubleCheck wrapper. The IterableHelper is built and
         * filled once, on the first get(), and that same object then reaches the application,
         * BottomNavigationActivity, the fragments, the view models and the gateways that take it.
         */
        private final Provider<IterableHelper> iterableHelperProvider;

        /**
         * DoubleCheck-wrapped like the field above, so the component holds one AvoHelperImpl. The
         * application's core utils, BaseActivity's primary helper, the fragment helpers and many
         * view models receive this one object.
         */
        private final Provider<AvoHelperImpl> avoHelperProvider;

        /**
         * One pop-up helper per component. The IterableHelper gets it through setPopUpHelper, and
         * injectBaseActivityMembers sets it on every activity.
         */
        private final Provider<IterablePopUpMsgHelper> popUpMsgHelperProvider;

        /**
         * One FoodEntryMapper per component. The food-image and user-input recognition gateways
         * are both given this same object.
         */
        private final Provider<foodlog.FoodEntryMapper> recognitionServiceProvider;

        /**
         * Initialised at the field because IterableMsgRouter takes no arguments. DoubleCheck keeps
         * one router, which the fragment helpers hand out through setIterableMsgRouter.
         */
        private final Provider<IterableMsgRouter> iterableMsgRouterProvider = DoubleCheck.provider(IterableMsgRouter::new);

        /** The display units (native display campaigns) that the marketing helper loads, shown by the diary. */
        private final Provider<com.selrobex.android.NativeDisplayRepository> nativeDisplayRepositoryProvider =
                DoubleCheck.provider(com.selrobex.android.NativeDisplayRepository::new);

        /** The marketing helper: it hands the display units that CleverTap loads to the repository above. */
        private final Provider<com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper> leanPlumHelperProvider =
                DoubleCheck.provider(() -> {
                    // Runs once, on the first marketingHelper() call. The repository it reads next
                    // is the same object that view-model case 80 passes to NativeDisplayViewModel,
                    // so the helper and that view model work on one NativeDisplayRepository.
                    com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper helper =
                            new com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper();
                    // Both fields are set before the lambda returns, and DoubleCheck stores only
                    // the returned object. No caller can receive the helper half filled.
                    helper.nativeDisplayRepository = nativeDisplayRepositoryProvider.get();
                    // dataStoreManager() builds a new DataStoreManager, so the helper keeps its
                    // own rather than one shared with the activities.
                    helper.dsManager = dataStoreManager();
                    return helper;
                });

        @Override
        public com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper marketingHelper() {
            // After the first call this returns the cached helper, and the first call builds it as
            // shown above.
            return leanPlumHelperProvider.get();
        }

        /** The scope of work that outlives any screen, such as crediting the food-log streak. */
        private final CoroutineScope applicationScope =
                CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob((Job) null).plus(Dispatchers.getIO()));

        /**
         * The instance field initialisers run before this body: the message router, the native
         * display repository, the marketing helper, the application scope and the survey submitter
         * declared further down. Their lambdas call context() only on get(), and by then
         * appContext has been assigned below.
         */
        AppComponentImpl(ApplicationContextModule appContext) {
            // Must be set before any provider's get(). Every factory in this class reaches the
            // Context through this field by way of context().
            this.appContext = appContext;
            // The lambdas defer construction, so no helper is built while the component itself is
            // being created. On its first get() each DoubleCheck builds the object and then
            // returns that same object, across threads too.
            this.iterableHelperProvider = DoubleCheck.provider(() -> injectIterableHelper(new IterableHelper()));
            // injectAvoHelper sets a new RudderStackHelperImpl on the helper before the lambda
            // returns. The AvoHelperImpl that DoubleCheck caches is already complete.
            this.avoHelperProvider = DoubleCheck.provider(() -> injectAvoHelper(new AvoHelperImpl(context())));
            // Built from the application context alone. injectIterableHelper pulls this same
            // object into the IterableHelper through popUpMsgHelperProvider.
            this.popUpMsgHelperProvider = DoubleCheck.provider(() -> new IterablePopUpMsgHelper(context()));
            // The mapper that createRecognizeFoodImageGateway and createRecognizeUserInputGateway
            // both take.
            this.recognitionServiceProvider = DoubleCheck.provider(() -> new foodlog.FoodEntryMapper(context()));
        }

        private Context context() {
            // Asks the module each time and caches nothing here, so every factory that calls
            // context() gets the module's Context directly.
            return ApplicationContextModule_ProvideContextFactory.provideContext(appContext);
        }

        /** Fills the helper's members; the two it never calls (message sender, recommendations) stay unset. */
        private IterableHelper injectIterableHelper(IterableHelper instance) {
            // PlacementIds and ResourceIntConfig are built once here, and each goes to two
            // setters. placementIds goes into the new InAppMessageManager and into
            // setConfigHelper. marketingIds goes into the IterableBlockHelper and into
            // setAnalyticsHelper. Each pair therefore shares one object.
            PlacementIds placementIds = new PlacementIds(context());
            ResourceIntConfig marketingIds = new ResourceIntConfig(context());
            // The inbox helper gets its deep-link helper on the next line, before setInboxHelper
            // hands it to the IterableHelper. It is complete by the time the IterableHelper holds
            // it.
            IterableInboxMsgHelper inbox = new IterableInboxMsgHelper(context());
            // dataStoreManager() builds a new DataStoreManager on every call. The inbox helper
            // here and the IterableHelper two lines down therefore hold two different objects.
            IterableInboxBinder.setDeepLinkHelper(inbox, dataStoreManager());
            IterableHelperBinder.setContext(instance, context());
            IterableHelperBinder.setDeepLinkHelper(instance, dataStoreManager());
            IterableHelperBinder.setTrackingHelper(instance, new InAppMessageManager(placementIds));
            // The singleton pop-up helper, the same object every BaseActivity receives.
            IterableHelperBinder.setPopUpHelper(instance, popUpMsgHelperProvider.get());
            IterableHelperBinder.setInboxHelper(instance, inbox);
            // Wraps the CommunicationHelper Kotlin object, which exists once per process. Every
            // IterableJwtProvider built here shares it.
            IterableHelperBinder.setSyncHelper(instance, new IterableJwtProvider(
                    com.selrobex.android.cores.core_network.util.CommunicationHelper.INSTANCE));
            IterableHelperBinder.setReminderSyncer(instance, new IterableBlockHelper(marketingIds));
            IterableHelperBinder.setAnalyticsHelper(instance, marketingIds);
            IterableHelperBinder.setConfigHelper(instance, placementIds);
            // Returns its argument, so the constructor's lambda can build and fill the helper in
            // one expression before DoubleCheck caches it.
            return instance;
        }

        private AvoHelperImpl injectAvoHelper(AvoHelperImpl impl) {
            // Builds a new RudderStackHelperImpl. This runs inside the AvoHelperImpl provider's
            // lambda, so it happens once per component.
            impl.rudderStackHelperImpl = rudderStackHelper();
            return impl;
        }

        /**
         * Three members are set on the application. The two helpers are the application-wide
         * ones; the marketing tracking use case is built new here, together with its own gateway.
         */
        @Override
        public void inject(CounterApplication application) {
            // The same IterableHelper that getAnalyticsTracker, the fragment helpers and the view
            // models receive.
            ApplicationSetters.setIterableHelper(application, iterableHelperProvider.get());
            // Builds a new use case around a new MarketingAttributeGateway. That gateway itself
            // takes the singleton IterableHelper set on the line above.
            ApplicationSetters.setMarketingAttributeTracking(application,
                    saveUserMarketingAttributeTrackingToServerUseCase());
            // The singleton AvoHelperImpl, set here as the application's core utils.
            ApplicationSetters.setCoreUtils(application, avoHelperProvider.get());
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // A new builder per call. Every retained component it builds holds this app component
            // by reference.
            return new ActivityRetainedComponentBuilderImpl(this);
        }

        /**
         * No module disables Hilt's fragment getContext fix.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Collections.emptySet() is immutable and shared, so this call allocates nothing.
            return Collections.emptySet();
        }

        @Override
        public FoodStreakApi foodStreakApi() {
            // createStreakHelper builds a new StreakHelper on every call, from a new
            // DataStoreManager, the singleton AvoHelperImpl and the context.
            return createStreakHelper();
        }

        @Override
        public WidgetUpdater2 getWidgetUpdater() {
            // A new WidgetUpdater on every call. getWidgetUpdaterProvider wraps this method, so
            // that provider also builds a new one on each get().
            return new WidgetUpdater(context());
        }

        @Override
        public SfsTrialUseCase trialQuotaSyncer() {
            // Returns the one trial-quota use case that sfsTrialUseCase() caches for the
            // component.
            return sfsTrialUseCase();
        }

        /** The settings store WidgetComponentProvider.getUtilityHelper hands out. */
        @Override
        public SuspendDataStore dataStore() {
            // A new DataStoreManager on every call.
            return dataStoreManager();
        }

        /** The remote-config loader WidgetComponentProvider.getEntityStore hands out. */
        @Override
        public com.selrobex.android.cores.core_common_utils.abstract_entity.EntityLoader getDataSource() {
            // Delegates to the EntityLoaderFactory object, passing the CommunicationHelper object.
            // Nothing is cached on this side.
            return modules.EntityLoaderFactory.INSTANCE.provide(
                    com.selrobex.android.cores.core_network.util.CommunicationHelper.INSTANCE);
        }

        /**
         * The meal and nutrition sync WidgetComponentProvider.getCoreRepository hands out: the Health
         * Connect helper (as the graph's piece .3 builds it).
         */
        @Override
        public com.selrobex.android.cores.core_common_utils.utils.MealSyncManager getDelegate() {
            // googleHealthConnectHelper() builds a new helper on each call. The helper comes with
            // new save-data and save-activity-source use cases and a new DataStoreManager.
            return googleHealthConnectHelper();
        }

        /** The Avo helper WidgetComponentProvider.getPreferencesStore hands out. */
        @Override
        public AsyncDataLoader client() {
            // The singleton AvoHelperImpl, handed out as an AsyncDataLoader.
            return avoHelper();
        }

        /** The streak goal store WidgetComponentProvider.getReminderManager hands out. */
        @Override
        public app.streak.GoalService getMask() {
            // A new store on every call, each with its own DataStoreManager.
            // SettingsFragmentViewModel and StreakSettingsViewModel each call this through
            // applicationCImpl.getMask(), so they get separate stores.
            return new com.selrobex.android.streak.UserSettingsStreakGoalStore(context(), dataStoreManager());
        }

        /** The inbox message mapper AppInboxViewHolder looks up: body, CTA and meta mappers. */
        @Override
        public app.inbox.destination.AppInboxMessageMapper getMapper() {
            // Builds a new tree on every call. The outer mapper wraps the body mapper, which takes
            // a CTA mapper (itself wrapping a destination mapper) and a meta mapper.
            return new app.inbox.destination.AppInboxMessageMapper(new app.inbox.destination.AppInboxMessageBodyMapper(
                    new app.inbox.destination.AppInboxMessageCtaMapper(new app.inbox.destination.AppInboxDestinationMapper()),
                    new app.inbox.destination.AppInboxMessageMetaMapper()));
        }

        @Override
        public AppCheckTokenProvider appCheckTokenProvider() {
            // A new provider per call. This component keeps no token state.
            return new AppCheckTokenProviderImpl();
        }

        @Override
        public com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker getAnalyticsTracker() {
            // The IterableHelper singleton handed out as an AnalyticsTracker. View-model cases 14,
            // 48 and 61 cast the same object to that type.
            return iterableHelperProvider.get();
        }

        @Override
        public TrialVariantChecker getPlacementConfig() {
            // createFoodLogHelper builds a new RemoteConfigHelperImpl per call, so two calls
            // return two objects.
            return trialVariantChecker();
        }

        @Override
        public domain.SaveUserConsent saveUserConsent() {
            // A new use case per call. It wraps a new UserConsentGateway that shares the singleton
            // IterableHelper.
            return saveUserConsentToServer();
        }

        @Override
        public domain.MarketingAttributeUpdater marketingAttributeUpdater() {
            // Built the same way as the use case that inject(CounterApplication) sets, but this
            // returns a new object on each call.
            return saveUserMarketingAttributeTrackingToServerUseCase();
        }

        @Override
        public domain.GetUserSettingsJsonUseCase2 getUserSettingsJson() {
            // A new use case over a new CommunicationProvider on every call.
            return getUserSettingsJsonUseCase();
        }

        /** The data store of the base activities and the stores built on it. */
        SuspendDataStore suspendDataStore() {
            // Another route to dataStoreManager(), so it also returns a new DataStoreManager per
            // call. Each activity therefore receives its own.
            return dataStoreManager();
        }

        IterablePopUpMsgHelper popUpMsgHelper() {
            // Gives the activity component the singleton pop-up helper, which it then sets on
            // every BaseActivity.
            return popUpMsgHelperProvider.get();
        }

        AsyncDataLoader avoHelper() {
            // The singleton AvoHelperImpl, handed out for BaseActivity's primary helper.
            return avoHelperProvider.get();
        }

        ShouldShowFitbitResyncDialogUseCaseImpl shouldShowFitbitResyncDialogUseCase() {
            // A new use case and a new gateway per call. The gateway is built inline from the same
            // arguments that createShouldShowFitbitResyncDialogGateway uses.
            return new ShouldShowFitbitResyncDialogUseCaseImpl(
                    new ShouldShowFitbitResyncDialogGateway(context(), dataStoreManager()));
        }

        // Static accessors used by the nested provider classes.

        static ProcessImageFromAlbumUseCase getProcessImageFromAlbum(AppComponentImpl component) {
            // The static accessors like this one forward to an instance method. The result lives
            // as long as that method decides: it is a new object unless the method reads a
            // DoubleCheck provider.
            return component.createProcessImageFromAlbum();
        }

        private CredentialsOnboardUseCase createCredentialsOnboard() {
            // A new use case over a new CredentialsOnboardGatewayImpl, and that gateway gets its
            // own DataStoreManager. Cases 45 and 50 each receive a separate one.
            return new CredentialsOnboardUseCase(createCredentialsOnboardGatewayImpl());
        }

        private LinkWithSocialAccountGateway createLinkWithSocialAccountGateway() {
            // Needs only the context. createLinkWithSocialAccount wraps it for cases 17 and 50.
            return new LinkWithSocialAccountGateway(context());
        }

        private SetActivitySourceImpl createSetActivitySource() {
            // createSocialAccountGateway builds a SettingsProvider from a new DataStoreManager and
            // the FitReadSupport object. SettingsFragmentViewModel gets the resulting use case.
            return new SetActivitySourceImpl(createSocialAccountGateway());
        }


        static QuickAddFoodUseCaseImpl getQuickAddFood(AppComponentImpl component) {
            // Forwards to createQuickAddFood, which passes the IO dispatcher before the Main one.
            return component.createQuickAddFood();
        }

        private CredentialsGateway2 createCredentialsSyncRegisterGateway() {
            // The gateway behind CredentialsSyncRegisterUseCase, built from the context only.
            return new CredentialsGateway2(context());
        }

        private LoadEatenHistoryGatewayImpl createLoadEatenHistoryGateway() {
            // Context only. createLoadEatenHistory pairs it with the IO and Main dispatchers.
            return new LoadEatenHistoryGatewayImpl(context());
        }

        private SetPrivacySettingsGateway createSetPrivacySettingsGateway() {
            return new SetPrivacySettingsGateway(context());
        }


        static ReadAppInboxMessageUseCaseImpl getReadAppInboxMessage(AppComponentImpl component) {
            // Forwards to createReadAppInboxMessage. TalvaNexViewModel in case 3 gets a new one
            // for each view model.
            return component.createReadAppInboxMessage();
        }

        private CredentialsSyncRegisterUseCase createCredentialsSyncRegister() {
            // A new use case over a new CredentialsGateway2.
            // NewMemberNameSuggestionFragmentViewModel in case 45 receives it.
            return new CredentialsSyncRegisterUseCase(createCredentialsSyncRegisterGateway());
        }

        private LoadEatenHistoryUseCaseImpl createLoadEatenHistory() {
            // IO first and Main second, the same argument order as createQuickAddFood and
            // createUndoFoodLog.
            return new LoadEatenHistoryUseCaseImpl(createLoadEatenHistoryGateway(), Dispatchers.getIO(), Dispatchers.getMain());
        }

        private SetPrivacySettingsImpl createSetPrivacySettings() {
            // A new use case over a new SetPrivacySettingsGateway, which SettingsFragmentViewModel
            // receives.
            return new SetPrivacySettingsImpl(createSetPrivacySettingsGateway());
        }


        static RecognizeFoodImageUseCaseImpl getRecognizeFoodImage(AppComponentImpl component) {
            // Forwards to createRecognizeFoodImage. Its gateway holds the shared FoodEntryMapper.
            return component.createRecognizeFoodImage();
        }

        private StreakProvider createCreditFoodLogStreakGateway() {
            // The streak gateway gets its own new StreakHelper. The helper inside it is a
            // different object from the one foodStreakApi() returns.
            return new StreakProvider(context(), createStreakHelper());
        }

        private AccountUpdateProvider createMemberNameCheckGateway() {
            // Each gateway gets a new AccountApi. checkMemberName and
            // getSuggestedMemberNameGateway build their own AccountApi too.
            return new AccountUpdateProvider(context(), new AccountApi());
        }

        private UserConsentGateway createLeanplumGateway() {
            // Builds a UserConsentGateway around the singleton IterableHelper.
            // saveUserConsentToServer wraps it, so every consent saver reaches that one helper.
            return new UserConsentGateway(context(), iterableHelperProvider.get());
        }


        static RecognizeUserInputUseCaseImpl getRecognizeUserInput(AppComponentImpl component) {
            // Forwards to createRecognizeUserInput. getSmartAssistantDependency reaches the same
            // method for case 73.
            return component.createRecognizeUserInput();
        }

        private CreditFoodLogStreakUseCaseImpl createCreditFoodLogStreak() {
            // Receives applicationScope, a SupervisorJob on Dispatchers.IO that nothing in this
            // class cancels. Work started in that scope is not bound to the view model that asked
            // for the use case (case 29).
            return new CreditFoodLogStreakUseCaseImpl(createCreditFoodLogStreakGateway(), applicationScope);
        }

        private MemberNameCheckUseCase createMemberNameCheck() {
            // Takes the Context directly as well as the gateway, and both come from this
            // component.
            return new MemberNameCheckUseCase(context(), createMemberNameCheckGateway());
        }

        private SetUserConsentLocallyImpl createSetUserConsentLocally() {
            // A new DataStoreManager for each use case. Cases 14, 45 and 50 each get their own.
            return new SetUserConsentLocallyImpl(context(), dataStoreManager());
        }


        static RefreshCommonVariablesImpl getRefreshCommonVariables(AppComponentImpl component) {
            // Forwards to createRefreshCommonVariables. OnboardingViewModel, the RDI splash view
            // model and the goal-profile gateway each get a new one.
            return component.createRefreshCommonVariables();
        }

        private DataStoreManager dataStoreManager() {
            // Every call returns a new DataStoreManager over the application context. No
            // DataStoreManager object is shared through this method, even though most factories
            // here call it.
            return new DataStoreManager(context());
        }

        private OnboardingMemberNameSuggestionGateway createOnboardingMemberNameSuggestionGateway() {
            // A new gateway from the context alone. createOnboardingMemberNameSuggestion wraps it.
            return new OnboardingMemberNameSuggestionGateway(context());
        }

        private ShouldShowFitbitResyncDialogGateway createShouldShowFitbitResyncDialogGateway() {
            // Built the same way as the inline gateway in shouldShowFitbitResyncDialogUseCase().
            return new ShouldShowFitbitResyncDialogGateway(context(), dataStoreManager());
        }


        static RemoteConfigHelperImpl getFoodLogHelper(AppComponentImpl component) {
            // Returns a new RemoteConfigHelperImpl. The fragment helpers set it as their trial
            // variant checker, and cases 34 and 44 receive one too.
            return component.createFoodLogHelper();
        }

        private DeleteAppInboxMessageUseCaseImpl createDeleteAppInboxMessage() {
            // A new use case over a new DismissIterableInboxMessageGateway.
            return new DeleteAppInboxMessageUseCaseImpl(createDeleteIterableInboxMessageGateway());
        }

        private OnboardingMemberNameSuggestionUseCase createOnboardingMemberNameSuggestion() {
            // A new use case over a new OnboardingMemberNameSuggestionGateway. Cases 17 and 50
            // each receive their own.
            return new OnboardingMemberNameSuggestionUseCase(createOnboardingMemberNameSuggestionGateway());
        }

        private DayIndexProvider createShouldShowSmartFoodScanUpsellGateway() {
            // The upsell check reads through a DayIndexProvider, which owns its own new
            // DataStoreManager.
            return new DayIndexProvider(context(), dataStoreManager());
        }


        static RemoteSegmentationAnswerStatus getRemoteSegmentationAnswerStatus(AppComponentImpl component) {
            // Forwards to createRemoteSegmentationAnswerStatus. Only CheckInViewModel in case 12
            // asks for it.
            return component.createRemoteSegmentationAnswerStatus();
        }

        private DismissIterableInboxMessageGateway createDeleteIterableInboxMessageGateway() {
            // Takes the singleton IterableHelper and a new DataStoreManager. The read gateway
            // further down takes the same three kinds of argument.
            return new DismissIterableInboxMessageGateway(context(),
                    iterableHelperProvider.get(), dataStoreManager());
        }

        private ProcessCameraImageUseCase createProcessCameraImage() {
            // createFoodJournalGateway builds a new ImageProcessingRepositoryImpl per call. The
            // camera and album use cases therefore never share one repository.
            return new ProcessCameraImageUseCase(createFoodJournalGateway());
        }

        private ShouldShowSmartFoodScanUpsellUseCaseImpl createShouldShowSmartFoodScanUpsell() {
            // A new use case over the DayIndexProvider gateway above. Case 34 receives it.
            return new ShouldShowSmartFoodScanUpsellUseCaseImpl(createShouldShowSmartFoodScanUpsellGateway());
        }


        static ResetActivitySourceImpl getResetActivitySource(AppComponentImpl component) {
            // Forwards to createResetActivitySource. SettingsFragmentViewModel pairs it with the
            // set-activity-source use case.
            return component.createResetActivitySource();
        }

        private ContextMealRemovalGateway createFoodDetailsDeleteGateway() {
            // Context only. createFoodDetailsDelete wraps it.
            return new ContextMealRemovalGateway(context());
        }

        private ProcessImageFromAlbumUseCase createProcessImageFromAlbum() {
            return new ProcessImageFromAlbumUseCase(createFoodJournalGateway());
        }

        private StreakHelper createStreakHelper() {
            // A new StreakHelper per call. It takes a new DataStoreManager, the singleton
            // AvoHelperImpl and the context, in that argument order.
            return new StreakHelper(dataStoreManager(), avoHelperProvider.get(),
                    context());
        }


        static SaveAllowCommentsImpl getSaveAllowComments(AppComponentImpl component) {
            // Forwards to saveAllowComments. getSaveSettingsUseCase reaches the same method under
            // another name.
            return component.saveAllowComments();
        }

        private FoodDetailsDeleteUseCase createFoodDetailsDelete() {
            // Takes the Context as well as the gateway. SavedMealHostFragmentViewModel in case 68
            // receives it.
            return new FoodDetailsDeleteUseCase(context(), createFoodDetailsDeleteGateway());
        }

        private QuickAddFoodGatewayImpl createQuickAddFoodGateway() {
            // Takes both singletons, AvoHelperImpl and then IterableHelper, plus a new
            // DataStoreManager.
            return new QuickAddFoodGatewayImpl(context(), dataStoreManager(),
                    avoHelperProvider.get(), iterableHelperProvider.get());
        }

        private SubmitSuperHumanSurveyGateway createSubmitSuperHumanSurveyGateway() {
            // The survey gateway gets its own new DataStoreManager.
            return new SubmitSuperHumanSurveyGateway(context(), dataStoreManager());
        }

        static AccountDeleteWeightImpl getAccountDeleteWeight(AppComponentImpl component) {
            // Forwards to accountDeleteWeight. SolriLorViewModel in case 77 receives it.
            return component.accountDeleteWeight();
        }

        static SaveAppLanguageImpl getSaveAppLanguage(AppComponentImpl component) {
            // Forwards to saveAppLanguage, which AppLanguageSelectorFragmentViewModel in case 4
            // receives.
            return component.saveAppLanguage();
        }

        private ContextMealItemWriter createFoodDetailsSavedMealSaveGateway() {
            // Context only. createFoodDetailsSavedMealSave wraps it.
            return new ContextMealItemWriter(context());
        }

        private QuickAddFoodUseCaseImpl createQuickAddFood() {
            // Same dispatcher order as createLoadEatenHistory and createUndoFoodLog: IO, then
            // Main.
            return new QuickAddFoodUseCaseImpl(createQuickAddFoodGateway(), Dispatchers.getIO(), Dispatchers.getMain());
        }

        private SubmitSuperhumanSurveyUseCaseImpl createSubmitSuperhumanSurvey() {
            // Within this class only the survey submitter's provider calls this, so the component
            // holds a single such use case.
            return new SubmitSuperhumanSurveyUseCaseImpl(createSubmitSuperHumanSurveyGateway());
        }

        static AccountGetFullHistoryWeightImpl getAccountGetFullHistoryWeight(AppComponentImpl component) {
            return component.accountGetFullHistoryWeight();
        }

        static SaveMarketUseCase getSaveMarket(AppComponentImpl component) {
            // Forwards to saveMarketUseCase. RegionViewModel in case 62 receives it.
            return component.saveMarketUseCase();
        }

        private FoodDetailsSavedMealSaveUseCase createFoodDetailsSavedMealSave() {
            // A new use case over a new ContextMealItemWriter.
            return new FoodDetailsSavedMealSaveUseCase(createFoodDetailsSavedMealSaveGateway());
        }

        private ReadAppInboxMessageUseCaseImpl createReadAppInboxMessage() {
            // A new use case over a new ReadIterableInboxMessageUseCaseGateway, which shares the
            // singleton IterableHelper.
            return new ReadAppInboxMessageUseCaseImpl(createReadIterableInboxMessageGateway());
        }



        static AccountUpdateGoalWeightImpl getAccountUpdateGoalWeight(AppComponentImpl component) {
            return component.accountUpdateGoalWeight();
        }

        static SaveMealHeadingsSettingsImpl getSaveMealHeadingsSettings(AppComponentImpl component) {
            // Forwards to saveMealHeadingsSettings, which case 20 receives.
            return component.saveMealHeadingsSettings();
        }

        private FoodImageCaptureDisplaySaveGateway createFoodImageCaptureDisplaySaveGateway() {
            // The gateway gets its own DataStoreManager, separate from the one
            // createFoodImageCaptureDisplaySave passes to the use case.
            return new FoodImageCaptureDisplaySaveGateway(context(), dataStoreManager());
        }

        private ReadIterableInboxMessageUseCaseGateway createReadIterableInboxMessageGateway() {
            // Takes the singleton IterableHelper and a new DataStoreManager, the same kinds of
            // argument as the dismiss gateway.
            return new ReadIterableInboxMessageUseCaseGateway(context(),
                    iterableHelperProvider.get(), dataStoreManager());
        }

        private TrialQuotaLocalStore createTrialQuotaLocalStore() {
            // The local half of the trial quota. Within this class it is built only inside the
            // sfsTrialUseCase provider, so in practice one store exists per component.
            return new TrialQuotaLocalStore(context(), dataStoreManager());
        }

        static AccountUpdateWeightUseCase getAccountUpdateWeight(AppComponentImpl component) {
            // Forwards to accountUpdateWeightUseCase. getAchievementsDependency and
            // getAccountUpdateWeightUseCase reach the same builder.
            return component.accountUpdateWeightUseCase();
        }

        static SaveOnboardingSegmentationUseCase getSaveOnboardingSegmentation(AppComponentImpl component) {
            return component.saveOnboardingSegmentationUseCase();
        }

        private FoodImageCaptureDisplaySaveUseCaseImpl createFoodImageCaptureDisplaySave() {
            // The Context, gateway and data store go in that order. The gateway and the use case
            // each receive their own new DataStoreManager.
            return new FoodImageCaptureDisplaySaveUseCaseImpl(context(),
                    createFoodImageCaptureDisplaySaveGateway(), dataStoreManager());
        }

        private RecognizeFoodImageGatewayImpl createRecognizeFoodImageGateway() {
            // Uses the shared FoodEntryMapper from recognitionServiceProvider.
            return new RecognizeFoodImageGatewayImpl(context(),
                    recognitionServiceProvider.get());
        }

        private UndoFoodLogGatewayImpl createUndoFoodLogGateway() {
            // Mixes lifetimes. The AvoHelperImpl is the singleton, while the
            // RemoteConfigHelperImpl and the DataStoreManager are new for each gateway.
            return new UndoFoodLogGatewayImpl(context(),
                    avoHelperProvider.get(), createFoodLogHelper(), dataStoreManager());
        }

        static CheckMemberNameImpl getCheckMemberName(AppComponentImpl component) {
            // Forwards to checkMemberName. ObtaToViewModel in case 11 receives it.
            return component.checkMemberName();
        }

        static SaveProfileImageImpl getSaveProfileImage(AppComponentImpl component) {
            return component.saveProfileImage();
        }

        private CustomSuggestionQuery createFoodJournalAddAutoCompleteGateway() {
            // Context only. createFoodJournalAddAutoComplete wraps it.
            return new CustomSuggestionQuery(context());
        }

        private RecognizeFoodImageUseCaseImpl createRecognizeFoodImage() {
            // Takes the Context as well as the gateway, which holds the shared FoodEntryMapper.
            return new RecognizeFoodImageUseCaseImpl(context(),
                    createRecognizeFoodImageGateway());
        }

        private UndoFoodLogUseCaseImpl createUndoFoodLog() {
            // IO, then Main, as in the other food-log use cases here.
            return new UndoFoodLogUseCaseImpl(createUndoFoodLogGateway(), Dispatchers.getIO(), Dispatchers.getMain());
        }

        static ClearUserDataImpl getClearUserData(AppComponentImpl component) {
            return component.clearUserData();
        }

        static SaveSubscriptionPurchaseGatewayImpl getSaveSubscriptionPurchase(AppComponentImpl component) {
            // Forwards to saveSubscriptionPurchaseGateway. Case 59 builds its own gateway inline
            // instead of using this accessor.
            return component.saveSubscriptionPurchaseGateway();
        }

        private FoodJournalAddAutoCompleteUseCaseImpl createFoodJournalAddAutoComplete() {
            // A new use case over a new CustomSuggestionQuery. Case 29 receives it.
            return new FoodJournalAddAutoCompleteUseCaseImpl(createFoodJournalAddAutoCompleteGateway());
        }

        private RecognizeUserInputGatewayImpl createRecognizeUserInputGateway() {
            // Holds the same FoodEntryMapper as the food-image gateway.
            return new RecognizeUserInputGatewayImpl(context(),
                    recognitionServiceProvider.get());
        }



        static CloseSearchSessionUseCaseImpl getCloseSearchSession(AppComponentImpl component) {
            // Forwards to closeSearchSessionUseCase, which case 29 receives.
            return component.closeSearchSessionUseCase();
        }

        static SaveUserConsentToServerImpl getSaveUserConsentToServer(AppComponentImpl component) {
            // Forwards to saveUserConsentToServer. Cases 14, 21, 22, 45 and 50 and two fragment
            // helpers all receive new objects through it.
            return component.saveUserConsentToServer();
        }

        private CalendarDataProvider createFoodJournalPrintExportGateway() {
            // Context only. createFoodJournalPrintExport wraps it.
            return new CalendarDataProvider(context());
        }

        private RecognizeUserInputUseCaseImpl createRecognizeUserInput() {
            // Takes the Context as well as the gateway with the shared FoodEntryMapper.
            return new RecognizeUserInputUseCaseImpl(context(),
                    createRecognizeUserInputGateway());
        }



        static SaveUserMarketingAttributeTrackingToServerUseCase getSaveMarketingAttributeTracking(
                AppComponentImpl component) {
            // Forwards to the same builder that inject(CounterApplication) and
            // marketingAttributeUpdater() use.
            return component.saveUserMarketingAttributeTrackingToServerUseCase();
        }

        private FoodJournalPrintExportUseCase createFoodJournalPrintExport() {
            // Takes the Context as well as the CalendarDataProvider. Case 36 receives it.
            return new FoodJournalPrintExportUseCase(context(),
                    createFoodJournalPrintExportGateway());
        }

        private RefreshCommonVariablesGateway createRefreshCommonVariablesGateway() {
            // The gateway gets its own new DataStoreManager.
            return new RefreshCommonVariablesGateway(context(), dataStoreManager());
        }

        static CredentialsLogOutImpl getCredentialsLogOut(AppComponentImpl component) {
            // Forwards to credentialsLogOut, which SettingsFragmentViewModel receives.
            return component.credentialsLogOut();
        }

        static SaveWeightUseCaseImpl getSaveWeight(AppComponentImpl component) {
            // Forwards to saveWeightUseCase, which MeFragmentViewModel in case 41 receives.
            return component.saveWeightUseCase();
        }

        private AccountSettingsFetchGateway createGetAccountSettingsGateway() {
            // Context only. createGetAccountSettings wraps it together with a mapper.
            return new AccountSettingsFetchGateway(context());
        }

        private RefreshCommonVariablesImpl createRefreshCommonVariables() {
            // Gateway first and context second. That is the reverse of MemberNameCheckUseCase and
            // the other use cases here that take the Context first.
            return new RefreshCommonVariablesImpl(createRefreshCommonVariablesGateway(),
                    context());
        }

        static CredentialsOnboardUseCase getCredentialsOnboard(AppComponentImpl component) {
            // Forwards to createCredentialsOnboard, used by cases 45 and 50.
            return component.createCredentialsOnboard();
        }

        static SavedMealDeleteUseCase getSavedMealDelete(AppComponentImpl component) {
            // Forwards to savedMealDeleteUseCase, which case 68 receives.
            return component.savedMealDeleteUseCase();
        }

        private GetAccountSettingsImpl createGetAccountSettings() {
            // Each use case gets a new AccountSettingsMapper, and the mapper takes no
            // dependencies.
            return new GetAccountSettingsImpl(createGetAccountSettingsGateway(), new AccountSettingsMapper());
        }

        private RemoteConfigHelperImpl createFoodLogHelper() {
            // The one place in this class that constructs RemoteConfigHelperImpl.
            // trialVariantChecker, getFoodLogHelper and the undo gateway all go through it, and
            // each gets a new object.
            return new RemoteConfigHelperImpl(context());
        }

        static CredentialsSyncRegisterUseCase getCredentialsSyncRegister(AppComponentImpl component) {
            // Forwards to createCredentialsSyncRegister, used by case 45.
            return component.createCredentialsSyncRegister();
        }

        static SavedMealEditUseCase getSavedMealEdit(AppComponentImpl component) {
            // Forwards to savedMealEditUseCase, which case 68 receives.
            return component.savedMealEditUseCase();
        }

        private GetAccountUseCaseGateway createGetAccountUseCaseGateway() {
            // Context only. createGetAccount wraps it for MeFragmentViewModel.
            return new GetAccountUseCaseGateway(context());
        }

        private RemoteSegmentationAnswerStatus createRemoteSegmentationAnswerStatus() {
            // A new DataStoreManager per call. Only CheckInViewModel in case 12 asks for this
            // status.
            return new RemoteSegmentationAnswerStatus(context(), dataStoreManager());
        }

        static CreditFoodLogStreakUseCaseImpl getCreditFoodLogStreak(AppComponentImpl component) {
            // Forwards to createCreditFoodLogStreak. Every use case built this way runs in the one
            // applicationScope of this component.
            return component.createCreditFoodLogStreak();
        }

        static SavedMealSaveUseCaseImpl getSavedMealSave(AppComponentImpl component) {
            // Forwards to createSavedMealSaveUseCaseImpl. getSavedMealSaveUseCase reaches the same
            // builder.
            return component.createSavedMealSaveUseCaseImpl();
        }

        private GetAccountUseCaseImpl createGetAccount() {
            // A new use case over a new GetAccountUseCaseGateway.
            return new GetAccountUseCaseImpl(createGetAccountUseCaseGateway());
        }

        private AccountSettingsSyncGateway createResetActivitySourceGateway() {
            // Context only. createResetActivitySource wraps it.
            return new AccountSettingsSyncGateway(context());
        }

        static DataStoreManager getDataStoreManager(AppComponentImpl component) {
            // View models, fragments and the survey gateway all reach dataStoreManager() through
            // this, and each call yields a new DataStoreManager.
            return component.dataStoreManager();
        }

        static SetActivitySourceImpl getSetActivitySource(AppComponentImpl component) {
            // Forwards to createSetActivitySource, whose gateway carries the FitReadSupport
            // object.
            return component.createSetActivitySource();
        }

        private GetAppInboxMessagesUseCaseImpl createGetAppInboxMessages() {
            // Uses createIterableInboxMessagesGateway, which shares the singleton IterableHelper.
            return new GetAppInboxMessagesUseCaseImpl(createIterableInboxMessagesGateway());
        }

        private ResetActivitySourceImpl createResetActivitySource() {
            // A new use case over a new AccountSettingsSyncGateway.
            return new ResetActivitySourceImpl(createResetActivitySourceGateway());
        }

        static DeleteAppInboxMessageUseCaseImpl getDeleteAppInboxMessage(AppComponentImpl component) {
            // Forwards to createDeleteAppInboxMessage.
            return component.createDeleteAppInboxMessage();
        }

        static SetPrivacySettingsImpl getSetPrivacySettings(AppComponentImpl component) {
            // Forwards to createSetPrivacySettings, used by case 70.
            return component.createSetPrivacySettings();
        }



        private RudderStackHelperImpl rudderStackHelper() {
            // Within this class only injectAvoHelper calls this, so the component holds one
            // RudderStackHelperImpl.
            return new RudderStackHelperImpl(context());
        }

        static FoodDetailsDeleteUseCase getFoodDetailsDelete(AppComponentImpl component) {
            // Forwards to createFoodDetailsDelete, used by case 68.
            return component.createFoodDetailsDelete();
        }

        static SetUserConsentLocallyImpl getSetUserConsentLocally(AppComponentImpl component) {
            // Forwards to createSetUserConsentLocally, used by cases 14, 45 and 50.
            return component.createSetUserConsentLocally();
        }

        // ---- moved from the pieces .2 and .3 ----

        private AccountDeleteWeightImpl accountDeleteWeight() {
            // A new use case and gateway per call. SolriLorViewModel in case 77 receives one.
            return new AccountDeleteWeightImpl(accountDeleteWeightGateway());
        }

        private AccountDeleteWeightGateway accountDeleteWeightGateway() {
            return new AccountDeleteWeightGateway(context());
        }

        private AccountGetFullHistoryWeightImpl accountGetFullHistoryWeight() {
            // Full weight history for WeightFullHistoryFragmentViewModel in case 78, a new use
            // case over a new gateway.
            return new AccountGetFullHistoryWeightImpl(accountGetFullHistoryWeightGateway());
        }

        private AccountGetFullHistoryWeightGateway accountGetFullHistoryWeightGateway() {
            return new AccountGetFullHistoryWeightGateway(context());
        }

        private AccountUpdateGoalWeightImpl accountUpdateGoalWeight() {
            // Goal-weight updates for case 77, a new use case over a new gateway.
            return new AccountUpdateGoalWeightImpl(accountUpdateGoalWeightGateway());
        }

        private AccountUpdateGoalWeightGateway accountUpdateGoalWeightGateway() {
            return new AccountUpdateGoalWeightGateway(context());
        }

        private AccountUpdateWeightUseCase accountUpdateWeightUseCase() {
            // Context first, then the gateway. getAchievementsDependency,
            // getAccountUpdateWeightUseCase and the goal-profile gateway each get a separate
            // object from this.
            return new AccountUpdateWeightUseCase(context(), accountUpdateWeightGateway());
        }

        private AccountUpdateWeightGateway accountUpdateWeightGateway() {
            return new AccountUpdateWeightGateway(context());
        }

        private CheckMemberNameImpl checkMemberName() {
            // Builds a new AccountApi. createMemberNameCheckGateway and
            // getSuggestedMemberNameGateway make their own AccountApi too.
            return new CheckMemberNameImpl(context(), new AccountApi());
        }

        private ClearUserDataImpl clearUserData() {
            // DataConsentViewModel in case 21 clears user data through this, over a
            // ClearCredentialsGateway.
            return new ClearUserDataImpl(clearUserDataGateway());
        }

        private ClearCredentialsGateway clearUserDataGateway() {
            return new ClearCredentialsGateway(context());
        }

        private CloseSearchSessionUseCaseImpl closeSearchSessionUseCase() {
            // The close-search-session use case runs over a ReminderProvider, built by the method
            // below.
            return new CloseSearchSessionUseCaseImpl(closeSearchSessionGateway());
        }

        private ReminderProvider closeSearchSessionGateway() {
            // The ReminderProvider gets its own new DataStoreManager.
            return new ReminderProvider(context(), dataStoreManager());
        }

        private CredentialsLogOutImpl credentialsLogOut() {
            // A new use case over a new CredentialsLogoutGateway, reached by case 70 through
            // getCredentialsLogOut.
            return new CredentialsLogOutImpl(createCredentialsLogoutGateway());
        }

        private SaveAllowCommentsImpl saveAllowComments() {
            // Reached through both getSaveAllowComments and getSaveSettingsUseCase, and each call
            // builds a new object.
            return new SaveAllowCommentsImpl(saveAllowCommentsGateway());
        }

        private AccountSettingsFlagGateway saveAllowCommentsGateway() {
            // Context only.
            return new AccountSettingsFlagGateway(context());
        }

        private SaveAppLanguageImpl saveAppLanguage() {
            return new SaveAppLanguageImpl(saveAppLanguageGateway());
        }

        private SaveAppLanguageGatewayImpl saveAppLanguageGateway() {
            // Takes both singletons, IterableHelper then AvoHelperImpl, which is the reverse of
            // createQuickAddFoodGateway's order. It also takes a new DataStoreManager.
            return new SaveAppLanguageGatewayImpl(context(), dataStoreManager(),
                    iterableHelperProvider.get(), avoHelperProvider.get());
        }

        private SaveMarketUseCase saveMarketUseCase() {
            // RegionViewModel in case 62 saves the market through this.
            return new SaveMarketUseCase(saveMarketUseCaseGateway());
        }

        private SaveMarketUseCaseGateway saveMarketUseCaseGateway() {
            return new SaveMarketUseCaseGateway(context());
        }

        private SaveUserMarketingAttributeTrackingToServerUseCase saveUserMarketingAttributeTrackingToServerUseCase() {
            // Reached from inject(CounterApplication), marketingAttributeUpdater(), two fragment
            // helpers and cases 45, 50 and 59's neighbours. Each of those calls builds a new use
            // case.
            return new SaveUserMarketingAttributeTrackingToServerUseCase(saveUserMarketingAttributeTrackingGateway());
        }

        private MarketingAttributeGateway saveUserMarketingAttributeTrackingGateway() {
            // The gateway takes the singleton IterableHelper, so every marketing tracking use case
            // reaches one helper.
            return new MarketingAttributeGateway(context(), iterableHelperProvider.get());
        }

        private SaveMealHeadingsSettingsImpl saveMealHeadingsSettings() {
            // The meal-headings save used by case 20, over a gateway with its own
            // DataStoreManager.
            return new SaveMealHeadingsSettingsImpl(saveMealHeadingsSettingsGateway());
        }

        private SaveMealHeadingsSettingsGateway saveMealHeadingsSettingsGateway() {
            return new SaveMealHeadingsSettingsGateway(context(), dataStoreManager());
        }

        private SaveOnboardingSegmentationUseCase saveOnboardingSegmentationUseCase() {
            // Used by OnboardingViewModel and, through createGoalProfileSaver, by cases 8 and 12.
            return new SaveOnboardingSegmentationUseCase(saveOnboardingSegmentationGateway());
        }

        private OnboardingSegmentationGateway saveOnboardingSegmentationGateway() {
            return new OnboardingSegmentationGateway(context());
        }

        private SaveProfileImageImpl saveProfileImage() {
            // Context only. UserProfileDisplayFragmentViewModel in case 76 uses it.
            return new SaveProfileImageImpl(context());
        }

        private SaveSubscriptionPurchaseGatewayImpl saveSubscriptionPurchaseGateway() {
            // Context only. Case 59 constructs an equivalent gateway inline.
            return new SaveSubscriptionPurchaseGatewayImpl(context());
        }

        private SaveUserConsentToServerImpl saveUserConsentToServer() {
            // The consent saver over the UserConsentGateway that createLeanplumGateway builds.
            return new SaveUserConsentToServerImpl(createLeanplumGateway());
        }

        private SaveWeightUseCaseImpl saveWeightUseCase() {
            // Context first, then a new SaveWeightUseCaseGateway.
            return new SaveWeightUseCaseImpl(context(), saveWeightGateway());
        }

        private SaveWeightUseCaseGateway saveWeightGateway() {
            return new SaveWeightUseCaseGateway(context());
        }

        private SavedMealDeleteUseCase savedMealDeleteUseCase() {
            // The delete use case runs over the SavedMealLoader built below.
            return new SavedMealDeleteUseCase(savedMealDeleteGateway());
        }

        private SavedMealLoader savedMealDeleteGateway() {
            return new SavedMealLoader(context());
        }

        private SavedMealEditUseCase savedMealEditUseCase() {
            // The edit use case runs over a SavedMealWriter.
            return new SavedMealEditUseCase(savedMealEditGateway());
        }

        private SavedMealWriter savedMealEditGateway() {
            return new SavedMealWriter(context());
        }

        @Override
        public GetUserConsentsImpl getUserConsents() {
            // Public through the interface. Each call builds a new use case and a new gateway, and
            // the gateway has its own DataStoreManager.
            return new GetUserConsentsImpl(getUserConsentsGateway());
        }

        private GetUserConsentsGateway getUserConsentsGateway() {
            return new GetUserConsentsGateway(context(), dataStoreManager());
        }

        private GetUserSettingsJsonUseCase getUserSettingsJsonUseCase() {
            // Reached by getUserSettingsJson() and by the static getUserSettingsJson for cases 46
            // and 59, always as a new object.
            return new GetUserSettingsJsonUseCase(getUserSettingsJsonGateway());
        }

        private CommunicationProvider getUserSettingsJsonGateway() {
            return new CommunicationProvider(context());
        }

        private GetWidgetDataImpl getWidgetData() {
            // Each use case gets a new WidgetDataMapper. getSettingsDependency and getWidgetData
            // both return one.
            return new GetWidgetDataImpl(getWidgetDataGateway(), new WidgetDataMapper());
        }

        private GetWidgetDataGateway getWidgetDataGateway() {
            return new GetWidgetDataGateway(context());
        }

        private CredentialsLogoutGateway createCredentialsLogoutGateway() {
            // Context only. credentialsLogOut wraps it.
            return new CredentialsLogoutGateway(context());
        }

        private CredentialsOnboardGatewayImpl createCredentialsOnboardGatewayImpl() {
            // The onboarding gateway takes the Context and its own new DataStoreManager.
            return new CredentialsOnboardGatewayImpl(context(), dataStoreManager());
        }

        private SettingsProvider createSocialAccountGateway() {
            // FitReadSupport.INSTANCE is a Kotlin object, so every SettingsProvider built here
            // holds the same one.
            return new SettingsProvider(context(), dataStoreManager(), FitReadSupport.INSTANCE);
        }

        private SavedMealSaveGateway createSavedMealSaveGateway() {
            // Gets its own new StreakHelper, as well as the singleton AvoHelperImpl and a new
            // DataStoreManager.
            return new SavedMealSaveGateway(context(), createStreakHelper(), avoHelperProvider.get(), dataStoreManager());
        }

        private SavedMealSaveUseCaseImpl createSavedMealSaveUseCaseImpl() {
            // A new use case over that gateway. Case 67 receives it through getSavedMealSave.
            return new SavedMealSaveUseCaseImpl(createSavedMealSaveGateway());
        }

        private LinkWithSocialAccount createLinkWithSocialAccount() {
            // A new use case over a new LinkWithSocialAccountGateway, used by cases 17 and 50.
            return new LinkWithSocialAccount(createLinkWithSocialAccountGateway());
        }
        /** The Iterable inbox: the messages of the inbox screen. */
        private GetIterableInboxMessagesUseCaseGateway createIterableInboxMessagesGateway() {
            return new GetIterableInboxMessagesUseCaseGateway(context(), iterableHelperProvider.get());
        }

        private GetCredentialsImpl getCredentials() {
            // privacyGateway() supplies a new CredentialsFetchGateway. Cases 21, 35 and 70 each
            // get their own.
            return new GetCredentialsImpl(privacyGateway());
        }

        private GetCurrentMarketUseCase getCurrentMarketUseCase() {
            // RegionViewModel reads the current market through this.
            return new GetCurrentMarketUseCase(getCurrentMarketGateway());
        }

        private MarketCollectionGateway getCurrentMarketGateway() {
            // Context only.
            return new MarketCollectionGateway(context());
        }

        private GetFoodImageGalleryImpl getFoodImageGallery() {
            // A new use case over a new gallery gateway for case 35.
            return new GetFoodImageGalleryImpl(getFoodImageGalleryGateway());
        }

        private GetFoodImageGalleryGateway getFoodImageGalleryGateway() {
            return new GetFoodImageGalleryGateway(context());
        }

        private GetFoodShownListGateway getFoodShownListGateway() {
            // Each gateway gets its own new DataStoreManager.
            return new GetFoodShownListGateway(context(), dataStoreManager());
        }

        private GoogleHealthConnectHelper googleHealthConnectHelper() {
            // Each helper gets its own pair of save use cases, each over its own gateway, plus a
            // new DataStoreManager. Cases 5, 23 and 70 therefore each receive a separate helper.
            return new GoogleHealthConnectHelper(context(),
                    saveThirdPartyExerciseDataUseCase(), saveThirdPartyExerciseActivitySourceUseCase(), dataStoreManager());
        }

        private SaveThirdPartyExerciseDataUseCase saveThirdPartyExerciseDataUseCase() {
            // The save-data half of the Health Connect helper's pair.
            return new SaveThirdPartyExerciseDataUseCase(saveThirdPartyExerciseDataGateway());
        }

        private SaveThirdPartyExerciseDataGateway saveThirdPartyExerciseDataGateway() {
            return new SaveThirdPartyExerciseDataGateway(context());
        }

        private SaveThirdPartyExerciseActivitySourceUseCase saveThirdPartyExerciseActivitySourceUseCase() {
            // The activity-source half of the Health Connect helper's pair.
            return new SaveThirdPartyExerciseActivitySourceUseCase(saveThirdPartyExerciseActivitySourceGateway());
        }

        private SaveThirdPartyExerciseActivitySourceGateway saveThirdPartyExerciseActivitySourceGateway() {
            return new SaveThirdPartyExerciseActivitySourceGateway(context());
        }

        private GetMarketImpl getMarket() {
            // Each use case gets a new MarketMapper, for SettingsFragmentViewModel.
            return new GetMarketImpl(getMarketGateway(), new MarketMapper());
        }

        private MarketCollectionProvider getMarketGateway() {
            return new MarketCollectionProvider(context());
        }

        private GetPushSettingsImpl getPushSettings() {
            // A new use case over a new PushSettingsGateway, for case 35.
            return new GetPushSettingsImpl(getPushSettingsGateway());
        }

        private PushSettingsGateway getPushSettingsGateway() {
            return new PushSettingsGateway(context());
        }

        private GetSuggestedMemberNameUseCase getSuggestedMemberNameUseCase() {
            // A new use case, used by cases 45 and 50, each getting its own.
            return new GetSuggestedMemberNameUseCase(getSuggestedMemberNameGateway());
        }

        private AccountInfoProvider getSuggestedMemberNameGateway() {
            // The gateway gets a new AccountApi of its own.
            return new AccountInfoProvider(context(), new AccountApi());
        }


        // ---- accessors of the view-model component ----

        static ApplicationContextModule getAppModule(AppComponentImpl component) {
            // Hands out the module itself. The view-model branches call provideContext or
            // provideApplication on it for each argument.
            return component.appContext;
        }

        static Provider<AvoHelperImpl> getAvoHelperProvider(AppComponentImpl component) {
            // Hands out the DoubleCheck wrapper, not the object. Callers call get() and receive
            // the singleton AvoHelperImpl.
            return component.avoHelperProvider;
        }

        static Provider<IterableHelper> getIterableHelperProvider(AppComponentImpl component) {
            // The IterableHelper provider's wrapper. Its get() returns the same helper the
            // application holds.
            return component.iterableHelperProvider;
        }

        static Provider<com.selrobex.android.NativeDisplayRepository> getNativeDisplayRepositoryProvider(AppComponentImpl component) {
            // The repository's wrapper. Case 80 calls get() and receives the object the marketing
            // helper also holds.
            return component.nativeDisplayRepositoryProvider;
        }

        static Provider<IterableMsgRouter> getIterableMsgRouterProvider(AppComponentImpl component) {
            // The router's wrapper, read by the fragment helpers.
            return component.iterableMsgRouterProvider;
        }

        /** One survey submitter for the process: its uploads run in the application scope. */
        private final Provider<RatingSurveySubmitter> ratingSurveySubmitterProvider = DoubleCheck.provider(
                () -> new RatingSurveySubmitter(context(), createSubmitSuperhumanSurvey(), applicationScope));

        static Provider<RatingSurveySubmitter> getRatingSurveySubmitterProvider(AppComponentImpl component) {
            // RatingSurveyViewModel in case 61 receives this single submitter. Its survey use case
            // is built once, inside the lambda above, on the first get().
            return component.ratingSurveySubmitterProvider;
        }

        static IAnalyticsUtils getAnalyticsUtils(AppComponentImpl component) {
            // Calls the companion's getInstance on every request. Any caching belongs to that
            // companion, not to this component.
            return AnalyticsUtils.Companion.getInstance(component.context());
        }

        static SaveAllowCommentsImpl getSaveSettingsUseCase(AppComponentImpl component) {
            // Same construction as getSaveAllowComments: a new SaveAllowCommentsImpl per call.
            return component.saveAllowComments();
        }

        static GetWidgetDataImpl getSettingsDependency(AppComponentImpl component) {
            // Same construction as getWidgetData: a new GetWidgetDataImpl per call.
            return component.getWidgetData();
        }

        static AccountUpdateWeightUseCase getAchievementsDependency(AppComponentImpl component) {
            // A new AccountUpdateWeightUseCase per call, built the same way as
            // getAccountUpdateWeightUseCase.
            return component.accountUpdateWeightUseCase();
        }

        static RecognizeUserInputUseCaseImpl getSmartAssistantDependency(AppComponentImpl component) {
            // A new RecognizeUserInputUseCaseImpl per call, for case 73.
            return component.createRecognizeUserInput();
        }

        /** The unread-notification count of the inbox badge. */
        static com.selrobex.android.util.AvoBridge getSubscriptionProvider(AppComponentImpl component) {
            // Passes the Application rather than the Context, and builds a new AvoBridge on each
            // call, for case 48.
            return new com.selrobex.android.util.AvoBridge(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.appContext));
        }

        static DataStoreManager getLessonContentRepository(AppComponentImpl component) {
            // Another route to a new DataStoreManager, used by createLessonContentSaveHelper.
            return component.dataStoreManager();
        }

        /** The credentials the app keeps on the device. */
        private CredentialsFetchGateway privacyGateway() {
            // Context only. getCredentials wraps it.
            return new CredentialsFetchGateway(context());
        }

        static GetUserSettingsJsonUseCase getUserSettingsJson(AppComponentImpl component) {
            // Static twin of the instance getUserSettingsJsonUseCase, for cases 46 and 59.
            return component.getUserSettingsJsonUseCase();
        }

        static FoodDetailsSavedMealSaveUseCase getFoodDetailsSavedMealSave(AppComponentImpl component) {
            // Forwards to createFoodDetailsSavedMealSave, used by case 68.
            return component.createFoodDetailsSavedMealSave();
        }

        static Provider<WidgetUpdater2> getWidgetUpdaterProvider(AppComponentImpl component) {
            // A method reference, not a DoubleCheck. Each get() on the returned provider calls
            // getWidgetUpdater and builds a new WidgetUpdater.
            return component::getWidgetUpdater;
        }

        static AccountUpdateWeightUseCase getAccountUpdateWeightUseCase(AppComponentImpl component) {
            // Same builder as getAchievementsDependency. createAppGoalProfileSaveGateway passes
            // its result on.
            return component.accountUpdateWeightUseCase();
        }

        static Provider<SfsTrialUseCase> getSfsTrialUseCaseProvider(AppComponentImpl component) {
            // Also a method reference, but sfsTrialUseCase() caches, so every get() returns the
            // one trial-quota use case. Cases 34 and 44 call get() at once.
            return component::sfsTrialUseCase;
        }

        static GetAccountSettingsImpl getAccountSettings(AppComponentImpl component) {
            // Forwards to createGetAccountSettings, used by case 70.
            return component.createGetAccountSettings();
        }

        static GetAccountUseCaseImpl getAccountUseCase(AppComponentImpl component) {
            return component.createGetAccount();
        }

        static GetCredentialsImpl getCredentials(AppComponentImpl component) {
            // Forwards to the instance getCredentials, so each call gets a new
            // CredentialsFetchGateway.
            return component.getCredentials();
        }

        static GetCurrentMarketUseCase getCurrentMarketUseCase(AppComponentImpl component) {
            // Forwards to getCurrentMarketUseCase, used by case 62.
            return component.getCurrentMarketUseCase();
        }

        static FoodImageCaptureDisplaySaveUseCaseImpl getFoodImageCaptureDisplaySave(AppComponentImpl component) {
            // Forwards to createFoodImageCaptureDisplaySave.
            return component.createFoodImageCaptureDisplaySave();
        }

        static GetFoodImageGalleryImpl getFoodImageGallery(AppComponentImpl component) {
            return component.getFoodImageGallery();
        }

        static FoodJournalAddAutoCompleteUseCaseImpl getFoodJournalAddAutoComplete(AppComponentImpl component) {
            // Forwards to createFoodJournalAddAutoComplete, used by case 29.
            return component.createFoodJournalAddAutoComplete();
        }

        static FoodJournalPrintExportUseCase getFoodJournalPrintExport(AppComponentImpl component) {
            // Forwards to createFoodJournalPrintExport, used by case 36.
            return component.createFoodJournalPrintExport();
        }

        static GetFoodShownListGateway getFoodShownList(AppComponentImpl component) {
            // Returns the gateway itself, not a use case. SmartAssistantGetFoodShownListUseCase
            // wraps it.
            return component.getFoodShownListGateway();
        }

        static GoogleHealthConnectHelper getGoogleHealthConnectHelper(AppComponentImpl component) {
            // Each call builds a new GoogleHealthConnectHelper with its own save use cases.
            return component.googleHealthConnectHelper();
        }

        static LinkWithSocialAccount getLinkWithSocialAccount(AppComponentImpl component) {
            return component.createLinkWithSocialAccount();
        }

        static LoadEatenHistoryUseCaseImpl getLoadEatenHistory(AppComponentImpl component) {
            // Forwards to createLoadEatenHistory, used by case 29.
            return component.createLoadEatenHistory();
        }

        static GetMarketImpl getMarket(AppComponentImpl component) {
            // Forwards to the instance getMarket, used by case 70.
            return component.getMarket();
        }

        static MemberNameCheckUseCase getMemberNameCheck(AppComponentImpl component) {
            // Forwards to createMemberNameCheck, used by cases 45 and 50.
            return component.createMemberNameCheck();
        }

        static OnboardingMemberNameSuggestionUseCase getOnboardingMemberNameSuggestionUseCase(AppComponentImpl component) {
            return component.createOnboardingMemberNameSuggestion();
        }

        static ProcessCameraImageUseCase getProcessCameraImageUseCase(AppComponentImpl component) {
            // Forwards to createProcessCameraImage. Its repository is separate from the album use
            // case's.
            return component.createProcessCameraImage();
        }

        static GetPushSettingsImpl getPushSettings(AppComponentImpl component) {
            return component.getPushSettings();
        }

        static SaveUserMarketingAttributeTrackingToServerUseCase getSaveUserMarketingAttributeTrackingToServer(AppComponentImpl component) {
            // Same builder as getSaveMarketingAttributeTracking. Both return a new use case.
            return component.saveUserMarketingAttributeTrackingToServerUseCase();
        }

        static SavedMealSaveUseCaseImpl getSavedMealSaveUseCase(AppComponentImpl component) {
            // Same builder as getSavedMealSave. Both return a new use case.
            return component.createSavedMealSaveUseCaseImpl();
        }

        static ShouldShowSmartFoodScanUpsellUseCaseImpl getShouldShowSmartFoodScanUpsell(AppComponentImpl component) {
            // Forwards to createShouldShowSmartFoodScanUpsell, used by case 34.
            return component.createShouldShowSmartFoodScanUpsell();
        }

        static GetSuggestedMemberNameUseCase getSuggestedMemberName(AppComponentImpl component) {
            // Forwards to getSuggestedMemberNameUseCase, used by cases 45 and 50.
            return component.getSuggestedMemberNameUseCase();
        }

        static GetAppInboxMessagesUseCaseImpl getAppInboxMessagesUseCase(AppComponentImpl component) {
            // Forwards to createGetAppInboxMessages, used by case 3.
            return component.createGetAppInboxMessages();
        }

        static UndoFoodLogUseCaseImpl getUndoFoodLogUseCase(AppComponentImpl component) {
            // Forwards to createUndoFoodLog, used by case 29.
            return component.createUndoFoodLog();
        }

        static GetUserConsentsImpl getUserConsents(AppComponentImpl component) {
            // Forwards to the instance getUserConsents, used by case 14.
            return component.getUserConsents();
        }

        static GetWidgetDataImpl getWidgetData(AppComponentImpl component) {
            // Same builder as getSettingsDependency.
            return component.getWidgetData();
        }

        /** The image repository of the camera and album use cases; a new one per use case. */
        private ImageProcessingRepositoryImpl createFoodJournalGateway() {
            return new ImageProcessingRepositoryImpl(context());
        }

        // ---- the helpers the activities share ----

        private Provider<SfsTrialUseCase> sfsTrialUseCaseProvider;

        /** The remote-config trial checks (RemoteConfigHelperImpl). */
        TrialVariantChecker trialVariantChecker() {
            // createFoodLogHelper builds a new RemoteConfigHelperImpl per call. StartupActivity's
            // two fields that hold one therefore get two different objects.
            return createFoodLogHelper();
        }

        /**
         * One trial-quota use case for the application: the server task, the local store and the
         * system clock.
         */
        SfsTrialUseCase sfsTrialUseCase() {
            // Null until the first call. The first call installs a DoubleCheck provider, later
            // calls skip the branch, and DoubleCheck then keeps returning the same
            // TrialQuotaUseCaseImpl.
            if (sfsTrialUseCaseProvider == null) {
                // The clock is passed as a method reference rather than a time taken now, so the
                // use case reads the current time whenever it calls it.
                sfsTrialUseCaseProvider = DoubleCheck.provider(() -> new TrialQuotaUseCaseImpl(
                        new TrialQuotaGateway(context()), createTrialQuotaLocalStore(), System::currentTimeMillis));
            }
            // Returns the cached use case. StartupActivity, BottomNavigationActivity and cases 34
            // and 44 all share it.
            return sfsTrialUseCaseProvider.get();
        }
    }

    /**
     * Holds the retained lifecycle and builds the activity components of one activity's
     * lifetime across configuration changes.
     */
    private static final class ActivityRetainedComponentImpl extends BaseCounterComponent {
        /**
         * The root graph. Every activity and view-model builder made here receives it.
         */
        private final AppComponentImpl appComponent;

        /**
         * Passed to each activity builder, so activity components can hand it on to their
         * view-model builders.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponent = this;

        private final Provider<ActivityRetainedLifecycle> lifecycleProvider;

        private ActivityRetainedComponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder savedStateHandleHolder) {
            this.appComponent = appComponent;
            // DoubleCheck keeps one ActivityRetainedLifecycle per retained component. Every call
            // to getActivityRetainedLifecycle then sees the same lifecycle for the activity's
            // retained lifetime.
            this.lifecycleProvider = DoubleCheck.provider(
                    ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A new builder per call. Every activity component it builds shares this retained
            // component and the app component.
            return new ActivityComponentBuilderImpl(appComponent, activityRetainedComponent);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The first call builds the lifecycle through Hilt's factory, and later calls return
            // that object.
            return lifecycleProvider.get();
        }
    }

    /**
     * Per-activity component. Each inject method fills in fields on an activity that already
     * exists: the five BaseActivity fields first, then the activity's own.
     */
    private static final class ActivityComponentImpl extends AppComponentBase implements
            BaseActivityInjector, StartupActivityInjector, BasicActivityInjector,
            BottomNavNoSlideAnimActivityInjector, CalendarHistoryActivityInjector,
            CommunicationPreferencesActivityInjector, CustomEntryEditAdvancedActivityInjector,
            FoodImageCaptureActivityInjector, FoodImageCaptureDisplayActivityInjector,
            FoodInfoActivityInjector, FoodJournalAddActivityInjector,
            FoodJournalSearchComposeActivityInjector, MyGoalsActivityInjector,
            NewDialogDoubleLineTitlesActivityInjector, NewRegisterSplashActivityInjector,
            ReminderGrayActivityInjector, RemindersOptInActivityInjector, SfsTrialCameraInjector {
        /**
         * Passed to fragment and view builders, so components below the activity can reach it.
         */
        private final ActivityComponentImpl activityComponent = this;

        private final AppComponentImpl appComponent;

        /**
         * Held so the view-model, fragment and view builders made here carry the retained
         * component down.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private ActivityComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, Activity activity) {
            // The Activity argument is only accepted. Fields are set through the inject methods,
            // which receive the activity again.
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        /**
         * The five fields declared on BaseActivity, in a fixed order: data store, remote config,
         * analytics helper, start-up use case, pop-up helper.
         */
        private <T extends BaseActivity> T injectBaseActivityMembers(T activity) {
            // suspendDataStore() builds a new DataStoreManager, so each activity owns its own.
            ActivityMembersInjector.setSecondaryHelper(activity, appComponent.suspendDataStore());
            // A new RemoteConfigHelperImpl for each activity.
            ActivityMembersInjector.setTertiaryHelper(activity, appComponent.trialVariantChecker());
            // The singleton AvoHelperImpl, which every activity shares.
            ActivityMembersInjector.setPrimaryHelper(activity, appComponent.avoHelper());
            // A new use case with a new gateway for each activity.
            ActivityMembersInjector.setUseCase(activity, appComponent.shouldShowFitbitResyncDialogUseCase());
            // The singleton pop-up helper, which is also inside the IterableHelper.
            ActivityMembersInjector.setIterablePopUpMsgHelper(activity, appComponent.popUpMsgHelper());
            return activity;
        }

        @Override
        public void inject(BaseActivity instance) {
            // Sets only the BaseActivity fields. A subclass whose own fields need filling must
            // come through its specific overload.
            injectBaseActivityMembers(instance);
        }

        /**
         * StartupActivity receives the BaseActivity fields first and its own two after them.
         */
        @Override
        public void inject(StartupActivity instance) {
            injectBaseActivityMembers(instance);
            // sfsTrialUseCase() returns the cached use case, the same object
            // BottomNavigationActivity and FoodImageCaptureComposableViewModel receive.
            StartupFieldSetters.setTrialUseCase(instance, appComponent.sfsTrialUseCase());
            // trialVariantChecker() builds a new object. This helper and the tertiary helper set
            // inside injectBaseActivityMembers are two distinct RemoteConfigHelperImpl objects.
            StartupFieldSetters.setStartupHelper(instance, appComponent.trialVariantChecker());
        }

        @Override
        public void inject(BasicActivity instance) {
            // Only the BaseActivity fields. A field added to BasicActivity would need its own
            // setter call here.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(BottomNavigationItemNoSlideInAnimActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CalendarHistoryActivity instance) {
            // Only the BaseActivity fields. A calendar-specific member would need a setter call
            // here.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CommunicationPreferencesActivity instance) {
            // Only the BaseActivity fields. The preferences view model comes from case 14, not
            // from this injection.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CustomEntryEditAdvancedActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodImageCaptureActivity instance) {
            // Only the BaseActivity fields. injectFoodImageCapture on the fragment side calls this
            // same overload.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodImageCaptureDisplayActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodInfoActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodJournalAddActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodJournalSearchComposeActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(MyGoalsActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(NewDialogDoubleLineTitlesActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(NewRegisterSplashActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(ReminderGrayActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(RemindersOptInActivity instance) {
            // Only the BaseActivity fields.
            injectBaseActivityMembers(instance);
        }

        // The activities of AppComponentBase's injectors have only the BaseActivity fields.
        @Override
        public void injectAppInboxActivity(com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectAppInboxMessageDetailActivity(com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectCalorieTargetActivity(com.selrobex.android.features.feature_calorie_target.CalorieTargetActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectActivity(com.selrobex.android.features.feature_goal_checkin.CheckInActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(com.selrobex.android.features.feature_onboarding.OnboardingActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(com.selrobex.android.features.feature_settings.ui.SettingsActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(com.selrobex.android.features.feature_settings.ui.StreakSettingsActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectActivity(com.selrobex.android.ui.data_consent.ui.DataConsentActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectLessonContentActivity(com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(com.selrobex.feature_premium_revamp.PremiumInterceptActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectSfsTrialCamera(SfsTrialCameraActivity activity) {
            // The camera trial activity reads its trial state elsewhere. This injection sets only
            // the five BaseActivity fields.
            injectBaseActivityMembers(activity);
        }

        /**
         * The exercise-add screen (ExerciseAddBaseActivity asks its component for injectActivity):
         * the BaseActivity fields only.
         */
        public void injectActivity(com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity instance) {
            // Declared without @Override, unlike its neighbours, yet it sets the same BaseActivity
            // fields.
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectLessonOrCourseCompletePageActivity(com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity activity) {
            // Only the BaseActivity fields. The completion page's view model comes from case 40.
            injectBaseActivityMembers(activity);
        }

        /**
         * The main screen gets the BaseActivity fields, then its own three (as AppActivityInjectors.6
         * sets them through BottomNavigationActivityFieldSetter).
         */
        @Override
        public void injectActivity(com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity instance) {
            injectBaseActivityMembers(instance);
            // The singleton IterableHelper, read straight from the app component's provider field.
            com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityFieldSetter.setIterableHelper(instance, appComponent.iterableHelperProvider.get());
            // The cached trial-quota use case, shared with StartupActivity.
            com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityFieldSetter.setTrialUseCase(instance, appComponent.sfsTrialUseCase());
            // Another new RemoteConfigHelperImpl. injectBaseActivityMembers has already set one as
            // the tertiary helper, and this call builds a second one for the secondary helper.
            com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityFieldSetter.setSecondaryHelper(instance, appComponent.trialVariantChecker());
        }

        /**
         * The view models this graph builds; Hilt's factory hands every other class to the
         * activity's default factory.
         */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // viewModelKeys() fills a new HashMap on every call, so the caller owns the map it
            // receives.
            return ViewModelComponentImpl.viewModelKeys();
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // A new builder per call. It carries the app and retained components but not this
            // activity component, so view models built through it cannot reach activity-level
            // objects.
            return new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponent);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Hilt's factory checks a requested class against these keys. For a listed class it
            // builds a view-model component through the builder and looks the class up in that
            // component's getHiltViewModelMap, so the keys and the map must list the same classes.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    getViewModelKeys(), getViewModelComponentBuilder());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Fragments receive all three ancestors. The activity component is needed because
            // FragmentComponentImpl delegates its view-model factory to it.
            return new FragmentComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // A new view builder per call, carrying all three ancestors.
            return new ViewComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }
    }

    /**
     * Per-fragment component: fragments share their activity's view-model factory and build the
     * components of the views they inflate.
     */
    private static final class FragmentComponentImpl extends BaseFragmentContracts {
        private final FragmentComponentImpl fragmentComponent = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Held so getHiltInternalFactoryFactory and injectFoodImageCapture can delegate to the
         * hosting activity's component.
         */
        private final ActivityComponentImpl activityComponent;

        private FragmentComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, Fragment fragment) {
            // The Fragment argument is only accepted. Fields are set through the inject methods,
            // which receive the fragment again.
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        private ExistingUserDataOptInBottomSheetDialogFragment injectExistingUserDataOptInBottomSheetDialogFragmentMembers(ExistingUserDataOptInBottomSheetDialogFragment fragment) {
            // Two new use cases for each dialog: the consent saver over a UserConsentGateway and
            // the marketing tracker over a MarketingAttributeGateway. Both gateways hold the
            // singleton IterableHelper.
            ExistingUserDataOptInInjector.injectSaveUserConsent(fragment, AppComponentImpl.getSaveUserConsentToServer(appComponent));
            // The marketing use case is set after the consent saver. Neither setter depends on the
            // other.
            ExistingUserDataOptInInjector.injectSaveMarketingUseCase(fragment, AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(appComponent));
            return fragment;
        }        /**
         * Only the core data store is filled; this dialog gets none of the DisplayProperty fields.
         */
        private PrivacySettingsBottomSheetsDialog injectPrivacySettingsBottomSheetsDialogMembers(PrivacySettingsBottomSheetsDialog dialog) {
            // A new DataStoreManager for each dialog.
            PrivacySettingsFieldInjector.injectSettings(dialog, AppComponentImpl.getDataStoreManager(appComponent));
            return dialog;
        }        private VoiceToTextBottomSheetDialog injectVoiceToTextBottomSheetDialogMembers(VoiceToTextBottomSheetDialog dialog) {
            // A new VoiceInputHelper over the application context. SmartAssistantViewModel gets a
            // separate one through getVoiceInputHelper.
            VoiceToTextDialogInjector.setVoiceInputHelper(dialog, new VoiceInputHelper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(appComponent))));
            return dialog;
        }        /**
         * Only the six shared fields. The app inbox fragment declares no extra injected members
         * here.
         */
        private AppInboxFragment injectAppInboxFragment2(AppInboxFragment appInboxFragment) {
            // The IterableHelper, AvoHelperImpl and IterableMsgRouter set here are the component's
            // singletons. The DataStoreManager and the RemoteConfigHelperImpl are new for this
            // fragment.
            AbstractFragmentFieldInjector.setIterableHelper(appInboxFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(appInboxFragment, AppComponentImpl.getDataStoreManager(appComponent));
            // getFoodLogHelper returns a new RemoteConfigHelperImpl, so each fragment holds its
            // own trial variant checker.
            AbstractFragmentFieldInjector.setTrialVariantChecker(appInboxFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(appInboxFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(appInboxFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return appInboxFragment;
        }        private NewsFeedFragment injectNewsFeedFragmentMembers(NewsFeedFragment fragment) {
            // Same shared set and setter order as the app inbox fragment. Nothing
            // news-feed-specific is set here.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return fragment;
        }        /**
         * Only the six shared fields. This helper has the same body as the app inbox helper, so a
         * change to the shared set must be applied to every copy.
         */
        private ContactUsFormFragment injectContactUsFormFragment2(
                ContactUsFormFragment contactUsFormFragment) {
            // Same calls in the same order as the app inbox helper.
            AbstractFragmentFieldInjector.setIterableHelper(contactUsFormFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(contactUsFormFragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(contactUsFormFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(contactUsFormFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(contactUsFormFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return contactUsFormFragment;
        }        /**
         * Order here: the six DisplayProperty fields shared by the display fragments come first,
         * then the fragment's own injector. The same six calls are repeated in every
         * display-fragment method below, so a new shared field has to be added to each of them.
         */
        private ExerciseAddFragment injectExerciseAddFragmentMembers(ExerciseAddFragment fragment) {
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            // ExerciseAddFragmentInjector.injectUtils gets another new DataStoreManager, different
            // from the one setSecondaryUtils received earlier in this method.
            ExerciseAddFragmentInjector.injectUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            return fragment;
        }        /**
         * The six shared fields are set first, then the setting router.
         */
        private ComposeSettingFragment injectComposeSettingFragment2(
                ComposeSettingFragment composeSettingFragment) {
            // The shared fields go first. The Google sign-in delegate below is built only after
            // them.
            AbstractFragmentFieldInjector.setIterableHelper(composeSettingFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(composeSettingFragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(composeSettingFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(composeSettingFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(composeSettingFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            // The Google sign-in use case is specific to this fragment. The streak settings fragment
            // below does not receive it.
            ComposeSettingFragmentHelper.setDelegate(composeSettingFragment,
                    new app.signin.GoogleSignInUseCaseImpl(new googlefit.GoogleFitAccountSourceImpl(appComponent.context())));
            // The delegate's GoogleFitAccountSourceImpl gets the app component's Context, and both
            // objects are new for each fragment.
            return composeSettingFragment;
        }        /**
         * Only the six shared fields, with no setting router, even though this fragment lives in
         * the same settings package.
         */
        private ComposeStreakSettingsFragment injectComposeStreakSettingsFragment2(
                ComposeStreakSettingsFragment composeStreakSettingsFragment) {
            // Same shared set as the base fragment helper. Nothing streak-specific is set here.
            AbstractFragmentFieldInjector.setIterableHelper(composeStreakSettingsFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(composeStreakSettingsFragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(composeStreakSettingsFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(composeStreakSettingsFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(composeStreakSettingsFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return composeStreakSettingsFragment;
        }        /**
         * The six shared fragment fields, in order: iterable helper, data store manager, food log
         * helper, analytics tracker, avo helper, then message router. The other fragment helpers
         * repeat this exact order.
         */
        private AbstractFragment injectAbstractFragment2(AbstractFragment abstractFragment) {
            AbstractFragmentFieldInjector.setIterableHelper(abstractFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(abstractFragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(abstractFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(abstractFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(abstractFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return abstractFragment;
        }        /**
         * Registration fragments take the six shared fields first, then the two server-saving
         * dependencies, so the base state is set before the registration-specific members.
         */
        private AbstractRegistrationFragment injectAbstractRegistrationFragment2(
                AbstractRegistrationFragment abstractRegistrationFragment) {
            // The base fields go first, in the same order as injectAbstractFragment2.
            AbstractFragmentFieldInjector.setIterableHelper(abstractRegistrationFragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(abstractRegistrationFragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(abstractRegistrationFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(abstractRegistrationFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(abstractRegistrationFragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            // The same two use cases as the existing-user opt-in dialog gets, each a new object
            // for each fragment.
            AbstractRegistrationFragmentFieldInjector.setRegistrationDependency(abstractRegistrationFragment, AppComponentImpl.getSaveUserConsentToServer(appComponent));
            // Marketing tracking comes after the consent saver, matching the dialog's order.
            AbstractRegistrationFragmentFieldInjector.setMarketingUseCase(abstractRegistrationFragment, AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(appComponent));
            return abstractRegistrationFragment;
        }        private NewPremiumInterceptFragment injectNewPremiumInterceptFragmentMembers(NewPremiumInterceptFragment fragment) {
            // Base fields only. No premium-specific member is set on this fragment here.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return fragment;
        }        private ReminderOptInComposeFragment injectReminderOptInComposeFragmentMembers(ReminderOptInComposeFragment fragment) {
            // Base fields only, in the shared order.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return fragment;
        }        private SavedMealHostFragment injectSavedMealHostFragmentMembers(SavedMealHostFragment fragment) {
            // The shared fields go first, then the dialog creator.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            // A new MealPlannerFemDialogCreator for each fragment, built with no arguments.
            SavedMealHostFieldInjector.setMealPlannerFemDialogCreator(fragment, new MealPlannerFemDialogCreator());
            return fragment;
        }        /**
         * Only AvoHelper is filled for this sheet.
         */
        private SmartAssistantUpsellInfoBottomSheet injectSmartAssistantUpsellInfoBottomSheetMembers(SmartAssistantUpsellInfoBottomSheet sheet) {
            // The singleton AvoHelperImpl, so the sheet tracks through the same object as the
            // activities and fragments.
            SmartAssistantUpsellFieldInjector.setUtilsDependency(sheet, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            return sheet;
        }        /**
         * This fragment gets only the avo helper, through its own injector, and none of the shared
         * DisplayProperty fields. Reading those fields on it would find them unset.
         */
        private AllCollectionsPageFragment injectAllCollectionsPageFragment2(
                AllCollectionsPageFragment allCollectionsPageFragment) {
            // The singleton AvoHelperImpl, set as the page's tracker.
            AllCollectionsPageInjection.injectTracker(allCollectionsPageFragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            return allCollectionsPageFragment;
        }        private ExploreMainPageFragment injectExploreMainPageFragmentMembers(ExploreMainPageFragment fragment) {
            // Only the tracker, which is the singleton AvoHelperImpl.
            ExploreMainPageInjection.injectTracker(fragment,
                    AppComponentImpl.getAvoHelperProvider(appComponent).get());
            return fragment;
        }        private ExploreTabOneSpecificCollectionPageFragment injectExploreTabOneSpecificCollectionPageFragmentMembers(ExploreTabOneSpecificCollectionPageFragment fragment) {
            // The same singleton AvoHelperImpl, set through this fragment's own injector.
            ExploreTabOneSpecificCollectionPageInjection.injectAvoHelper(fragment,
                    AppComponentImpl.getAvoHelperProvider(appComponent).get());
            return fragment;
        }        private OneCourseDisplayPageFragment injectOneCourseDisplayPageFragmentMembers(OneCourseDisplayPageFragment fragment) {
            // Base fields only. The course view model comes from case 51.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return fragment;
        }        private MyAchievementsComposableFragment injectMyAchievementsComposableFragmentMembers(MyAchievementsComposableFragment fragment) {
            // Base fields only. The achievements view model comes from case 43.
            AbstractFragmentFieldInjector.setIterableHelper(fragment, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setSecondaryUtils(fragment, AppComponentImpl.getDataStoreManager(appComponent));
            AbstractFragmentFieldInjector.setTrialVariantChecker(fragment, AppComponentImpl.getFoodLogHelper(appComponent));
            AbstractFragmentFieldInjector.setMainUtils(fragment, AppComponentImpl.getAvoHelperProvider(appComponent).get());
            AbstractFragmentFieldInjector.setIterableMsgRouter(fragment, AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return fragment;
        }
        @Override
        public void onDataOptInRequested(ExistingUserDataOptInBottomSheetDialogFragment instance) {
            // Routes this callback to the member helper above, which sets the two use-case fields.
            injectExistingUserDataOptInBottomSheetDialogFragmentMembers(instance);
        }

        @Override
        public void onPrivacySettingsReady(PrivacySettingsBottomSheetsDialog instance) {
            // Routes to the privacy dialog helper, which sets one DataStoreManager.
            injectPrivacySettingsBottomSheetsDialogMembers(instance);
        }

        @Override
        public void onDialogReady(VoiceToTextBottomSheetDialog instance) {
            // Routes to the voice dialog helper, which builds one VoiceInputHelper.
            injectVoiceToTextBottomSheetDialogMembers(instance);
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectAssistantSurveyDialogFragment(com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyDialogFragment instance) {
        }

        @Override
        public void injectAppInboxFragment(AppInboxFragment instance) {
            // Routes to the app inbox helper's shared fields.
            injectAppInboxFragment2(instance);
        }

        @Override
        public void inject(NewsFeedFragment instance) {
            // Routes to the news feed helper's shared fields.
            injectNewsFeedFragmentMembers(instance);
        }

        @Override
        public void inject(ContactUsFormFragment instance) {
            // Routes to the contact form helper's shared fields.
            injectContactUsFormFragment2(instance);
        }

        @Override
        public void injectFragment(ExerciseAddFragment instance) {
            // Routes to the exercise helper: the shared fields, then injectUtils.
            injectExerciseAddFragmentMembers(instance);
        }

        @Override
        public void inject(ComposeSettingFragment instance) {
            // Routes to the settings helper, which also sets the Google sign-in delegate.
            injectComposeSettingFragment2(instance);
        }

        @Override
        public void inject(ComposeStreakSettingsFragment instance) {
            // Routes to the streak settings helper, which sets no delegate.
            injectComposeStreakSettingsFragment2(instance);
        }

        /** Nothing is injected into this one. */
        @Override
        public void inject(NewFoodSearchComposableBottomSheetFragment instance) {
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectDialog(FoodDataThanksConfirmingDialog instance) {
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectSheet(com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment sheet) {
        }

        /** Only the shared AbstractFragment fields. */
        @Override
        public void injectFoodImageCaptureComposableFragment(com.selrobex.android.ui.fragments.FoodImageCaptureComposableFragment fragment) {
            injectAbstractFragment2(fragment);
        }

        /** Nothing is injected into this one. */
        @Override
        public void inject(FoodDataThanksFlaggingDialog instance) {
        }

        @Override
        public void inject(AbstractFragment instance) {
            // Java picks the overload by static type. A fragment passed as AbstractFragment lands
            // here and gets only the shared fields, even if a more specific overload exists.
            injectAbstractFragment2(instance);
        }

        @Override
        public void inject(AbstractRegistrationFragment instance) {
            // Registration fragments get the base fields plus the two server-saving use cases.
            injectAbstractRegistrationFragment2(instance);
        }

        @Override
        public void inject(NewPremiumInterceptFragment instance) {
            // Base fields only.
            injectNewPremiumInterceptFragmentMembers(instance);
        }

        @Override
        public void injectReminderOptInComposeFragment(ReminderOptInComposeFragment instance) {
            // Base fields only.
            injectReminderOptInComposeFragmentMembers(instance);
        }

        @Override
        public void inject(SavedMealHostFragment instance) {
            // Base fields, then the dialog creator.
            injectSavedMealHostFragmentMembers(instance);
        }

        @Override
        public void inject(SmartAssistantUpsellInfoBottomSheet instance) {
            // Only the AvoHelperImpl.
            injectSmartAssistantUpsellInfoBottomSheetMembers(instance);
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectGamificationInfoBottomSheet(GamificationInfoBottomSheet instance) {
        }

        @Override
        public void injectAllCollectionsPage(AllCollectionsPageFragment instance) {
            // Only the tracker.
            injectAllCollectionsPageFragment2(instance);
        }

        @Override
        public void injectExploreMainPage(ExploreMainPageFragment instance) {
            // Only the tracker.
            injectExploreMainPageFragmentMembers(instance);
        }

        @Override
        public void injectExploreTabOneSpecificCollectionPage(ExploreTabOneSpecificCollectionPageFragment instance) {
            // Only the AvoHelperImpl.
            injectExploreTabOneSpecificCollectionPageFragmentMembers(instance);
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectFeaturedCoursesPage(FeaturedCoursesPageFragment instance) {
        }

        @Override
        public void injectOneCourseDisplayPage(OneCourseDisplayPageFragment instance) {
            // Base fields only.
            injectOneCourseDisplayPageFragmentMembers(instance);
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectSavedCourses(SavedCoursesFragment instance) {
        }

        /** Nothing is injected into this one. */
        @Override
        public void injectSavedLessons(SavedLessonsFragment instance) {
        }

        @Override
        public void injectFragment(MyAchievementsComposableFragment instance) {
            // Base fields only.
            injectMyAchievementsComposableFragmentMembers(instance);
        }

        /** The capture activity that hosts these fragments gets the base activity fields. */
        public void injectFoodImageCapture(FoodImageCaptureActivity foodImageCaptureActivity) {
            activityComponent.inject(foodImageCaptureActivity);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments share the hosting activity's factory. Fragment view models therefore use
            // the same keys and a view-model builder over the same retained component.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // A new builder per call, carrying all four ancestors so views inside fragments can
            // reach each level.
            return new ViewWithFragmentComponentBuilderImpl(appComponent, activityRetainedComponent,
                    activityComponent, fragmentComponent);
        }
    }

    /**
     * Has no members, so views built through ViewComponentBuilderImpl receive nothing from this
     * graph.
     */
    private static final class ViewComponentImpl extends BaseOverlayU {
        private ViewComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, View view) {
        }
    }

    /**
     * Implements only Hilt's two interfaces and declares no injection methods, so views with a
     * fragment get nothing from here either.
     */
    private static final class ViewWithFragmentComponentImpl implements
            dagger.hilt.android.components.ViewWithFragmentComponent,
            dagger.hilt.internal.GeneratedComponent {
        private ViewWithFragmentComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent,
                View view) {
        }
    }

    /**
     * ViewModelComponentBuilderImpl.build() makes a new instance each time. Its constructor
     * creates all its SwitchingProviders, and the meal-headings channel and the id-56 factory are
     * kept per instance.
     */
    private static final class ViewModelComponentImpl extends BaseListener {

        // Provider whose binding is chosen by providerId.
        private static final class SwitchingProvider implements Provider {

            /**
             * The root graph, reached through the static accessors in every branch.
             */
            private final AppComponentImpl applicationCImpl;

            private final ActivityRetainedComponentImpl activityRetainedCImpl;

            /**
             * The owning view-model component, which supplies the SavedStateHandle and the
             * component-built use cases.
             */
            private final ViewModelComponentImpl viewModelCImpl;

            /**
             * Selects the switch branch in get(). Only 0 to 79 are handled; any other value
             * reaches the default branch and throws.
             */
            private final int providerId;

            SwitchingProvider(AppComponentImpl applicationCImpl,
                    ActivityRetainedComponentImpl activityRetainedCImpl,
                    ViewModelComponentImpl viewModelCImpl, int providerId) {
                // Stored from arguments that the owning component has already assigned. Its
                // constructor sets them before creating any provider.
                this.applicationCImpl = applicationCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.providerId = providerId;
            }

            @Override
            public Object get() {
                // Dispatches on the id fixed at construction. Each branch builds a new object on
                // every get(); only the DoubleCheck that initViewModelProviders wraps around id 56
                // caches a result.
                switch (providerId) {

                    case 0:
                        // Context plus the component's SavedStateHandle, which is the handle the
                        // builder was given for this view model.
                        return
                        new AccountManagementFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 1:
                        // A new router, built with no arguments, for each view model.
                        return
                        new AllCollectionsPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new navigation.AllCollectionsPageRouter()
                        );

                    case 2:
                        // The singleton IterableHelper and a new routing object.
                        return
                        new TalvaNexMessageDetailWebViewViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRoutingImpl(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    case 3:
                        // Both inbox use cases are new for each view model, and each runs over a
                        // gateway that shares the singleton IterableHelper.
                        return
                        new TalvaNexViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.inbox.AppInboxEventSourceImpl(),
                         AppComponentImpl.getAppInboxMessagesUseCase(applicationCImpl),
                         AppComponentImpl.getReadAppInboxMessage(applicationCImpl)
                        );

                    case 4:
                        // A new SaveAppLanguageImpl, whose gateway takes both singletons and a new
                        // DataStoreManager.
                        return
                        new AppLanguageSelectorFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.app_language.routing.AppLanguageSelectorRouting(),
                         AppComponentImpl.getSaveAppLanguage(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 5:
                        // A new GoogleHealthConnectHelper for each view model, separate from the
                        // ones cases 23 and 70 receive.
                        return
                        new AppsAndDevicesFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 6:
                        // The AssistantSurveyStateMapper goes into the deep-link gateway slot. It
                        // and the ViewModelHolder are both new.
                        return
                        new AssistantSurveyViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.binding.ViewModelHolder(),
                         ViewModelComponentImpl.getDeepLinkGateway(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 7:
                        // Context only.
                        return
                        new BottomNavigationActivityViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Starts with the Application rather than the Context used by most branches, as
                    // do cases 12 and 19. Passing the Context would hand a different object to the
                    // first parameter.
                    case 8:
                        // The goal-profile saver, data source and analytics object are each new,
                        // built by this view-model component.
                        return
                        new CalorieTargetViewModel
                        (
                         ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getAppCalorieTargetDataSource(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getGoalProfileSaver(viewModelCImpl),
                         ViewModelComponentImpl.getAvoCalorieTargetAnalytics(viewModelCImpl)
                        );

                    case 9:
                        // Context only.
                        return
                        new CameraRollViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 10:
                        // Context only.
                        return
                        new ObtaToConfirmationViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 11:
                        // provideContext is called twice, once for the view model and once for the
                        // ChangeMemberNameStateMapper. Both receive the module's Context.
                        return
                        new ObtaToViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new ui.changename.MemberNameViewModel(),
                         new viewstate.ChangeMemberNameStateMapper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))),
                         AppComponentImpl.getCheckMemberName(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Compared with case 8, CheckInViewModel adds RemoteSegmentationAnswerStatus,
                    // a new object with its own DataStoreManager.
                    case 12:
                        // Same first-argument rule as case 8: the Application, not the Context. It also
                        // shares getGoalProfileSaver with case 8, taken from this view-model
                        // component.
                        return
                        new CheckInViewModel
                        (
                         ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getAppCheckInDataSource(viewModelCImpl),
                         AppComponentImpl.getRemoteSegmentationAnswerStatus(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getGoalProfileSaver(viewModelCImpl),
                         ViewModelComponentImpl.getAvoCheckInAnalytics(viewModelCImpl)
                        );

                    case 13:
                        // Context only.
                        return
                        new CommunicationAndPrivacyViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 14:
                        // The three consent use cases (server save, read, local set) are new for
                        // each view model. The IterableHelper cast to AnalyticsTracker is the same
                        // singleton that getAnalyticsTracker returns.
                        return
                        new CommunicationPreferencesViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getUserConsents(applicationCImpl),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         new communicationpreferences.ComposeRouting(),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    case 15:
                        // Context, handle and a new routing object.
                        return
                        new ContactUsEmbeddedViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new contactus.ContactUsRouting()
                        );

                    case 16:
                        // Context and handle only.
                        return
                        new ContactUsFormFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 17:
                        // Nine arguments. AnalyticsUtils comes from the companion's getInstance
                        // and the two helpers are the singletons, while the social-account use
                        // case and the DataStoreManager are new.
                        return
                        new CreateAccountFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.create_account.routing.CreateAccountRoutingImpl(),
                         AppComponentImpl.getOnboardingMemberNameSuggestionUseCase(applicationCImpl),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getLinkWithSocialAccount(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 18:
                        // Context and handle only.
                        return
                        new CreateRecipeFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 19:
                        // Third branch that starts with the Application instead of the Context. Keep it
                        // paired with the constructor's first parameter type.
                        return
                        new CustomEntryTagsEditFragmentViewModel
                        (
                         ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 20:
                        // getMealHeadingsChannel is called twice, for the second and the last
                        // argument, and returns the same channel both times. The first call
                        // creates it, and the second finds the field already set.
                        return
                        new CustomizeMealHeadingsViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getMealHeadingsChannel(viewModelCImpl),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getSaveMealHeadingsSettings(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getMealHeadingsChannel(viewModelCImpl)
                        );

                    case 21:
                        // Two routing objects are passed, DataConsentRouting second and
                        // routing.ComposeRouting last. The clear-data, consent and credentials use
                        // cases are new.
                        return
                        new DataConsentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.data_consent.routing.DataConsentRouting(),
                         AppComponentImpl.getClearUserData(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         new routing.ComposeRouting()
                        );

                    case 22:
                        // getDeleteAccountUseCase builds a new DeleteAccountUseCase. Its
                        // IterableHelper is the same singleton passed as the last argument here.
                        return
                        new DeleteAccountViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new deleteaccount.DeleteAccountDialogPresenter(),
                         ViewModelComponentImpl.getDeleteAccountUseCase(viewModelCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    case 23:
                        // The three exercise use cases and the state mapper come from this
                        // view-model component. The Health Connect helper is new, from the app
                        // component.
                        return
                        new ExerciseViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_exercise.routing.ExerciseRoutingImpl(),
                         ViewModelComponentImpl.getExerciseReadGFSpecificDateUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getExerciseSaveDayUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getExerciseSetDefaultUseCase(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getExerciseStateMapper(viewModelCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl)
                        );

                    case 24:
                        // A new router for the explore page.
                        return
                        new ExploreMainPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new navigation.ExploreMainPageRouter()
                        );

                    case 25:
                        // A new routing object for the collection page.
                        return
                        new ExploreTabOneSpecificCollectionPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.learning.navigation.ExploreTabOneSpecificCollectionPageRouting()
                        );

                    case 26:
                        // A new routing object for the featured page.
                        return
                        new FeaturedCoursesPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.learning.navigation.FeaturedCoursesPageRouting()
                        );

                    case 27:
                        // Context only.
                        return
                        new FeedbackFormFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 28:
                        // Only the two singletons besides the Context.
                        return
                        new FirstNameViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 29:
                        // Twelve arguments, ending with Dispatchers.getIO(). Six use cases come
                        // new from the app component and the search use case from this view-model
                        // component, and the streak use case runs in applicationScope.
                        return
                        new FoodAndRecipeSearchComposeViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getFetchFoodSearchUseCase(viewModelCImpl),
                         AppComponentImpl.getFoodJournalAddAutoComplete(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getLoadEatenHistory(applicationCImpl),
                         AppComponentImpl.getQuickAddFood(applicationCImpl),
                         AppComponentImpl.getCloseSearchSession(applicationCImpl),
                         AppComponentImpl.getUndoFoodLogUseCase(applicationCImpl),
                         AppComponentImpl.getCreditFoodLogStreak(applicationCImpl),
                         Dispatchers.getIO()
                        );

                    case 30:
                        // Like cases 8, 12 and 19, this branch starts with the Application rather
                        // than the Context.
                        return
                        new FoodCaptureDisplayComposableViewModel
                        (
                         ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 31:
                        // A new FragmentEventRouting for the confirming dialog.
                        return
                        new FoodDataThanksConfirmingDialogViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new confirmingrouting.FragmentEventRouting()
                        );

                    case 32:
                        // Another new FragmentEventRouting of the same class as case 31, so the
                        // two dialogs never share one.
                        return
                        new FoodDataThanksFlaggingDialogViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new confirmingrouting.FragmentEventRouting()
                        );

                    case 33:
                        // The bundle mapper is new, AnalyticsUtils comes from its companion, and
                        // the DataStoreManager is new.
                        return
                        new FoodEditPreviewViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new com.selrobex.android.ui.food_edit.viewmodel.SavedStateBundleMapper(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    case 34:
                        // Nine arguments. The camera and album use cases each get their own image
                        // repository, and the trial-quota use case is the cached one from
                        // getSfsTrialUseCaseProvider.
                        return
                        new FoodImageCaptureComposableViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getProcessCameraImageUseCase(applicationCImpl),
                         AppComponentImpl.getProcessImageFromAlbum(applicationCImpl),
                         ViewModelComponentImpl.getFoodImageCaptureDependency(viewModelCImpl),
                         AppComponentImpl.getShouldShowSmartFoodScanUpsell(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSfsTrialUseCaseProvider(applicationCImpl).get(),
                         AppComponentImpl.getFoodLogHelper(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 35:
                        // The gallery, push-settings and credentials use cases are new, and so is
                        // the image capture display.
                        return
                        new FoodImageGalleryFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new gofood.imagecapture.ImageCaptureDisplayImpl(),
                         AppComponentImpl.getFoodImageGallery(applicationCImpl),
                         AppComponentImpl.getPushSettings(applicationCImpl),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // A new UiEventChannel is created for each view model. Two print view models
                    // never share events through it.
                    case 36:
                        return
                        new FoodJournalPrintFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getFoodJournalPrintExport(applicationCImpl),
                         new com.selrobex.android.viewmodel.UiEventChannel()
                        );

                    case 37:
                        // The state mapper comes new from this component, alongside a new
                        // DialogActionsImpl and the singleton AvoHelperImpl.
                        return
                        new GamificationInfoBottomSheetViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new app.dialog.DialogActionsImpl(),
                         ViewModelComponentImpl.getGamificationDependency(viewModelCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 38:
                        // A new routing object for the empty page.
                        return
                        new EvdaTecEmptyPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.learning.navigation.LearningCentreEmptyPageRouting()
                        );

                    case 39:
                        // The lesson save helper is new and holds its own DataStoreManager,
                        // separate from the one passed just before it.
                        return
                        new LessonContentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.navigation.NavigationEmitter(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getLessonContentSaveHelper(viewModelCImpl)
                        );

                    case 40:
                        // AvoHelperImpl and a new DataStoreManager alongside the handle.
                        return
                        new LessonOrCourseCompletePageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.LessonOrCourseCompletePageRouting(),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    case 41:
                        // Eight arguments. getSaveWeight and getAccountUseCase build new use
                        // cases, while the two helpers are the singletons.
                        return
                        new MeFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.me_page.routing.MePageRoutingImpl(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getMeFragmentStateMapper(viewModelCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSaveWeight(applicationCImpl),
                         AppComponentImpl.getAccountUseCase(applicationCImpl)
                        );

                    case 42:
                        // The meal-plan saving and checked-entries use cases come from this
                        // view-model component, each over a new gateway.
                        return
                        new MealPlannerFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         new com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerEventPublisher(),
                         ViewModelComponentImpl.getMealPlanSavingUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getGetEntriesFromCheckedStatesUseCase(viewModelCImpl)
                        );

                    case 43:
                        // getAchievementsDependency returns a new AccountUpdateWeightUseCase.
                        return
                        new MyAchievementsComposableViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getAchievementsDependency(applicationCImpl)
                        );

                    case 44:
                        // The cached trial-quota use case and a new RemoteConfigHelperImpl.
                        return
                        new NewFoodSearchLauncherViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getSfsTrialUseCaseProvider(applicationCImpl).get(),
                         AppComponentImpl.getFoodLogHelper(applicationCImpl)
                        );

                    case 45:
                        // Fourteen arguments. The use cases and the DataStoreManager are new,
                        // while AvoHelperImpl and IterableHelper are the singletons.
                        return
                        new NewMemberNameSuggestionFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.new_member_name_suggestion.routing.NewMemberNameSuggestionRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getCredentialsOnboard(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         AppComponentImpl.getCredentialsSyncRegister(applicationCImpl),
                         AppComponentImpl.getMemberNameCheck(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getSuggestedMemberName(applicationCImpl)
                        );

                    case 46:
                        // A new user-settings JSON use case and the handle.
                        return
                        new NewPremiumInterceptFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getUserSettingsJson(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 47:
                        // Handle and a new DataStoreManager.
                        return
                        new NewsFeedEmbeddedFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    case 48:
                        // Eight arguments. The link handler is a new
                        // NotificationCentreStateMapper, and getSubscriptionProvider builds a new
                        // AvoBridge over the Application.
                        return
                        new CyteRenViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents(),
                         ViewModelComponentImpl.getNotificationCentreLinkHandler(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSubscriptionProvider(applicationCImpl),
                         new app.notificationcentre.DefaultTabDeterminer(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 49:
                        // A new Routing and a new DataStoreManager.
                        return
                        new NotificationSettingsViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.fragmentaction.Routing(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 50:
                        // Sixteen arguments. getAvoHelperProvider(...).get() appears twice, tenth
                        // and last, and both return the one AvoHelperImpl, so the two parameters
                        // hold the same object.
                        return
                        new OnboardingViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getLinkWithSocialAccount(applicationCImpl),
                         AppComponentImpl.getOnboardingMemberNameSuggestionUseCase(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getMemberNameCheck(applicationCImpl),
                         AppComponentImpl.getSuggestedMemberName(applicationCImpl),
                         AppComponentImpl.getCredentialsOnboard(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(applicationCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         AppComponentImpl.getSaveOnboardingSegmentation(applicationCImpl),
                         AppComponentImpl.getRefreshCommonVariables(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 51:
                        // Shares getLessonContentSaveHelper with case 39, and each call builds a
                        // new helper.
                        return
                        new OneCourseDisplayPageViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new navigation.LearningRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getLessonContentSaveHelper(viewModelCImpl)
                        );

                    case 52:
                        // Shares getOnboardingPasswordRecoveryUseCase with case 54. Each call
                        // builds a new use case over a new CredentialsGateway with its own
                        // CredentialsApi.
                        return
                        new PasswordRecoveryComposeViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelCImpl)
                        );

                    case 53:
                        // A new PasswordResetEventsImpl alongside the handle.
                        return
                        new PasswordRecoveryFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new app.passwordreset.PasswordResetEventsImpl()
                        );

                    case 54:
                        // The onboarding-package PasswordResetConfirmationViewModel. Case 55
                        // builds a class with the same simple name from another package, and the
                        // map keeps the two apart by class.
                        return
                        new PasswordResetConfirmationViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelCImpl)
                        );

                    case 55:
                        // Reads the factory through scopedBindingProvider. Repeated get() calls
                        // within one view-model component pass the same factory object, and the
                        // cast is needed because that field is a raw Provider.
                        return
                        new com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new passwordresetconfirmation.PasswordResetConfirmationRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         (com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory.Factory) ViewModelComponentImpl.getPasswordResetConfirmationFactoryProvider(viewModelCImpl).get()
                        );

                    // Returns the confirmation text factory rather than a view model. Each get() call
                    // yields a new anonymous factory with no fields of its own.
                    case 56:
                        return
                        new com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory.Factory() {
                            // Builds a new text factory on every call and hands both callbacks
                            // through unchanged and in the order received.
                            @Override
                            public com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory create(Context context,
                                    kotlin.jvm.functions.Function0<kotlin.Unit> firstCallback,
                                    kotlin.jvm.functions.Function0<kotlin.Unit> secondCallback) {
                                return new com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory(context, firstCallback, secondCallback);
                            }
                        };

                    case 57:
                        // The singleton IterableHelper, a new DataStoreManager and a new router.
                        return
                        new PredictedGoalDateFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouterImpl(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 58:
                        // A new PremiumHomeViewModel routing object and a new DataStoreManager.
                        return
                        new PremiumHomeFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_my_premium.routing.PremiumHomeViewModel(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // The purchase saver and the promo display use case are built here; AvoHelper
                    // and IterableHelper come from providers.
                    case 59:
                        // provideContext is called four times here. Each call asks the module
                        // again and receives its Context.
                        return
                        new PremiumInterceptComposeViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getUserSettingsJson(applicationCImpl),
                         new com.selrobex.feature_premium_revamp.usecase.SaveSubscriptionPurchaseUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                                 new com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)))),
                         new com.selrobex.feature_premium_revamp.usecase.SubscriptionPromoDisplayResolverUseCase(AppComponentImpl.getDataStoreManager(applicationCImpl),
                                 ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    case 60:
                        // Context and a new DataStoreManager.
                        return
                        new PremiumWelcomeViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    case 61:
                        // The submitter is the component-wide one from
                        // ratingSurveySubmitterProvider, so surveys from different screens go
                        // through one object.
                        return
                        new RatingSurveyViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         (RatingSurveySubmitter) AppComponentImpl.getRatingSurveySubmitterProvider(applicationCImpl).get()
                        );

                    case 62:
                        // The current-market and save-market use cases are new, each over its own
                        // gateway.
                        return
                        new RegionViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new navigation.ComposeRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getCurrentMarketUseCase(applicationCImpl),
                         AppComponentImpl.getSaveMarket(applicationCImpl)
                        );

                    case 63:
                        // getRemindersDependency returns a new UpdateReminderUseCase. The delete
                        // and add use cases are new as well.
                        return
                        new RemindersComposeFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getDeleteReminderUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getRemindersDependency(viewModelCImpl),
                         ViewModelComponentImpl.getAddNewReminderUseCase(viewModelCImpl)
                        );

                    case 64:
                        // A new PasswordResetEvents alongside the handle.
                        return
                        new ResetPasswordFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new app.password.reset.PasswordResetEvents()
                        );

                    case 65:
                        // A new routing object for saved courses.
                        return
                        new SavedCoursesViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.learning.navigation.LearningCentreRouting()
                        );

                    case 66:
                        // A new routing object for saved lessons.
                        return
                        new SavedLessonsViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.SavedLessonsRouting()
                        );

                    case 67:
                        // The actions and state-mapper objects are new. getSavedMealSave builds a
                        // new save use case with its own StreakHelper.
                        return
                        new SavedMealEatTabFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActionsImpl(),
                         new com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabStateMapper(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getSavedMealSave(applicationCImpl)
                        );

                    case 68:
                        // Four saved-meal use cases, each new over its own gateway.
                        return
                        new SavedMealHostFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostEventsImpl(),
                         AppComponentImpl.getSavedMealEdit(applicationCImpl),
                         AppComponentImpl.getSavedMealDelete(applicationCImpl),
                         AppComponentImpl.getFoodDetailsSavedMealSave(applicationCImpl),
                         AppComponentImpl.getFoodDetailsDelete(applicationCImpl)
                        );

                    case 69:
                        // Context only.
                        return
                        new ServingSizeEditDialogViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 70:
                        // Fifteen arguments, second only to case 50's sixteen.
                        // getSettingsDependency builds a GetWidgetDataImpl, and getMask() builds a
                        // new streak goal store.
                        return
                        new SettingsFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         AppComponentImpl.getAccountSettings(applicationCImpl),
                         AppComponentImpl.getMarket(applicationCImpl),
                         AppComponentImpl.getSettingsDependency(applicationCImpl),
                         AppComponentImpl.getSetActivitySource(applicationCImpl),
                         AppComponentImpl.getResetActivitySource(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl),
                         AppComponentImpl.getCredentialsLogOut(applicationCImpl),
                         AppComponentImpl.getSetPrivacySettings(applicationCImpl),
                         AppComponentImpl.getSaveSettingsUseCase(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         applicationCImpl.getMask()
                        );

                    case 71:
                        // Two sign-in use cases from this component, each with a new
                        // CredentialsGateway and CredentialsApi.
                        return
                        new SignInComposeViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSignInUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getSignInComposeDependency(viewModelCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 72:
                        // Context only.
                        return
                        new SignInFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 73:
                        // getSmartAssistantDependency returns a new RecognizeUserInputUseCaseImpl
                        // whose gateway holds the shared FoodEntryMapper. The voice helper is new.
                        return
                        new SmartAssistantViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.ai_assistant.routing.SmartAssistantNavigatorImpl(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getSmartAssistantGetFoodShownListUseCase(viewModelCImpl),
                         AppComponentImpl.getSmartAssistantDependency(applicationCImpl),
                         ViewModelComponentImpl.getVoiceInputHelper(viewModelCImpl),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    case 74:
                        // getMask() builds a new store here too, separate from the one
                        // SettingsFragmentViewModel received.
                        return
                        new StreakSettingsViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         applicationCImpl.getMask(),
                         AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 75:
                        // A new ViewStateMapper from this component and a new routing object.
                        return
                        new TermsAgreementFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getTermsAgreementViewModel(viewModelCImpl),
                         new navigation.TermsAgreementRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 76:
                        // A new ProfileDisplayMapper and a new SaveProfileImageImpl.
                        return
                        new UserProfileDisplayFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.user_profile.ProfileDisplayMapper(),
                         AppComponentImpl.getSaveProfileImage(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 77:
                        // The goal-weight update and weight delete use cases are new, and so is
                        // the EventReactor.
                        return
                        new SolriLorViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.viewmodel.EventReactor(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getAccountUpdateGoalWeight(applicationCImpl),
                         AppComponentImpl.getAccountDeleteWeight(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 78:
                        // A new full-history use case and a new routing object.
                        return
                        new WeightFullHistoryFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new navigation.WeightFullHistoryRouting(),
                         AppComponentImpl.getAccountGetFullHistoryWeight(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 79:
                        // The refresh use case is new, over its own gateway and DataStoreManager,
                        // separate from the DataStoreManager passed before it.
                        return
                        new com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel
                        (
                         ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.rdi.routing.RdiSplashRoutingImpl(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getRefreshCommonVariables(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 80:
                        // The only view model here built without a Context or Application. It
                        // takes the singleton NativeDisplayRepository, the same object the
                        // marketing helper holds.
                        return
                        new com.selrobex.android.NativeDisplayViewModel
                        (
                         AppComponentImpl.getNativeDisplayRepositoryProvider(applicationCImpl).get()
                        );

                    // Reached for any id outside 0 to 80. The AssertionError carries the bad id,
                    // and as an Error it passes through handlers that only catch Exception.
                    default: throw new AssertionError(providerId);
                }
            }
        }

        /**
         * Raw Provider fields, assigned in initViewModelProviders. getHiltViewModelMap converts
         * them to Provider<ViewModel>, and their declaration order does not follow the ids.
         */
        private Provider deleteAccountViewModelProvider;
        private Provider streakSettingsViewModelProvider;
        private Provider exerciseViewModelProvider;
        private Provider termsAgreementFragmentViewModelProvider;
        private Provider exploreMainPageViewModelProvider;
        private Provider userProfileDisplayFragmentViewModelProvider;
        private Provider exploreTabOneSpecificCollectionPageViewModelProvider;
        private Provider solriLorViewModelProvider;
        private Provider featuredCoursesPageViewModelProvider;
        private Provider weightFullHistoryFragmentViewModelProvider;
        private Provider rdiSplashFragmentViewModelProvider;
        private Provider nativeDisplayViewModelProvider;
        private Provider feedbackFormFragmentViewModelProvider;
        private Provider firstNameViewModelProvider;
        private Provider foodAndRecipeSearchComposeViewModelProvider;
        private Provider foodCaptureDisplayComposableViewModelProvider;
        private Provider foodDataThanksConfirmingDialogViewModelProvider;
        private Provider foodDataThanksFlaggingDialogViewModelProvider;
        private Provider foodEditPreviewViewModelProvider;
        private Provider foodImageCaptureComposableViewModelProvider;
        private Provider foodImageGalleryFragmentViewModelProvider;
        private Provider foodJournalPrintFragmentViewModelProvider;
        private Provider gamificationInfoBottomSheetViewModelProvider;
        private Provider evdaTecEmptyPageViewModelProvider;
        private Provider lessonContentViewModelProvider;
        private Provider lessonOrCourseCompletePageViewModelProvider;
        private Provider meFragmentViewModelProvider;
        private Provider mealPlannerFragmentViewModelProvider;
        private Provider myAchievementsComposableViewModelProvider;
        private Provider newFoodSearchLauncherViewModelProvider;
        private Provider newMemberNameSuggestionFragmentViewModelProvider;
        private Provider newPremiumInterceptFragmentViewModelProvider;
        private Provider newsFeedEmbeddedFragmentViewModelProvider;
        private Provider cyteRenViewModelProvider;
        private Provider notificationSettingsViewModelProvider;
        private Provider onboardingViewModelProvider;
        private Provider oneCourseDisplayPageViewModelProvider;
        private Provider accountManagementFragmentViewModelProvider;
        private Provider passwordRecoveryComposeViewModelProvider;
        private Provider allCollectionsPageViewModelProvider;
        private Provider passwordRecoveryFragmentViewModelProvider;
        private Provider appInboxMessageDetailWebViewViewModelProvider;
        private Provider onboardingPasswordResetConfirmationViewModelProvider;
        private Provider appInboxViewModelProvider;
        /**
         * Holds id 56 wrapped in DoubleCheck, the only memoised provider here. It is read through
         * getPasswordResetConfirmationFactoryProvider and is not put in the map.
         */
        private Provider scopedBindingProvider;
        private Provider appLanguageSelectorFragmentViewModelProvider;
        private Provider passwordResetConfirmationViewModelProvider;
        private Provider appsAndDevicesFragmentViewModelProvider;
        private Provider predictedGoalDateFragmentViewModelProvider;
        private Provider assistantSurveyViewModelProvider;
        private Provider premiumHomeFragmentViewModelProvider;
        private Provider bottomNavigationActivityViewModelProvider;
        private Provider premiumInterceptComposeViewModelProvider;
        private Provider calorieTargetViewModelProvider;
        private Provider premiumWelcomeViewModelProvider;
        private Provider cameraRollViewModelProvider;
        private Provider ratingSurveyViewModelProvider;
        private Provider obtaToConfirmationViewModelProvider;
        private Provider regionViewModelProvider;
        private Provider obtaToViewModelProvider;
        private Provider remindersComposeFragmentViewModelProvider;
        private Provider checkInViewModelProvider;
        private Provider resetPasswordFragmentViewModelProvider;
        private Provider communicationAndPrivacyViewModelProvider;
        private Provider savedCoursesViewModelProvider;
        private Provider communicationPreferencesViewModelProvider;
        private Provider savedLessonsViewModelProvider;
        private Provider contactUsEmbeddedViewModelProvider;
        private Provider savedMealEatTabFragmentViewModelProvider;
        private Provider contactUsFormFragmentViewModelProvider;
        private Provider savedMealHostFragmentViewModelProvider;
        private Provider createAccountFragmentViewModelProvider;
        private Provider servingSizeEditDialogViewModelProvider;
        private Provider createRecipeFragmentViewModelProvider;
        private Provider settingsFragmentViewModelProvider;
        private Provider customEntryTagsEditFragmentViewModelProvider;
        private Provider signInComposeViewModelProvider;
        private Provider customizeMealHeadingsViewModelProvider;
        private Provider signInFragmentViewModelProvider;
        private Provider dataConsentViewModelProvider;
        private Provider smartAssistantViewModelProvider;

        private final ViewModelComponentImpl viewModelComponentImpl = this;

        private final AppComponentImpl applicationCImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * The handle the builder received. getSavedStateHandle hands this same object to every
         * branch that asks, so a view model sees its own saved state.
         */
        private final SavedStateHandle savedStateHandle;

        private ExerciseStateMapper createExerciseStateMapper() {
            // A new mapper on each call, for case 23.
            return new ExerciseStateMapper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private ChangeMemberNameSignInUseCase createChangeMemberNameSignInUseCase() {
            // Uses createCredentialsGateway, so each use case owns a separate CredentialsGateway
            // and CredentialsApi.
            return new ChangeMemberNameSignInUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsGateway());
        }

        private GetEntriesFromCheckedStatesGateway createGetEntriesFromCheckedStatesGateway() {
            // Context only, for the checked-entries use case.
            return new GetEntriesFromCheckedStatesGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private CredentialsGateway createCredentialsGateway() {
            // A new CredentialsApi for each gateway. The sign-in, member-name sign-in and
            // password-recovery use cases each get their own.
            return new CredentialsGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsApi());
        }

        static OnboardingPasswordRecoveryUseCase getOnboardingPasswordRecoveryUseCase(ViewModelComponentImpl component) {
            // Static forwards like this one let the SwitchingProvider branches reach the builders
            // below, and each returns a new object.
            return component.createOnboardingPasswordRecoveryUseCase();
        }

        static VoiceInputHelper getVoiceInputHelper(ViewModelComponentImpl component) {
            // A new VoiceInputHelper per call, for case 73.
            return component.createVoiceInputHelper();
        }

        static SmartAssistantGetFoodShownListUseCase getSmartAssistantGetFoodShownListUseCase(ViewModelComponentImpl component) {
            // A new use case per call, over a new food-shown-list gateway.
            return component.createSmartAssistantGetFoodShownListUseCase();
        }

        static AvoCalorieTargetAnalytics getAvoCalorieTargetAnalytics(ViewModelComponentImpl component) {
            // Wraps the singleton AvoHelperImpl, for case 8.
            return component.createAvoCalorieTargetAnalytics();
        }

        static AppCheckInDataSource getAppCheckInDataSource(ViewModelComponentImpl component) {
            // A new data source per call, for case 12.
            return component.createAppCheckInDataSource();
        }

        static AppCalorieTargetDataSource getAppCalorieTargetDataSource(ViewModelComponentImpl component) {
            // A new data source per call, for case 8.
            return component.createAppCalorieTargetDataSource();
        }

        static AddNewReminderUseCase getAddNewReminderUseCase(ViewModelComponentImpl component) {
            // A new use case per call, for case 63.
            return component.createAddNewReminderUseCase();
        }

        private ExerciseSetDefaultUseCaseImpl createExerciseSetDefaultUseCase() {
            // A new use case over a new ExerciseSetDefaultGateway.
            return new ExerciseSetDefaultUseCaseImpl(createExerciseSetDefaultGateway());
        }

        private ExerciseSaveDayUseCaseImpl createExerciseSaveDayUseCase() {
            // Gateway first, then the Context.
            return new ExerciseSaveDayUseCaseImpl(createExerciseSaveDayGateway(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private FetchFoodSearchUseCase createFetchFoodSearchUseCase() {
            // Context first, then the gateway.
            return new FetchFoodSearchUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                    createFetchFoodSearchGateway());
        }

        private DeleteAccountUseCase createDeleteAccountUseCase() {
            // The gateway plus the singleton IterableHelper. Case 22 also receives that same
            // IterableHelper directly.
            return new DeleteAccountUseCase(createDeleteAccountGateway(),
                    AppComponentImpl.getIterableHelperProvider(applicationCImpl).get());
        }

        private CredentialsApi createCredentialsApi() {
            // Four new helper objects for each API, none of which takes arguments.
            return new CredentialsApi(new app.mapper.RegisterAccountMapper(), new app.mapper.LoginDtoFactory(),
                    new app.mapper.ApiCredentialsStore(), new app.mapper.ApiErrorMapper());
        }

        private AvoCheckInAnalytics createAvoCheckInAnalytics() {
            // Wraps the singleton AvoHelperImpl.
            return new AvoCheckInAnalytics(
                    AppComponentImpl.getAvoHelperProvider(applicationCImpl).get());
        }

        private AvoCalorieTargetAnalytics createAvoCalorieTargetAnalytics() {
            // Wraps the same singleton AvoHelperImpl as the check-in analytics.
            return new AvoCalorieTargetAnalytics(
                    AppComponentImpl.getAvoHelperProvider(applicationCImpl).get());
        }

        private AppGoalProfileSaveGateway createAppGoalProfileSaveGateway() {
            // Five arguments: the Context, a new refresh use case, a new weight-update use case, a
            // new DataStoreManager, and a WidgetUpdater from a provider that builds a new one on
            // each get().
            return new AppGoalProfileSaveGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                    AppComponentImpl.getRefreshCommonVariables(applicationCImpl),
                    AppComponentImpl.getAccountUpdateWeightUseCase(applicationCImpl),
                    AppComponentImpl.getDataStoreManager(applicationCImpl),
                    (app.factories.WidgetUpdater2) AppComponentImpl.getWidgetUpdaterProvider(applicationCImpl).get());
        }

        private AppCheckInDataSource createAppCheckInDataSource() {
            // Context plus a new DataStoreManager.
            return new AppCheckInDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                    AppComponentImpl.getDataStoreManager(applicationCImpl));
        }

        private AppCalorieTargetDataSource createAppCalorieTargetDataSource() {
            // Same argument pair as the check-in data source: the Context and a new
            // DataStoreManager.
            return new AppCalorieTargetDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)),
                    AppComponentImpl.getDataStoreManager(applicationCImpl));
        }

        private AddNewReminderUseCase createAddNewReminderUseCase() {
            // A new use case over a new AddNewReminderGateway.
            return new AddNewReminderUseCase(createAddNewReminderGateway());
        }

        private AddNewReminderGateway createAddNewReminderGateway() {
            // Context only.
            return new AddNewReminderGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private FetchFoodSearchGateway createFetchFoodSearchGateway() {
            // Context only, for the food search use case.
            return new FetchFoodSearchGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private DeleteAccountGateway createDeleteAccountGateway() {
            // Context only, for the delete-account use case.
            return new DeleteAccountGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private ExerciseSaveDayGateway createExerciseSaveDayGateway() {
            // Context only.
            return new ExerciseSaveDayGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private ExerciseSetDefaultGateway createExerciseSetDefaultGateway() {
            // Context only.
            return new ExerciseSetDefaultGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        static com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInUseCase getSignInUseCase(ViewModelComponentImpl component) {
            // Returns a new OnboardingSignInUseCase, which case 71 passes as its second argument.
            return component.createOnboardingSignInUseCase();
        }

        static com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameSignInUseCase getSignInComposeDependency(ViewModelComponentImpl component) {
            // Also reachable through getChangeMemberNameSignInUseCase, and both build a new use
            // case.
            return component.createChangeMemberNameSignInUseCase();
        }

        static com.selrobex.android.features.feature_reminders.UpdateReminderUseCase getRemindersDependency(ViewModelComponentImpl component) {
            // A new UpdateReminderUseCase over a new gateway.
            return component.createUpdateReminderUseCase();
        }

        static app.notificationcentre.NotificationCentreStateMapper getNotificationCentreLinkHandler(ViewModelComponentImpl component) {
            // A new mapper over this component's Context on each call. Case 48 passes it as the
            // link handler.
            return new app.notificationcentre.NotificationCentreStateMapper(component.context());
        }

        static app.survey.ui.AssistantSurveyStateMapper getDeepLinkGateway(ViewModelComponentImpl component) {
            // A new state mapper per call, for case 6.
            return new app.survey.ui.AssistantSurveyStateMapper(component.context());
        }

        static com.selrobex.android.ui.gamification.GamificationInfoStateMapper getGamificationDependency(ViewModelComponentImpl component) {
            // A new state mapper per call, for case 37.
            return new com.selrobex.android.ui.gamification.GamificationInfoStateMapper(component.context());
        }

        static com.selrobex.android.ui.terms_agreement.ViewStateMapper getTermsAgreementViewModel(ViewModelComponentImpl component) {
            // A new state mapper per call, for case 75.
            return new com.selrobex.android.ui.terms_agreement.ViewStateMapper(component.context());
        }

        static com.selrobex.android.usecase.RecipeImageDataBuilder getFoodImageCaptureDependency(ViewModelComponentImpl component) {
            // A new builder object per call, for case 34.
            return new com.selrobex.android.usecase.RecipeImageDataBuilder(component.context());
        }

        static ExerciseReadGFSpecificDateUseCaseImpl getExerciseReadGFSpecificDateUseCase(ViewModelComponentImpl component) {
            // getExerciseReadUseCase below does the same, and case 23 uses this one.
            return component.createExerciseReadUseCase();
        }

        private DeleteReminderUseCase createDeleteReminderUseCase() {
            // Takes only the Context, unlike the add and update reminder use cases, which wrap
            // gateways.
            return new DeleteReminderUseCase(context());
        }

        private ExerciseReadGFSpecificDateUseCaseImpl createExerciseReadUseCase() {
            // The read gateway is built inline rather than through a factory method.
            return new ExerciseReadGFSpecificDateUseCaseImpl(
                    new com.selrobex.android.features.feature_exercise.gateway.ExerciseReadGFSpecificDateGateway(context()));
        }

        /** The provider of id 56: the password-reset confirmation dialog factory. */
        static Provider getPasswordResetConfirmationFactoryProvider(ViewModelComponentImpl component) {
            // Returns the DoubleCheck-wrapped provider, so get() builds the factory once per
            // view-model component and returns that object afterwards.
            return component.scopedBindingProvider;
        }

        private Context context() {
            // The same lookup as AppComponentImpl.context(), made through the static accessors.
            return ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl));
        }

        /**
         * Null until the first getMealHeadingsChannel call for this component. Each view-model
         * component gets its own channel.
         */
        private mealheadings.CustomizeMealHeadingsChannel mealHeadingsChannel;

        /**
         * The meal-headings view model sends its events and its default-heading requests through
         * one channel, which its screen collects.
         */
        static mealheadings.CustomizeMealHeadingsChannel getMealHeadingsChannel(ViewModelComponentImpl component) {
            // Created on the first request and kept for this component, so case 20's two calls
            // return one channel. Another view-model component builds its own.
            if (component.mealHeadingsChannel == null) {
                component.mealHeadingsChannel = new mealheadings.CustomizeMealHeadingsChannel();
            }
            // No lock guards the check above. The first get() of a view model happens on one
            // thread, and both of case 20's calls are made in that one expression.
            return component.mealHeadingsChannel;
        }

        static SavedStateHandle getSavedStateHandle(ViewModelComponentImpl component) {
            // Returns the stored handle. Branches ask for it as often as they need, and it is the
            // same object each time.
            return component.savedStateHandle;
        }

        private ViewModelComponentImpl(AppComponentImpl applicationCImpl,
                ActivityRetainedComponentImpl activityRetainedComponent,
                SavedStateHandle handle, ViewModelLifecycle viewModelLifecycle) {
            // These assignments must stay ahead of initViewModelProviders. Each SwitchingProvider
            // copies applicationCImpl and activityRetainedComponent when it is constructed, so
            // calling init first would freeze null into all 80 providers.
            this.applicationCImpl = applicationCImpl;
            this.activityRetainedComponent = activityRetainedComponent;
            this.savedStateHandle = handle;
            // Builds all 81 providers (ids 0 to 80) now, but none of them constructs a view model
            // until get() is called.
            initViewModelProviders(handle, viewModelLifecycle);
        }

        static AvoCheckInAnalytics getAvoCheckInAnalytics(ViewModelComponentImpl component) {
            // A new AvoCheckInAnalytics over the singleton AvoHelperImpl.
            return component.createAvoCheckInAnalytics();
        }

        static ChangeMemberNameSignInUseCase getChangeMemberNameSignInUseCase(ViewModelComponentImpl component) {
            // Same builder as getSignInComposeDependency.
            return component.createChangeMemberNameSignInUseCase();
        }



        static DeleteAccountUseCase getDeleteAccountUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 22.
            return component.createDeleteAccountUseCase();
        }

        static DeleteReminderUseCase getDeleteReminderUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 63.
            return component.createDeleteReminderUseCase();
        }

        static ExerciseReadGFSpecificDateUseCaseImpl getExerciseReadUseCase(ViewModelComponentImpl component) {
            // Same builder as getExerciseReadGFSpecificDateUseCase.
            return component.createExerciseReadUseCase();
        }

        static ExerciseSaveDayUseCaseImpl getExerciseSaveDayUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 23.
            return component.createExerciseSaveDayUseCase();
        }

        static ExerciseSetDefaultUseCaseImpl getExerciseSetDefaultUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 23.
            return component.createExerciseSetDefaultUseCase();
        }

        static ExerciseStateMapper getExerciseStateMapper(ViewModelComponentImpl component) {
            // A new mapper, for case 23.
            return component.createExerciseStateMapper();
        }

        static FetchFoodSearchUseCase getFetchFoodSearchUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 29.
            return component.createFetchFoodSearchUseCase();
        }



        static GetEntriesFromCheckedStatesUseCaseImpl getGetEntriesFromCheckedStatesUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 42.
            return component.createGetEntriesFromCheckedStatesUseCase();
        }

        static GoalProfileSaverImpl getGoalProfileSaver(ViewModelComponentImpl component) {
            // A new saver on each call, so cases 8 and 12 each get a separate one.
            return component.createGoalProfileSaver();
        }

        static LessonContentSaveHelper getLessonContentSaveHelper(ViewModelComponentImpl component) {
            // A new helper, for cases 39 and 51.
            return component.createLessonContentSaveHelper();
        }

        static MeFragmentStateMapper getMeFragmentStateMapper(ViewModelComponentImpl component) {
            // A new mapper, for case 41.
            return component.createMeFragmentStateMapper();
        }

        static MealPlanSavingUseCase getMealPlanSavingUseCase(ViewModelComponentImpl component) {
            // A new use case, for case 42.
            return component.createMealPlanSavingUseCase();
        }



        private MealPlanSavingUseCase createMealPlanSavingUseCase() {
            // A new use case over a new MealPlanSavingUseCaseGateway.
            return new MealPlanSavingUseCase(createMealPlanSavingUseCaseGateway());
        }

        private GetEntriesFromCheckedStatesUseCaseImpl createGetEntriesFromCheckedStatesUseCase() {
            // A new use case over a new checked-entries gateway.
            return new GetEntriesFromCheckedStatesUseCaseImpl(createGetEntriesFromCheckedStatesGateway());
        }

        private UpdateReminderUseCase createUpdateReminderUseCase() {
            // A new use case over a new UpdateReminderGateway.
            return new UpdateReminderUseCase(createUpdateReminderGateway());
        }

        private GoalProfileSaverImpl createGoalProfileSaver() {
            // Three arguments: a new segmentation use case, the singleton IterableHelper, and a
            // new goal-profile gateway.
            return new GoalProfileSaverImpl(AppComponentImpl.getSaveOnboardingSegmentation(applicationCImpl), (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(), createAppGoalProfileSaveGateway());
        }

        private LessonContentSaveHelper createLessonContentSaveHelper() {
            // getLessonContentRepository supplies a new DataStoreManager.
            return new LessonContentSaveHelper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), AppComponentImpl.getLessonContentRepository(applicationCImpl));
        }

        private MeFragmentStateMapper createMeFragmentStateMapper() {
            // Context only.
            return new MeFragmentStateMapper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }



        private OnboardingPasswordRecoveryUseCase createOnboardingPasswordRecoveryUseCase() {
            // Owns a new CredentialsGateway.
            return new OnboardingPasswordRecoveryUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsGateway());
        }

        private OnboardingSignInUseCase createOnboardingSignInUseCase() {
            // Owns another new CredentialsGateway, separate from the recovery use case's.
            return new OnboardingSignInUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsGateway());
        }

        private SmartAssistantGetFoodShownListUseCase createSmartAssistantGetFoodShownListUseCase() {
            // getFoodShownList returns a new GetFoodShownListGateway with its own
            // DataStoreManager.
            return new SmartAssistantGetFoodShownListUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), AppComponentImpl.getFoodShownList(applicationCImpl));
        }

        private MealPlanSavingUseCaseGateway createMealPlanSavingUseCaseGateway() {
            // Context only.
            return new MealPlanSavingUseCaseGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private UpdateReminderGateway createUpdateReminderGateway() {
            // Context only.
            return new UpdateReminderGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        private VoiceInputHelper createVoiceInputHelper() {
            // Built the same way as the voice dialog's helper in FragmentComponentImpl, but it is
            // a separate object.
            return new VoiceInputHelper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Ids run from 0 to 79, one per provider, 80 in total. Each number selects which binding
         * SwitchingProvider produces, so changing a number silently points the field at another
         * binding without any compile error. Apart from id 56, nothing in this class caches what
         * these providers return.
         */
        private void initViewModelProviders(SavedStateHandle handle, ViewModelLifecycle owner) {
            // The three references passed here are final fields of this component. Each provider
            // keeps this component's graph for as long as the component lives.
            this.accountManagementFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 0);
            this.allCollectionsPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 1);
            this.appInboxMessageDetailWebViewViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 2);
            this.appInboxViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 3);
            this.appLanguageSelectorFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 4);
            this.appsAndDevicesFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 5);
            this.assistantSurveyViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 6);
            this.bottomNavigationActivityViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 7);
            this.calorieTargetViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 8);
            this.cameraRollViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 9);
            this.obtaToConfirmationViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 10);
            this.obtaToViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 11);
            this.checkInViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 12);
            this.communicationAndPrivacyViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 13);
            this.communicationPreferencesViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 14);
            this.contactUsEmbeddedViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 15);
            this.contactUsFormFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 16);
            this.createAccountFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 17);
            this.createRecipeFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 18);
            this.customEntryTagsEditFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 19);
            this.customizeMealHeadingsViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 20);
            this.dataConsentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 21);
            this.deleteAccountViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 22);
            this.exerciseViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 23);
            this.exploreMainPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 24);
            this.exploreTabOneSpecificCollectionPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 25);
            this.featuredCoursesPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 26);
            this.feedbackFormFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 27);
            this.firstNameViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 28);
            this.foodAndRecipeSearchComposeViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 29);
            this.foodCaptureDisplayComposableViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 30);
            this.foodDataThanksConfirmingDialogViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 31);
            this.foodDataThanksFlaggingDialogViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 32);
            this.foodEditPreviewViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 33);
            this.foodImageCaptureComposableViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 34);
            this.foodImageGalleryFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 35);
            this.foodJournalPrintFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 36);
            this.gamificationInfoBottomSheetViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 37);
            this.evdaTecEmptyPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 38);
            this.lessonContentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 39);
            this.lessonOrCourseCompletePageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 40);
            this.meFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 41);
            this.mealPlannerFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 42);
            this.myAchievementsComposableViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 43);
            this.newFoodSearchLauncherViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 44);
            this.newMemberNameSuggestionFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 45);
            this.newPremiumInterceptFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 46);
            this.newsFeedEmbeddedFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 47);
            this.cyteRenViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 48);
            this.notificationSettingsViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 49);
            this.onboardingViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 50);
            this.oneCourseDisplayPageViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 51);
            this.passwordRecoveryComposeViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 52);
            this.passwordRecoveryFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 53);
            this.onboardingPasswordResetConfirmationViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 54);
            // The only DoubleCheck in this method. Id 56's factory is built once per view-model
            // component on the first get() through getPasswordResetConfirmationFactoryProvider,
            // and case 55 reads it from there.
            this.scopedBindingProvider = DoubleCheck.provider(new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 56));
            // Id 55 is assigned after id 56 here. No provider runs until get(), so the order of
            // these assignments matters only in that scopedBindingProvider must be set before case
            // 55 is first called.
            this.passwordResetConfirmationViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 55);
            this.predictedGoalDateFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 57);
            this.premiumHomeFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 58);
            this.premiumInterceptComposeViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 59);
            this.premiumWelcomeViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 60);
            this.ratingSurveyViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 61);
            this.regionViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 62);
            this.remindersComposeFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 63);
            this.resetPasswordFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 64);
            this.savedCoursesViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 65);
            this.savedLessonsViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 66);
            this.savedMealEatTabFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 67);
            this.savedMealHostFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 68);
            this.servingSizeEditDialogViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 69);
            this.settingsFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 70);
            this.signInComposeViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 71);
            this.signInFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 72);
            this.smartAssistantViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 73);
            this.streakSettingsViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 74);
            this.termsAgreementFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 75);
            this.userProfileDisplayFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 76);
            this.solriLorViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 77);
            // Id 80 is the highest in use. A new view model needs the next free id (81) here, a
            // new field, a binding for that id in SwitchingProvider, and a map entry under its
            // class name.
            this.weightFullHistoryFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 78);
            this.rdiSplashFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 79);
            // NativeDisplayViewModel's provider. The map puts it under
            // NativeDisplayViewModel.class, and case 80 builds it from the shared repository.
            this.nativeDisplayViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 80);
        }

        /**
         * One provider per view model class. Hilt's view model factory looks a view model up by its
         * class; a class that is missing here is handed to the default factory.
         */
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // A new HashMap on every call, holding 80 entries: every provider above except
            // scopedBindingProvider, whose factory is not a view model.
            Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
            // The raw providers fit Map<Class<?>, Provider<ViewModel>> through an unchecked
            // conversion. Each provider must return an instance of the class it is keyed under, or
            // the caller's later use of the result fails.
            map.put(com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel.class, accountManagementFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel.class, allCollectionsPageViewModelProvider);
            map.put(com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel.class, appInboxMessageDetailWebViewViewModelProvider);
            map.put(com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel.class, appInboxViewModelProvider);
            map.put(com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel.class, appLanguageSelectorFragmentViewModelProvider);
            map.put(com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel.class, appsAndDevicesFragmentViewModelProvider);
            map.put(com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel.class, assistantSurveyViewModelProvider);
            map.put(com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel.class, bottomNavigationActivityViewModelProvider);
            map.put(com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel.class, calorieTargetViewModelProvider);
            map.put(com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel.class, cameraRollViewModelProvider);
            map.put(com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel.class, obtaToConfirmationViewModelProvider);
            map.put(com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel.class, obtaToViewModelProvider);
            map.put(com.selrobex.android.features.feature_goal_checkin.CheckInViewModel.class, checkInViewModelProvider);
            map.put(com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel.class, communicationAndPrivacyViewModelProvider);
            map.put(com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel.class, communicationPreferencesViewModelProvider);
            map.put(com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel.class, contactUsEmbeddedViewModelProvider);
            map.put(com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel.class, contactUsFormFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel.class, createAccountFragmentViewModelProvider);
            map.put(com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel.class, createRecipeFragmentViewModelProvider);
            map.put(com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel.class, customEntryTagsEditFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel.class, customizeMealHeadingsViewModelProvider);
            map.put(com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel.class, dataConsentViewModelProvider);
            map.put(com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel.class, deleteAccountViewModelProvider);
            map.put(com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel.class, exerciseViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel.class, exploreMainPageViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel.class, exploreTabOneSpecificCollectionPageViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel.class, featuredCoursesPageViewModelProvider);
            map.put(com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel.class, feedbackFormFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel.class, firstNameViewModelProvider);
            map.put(com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel.class, foodAndRecipeSearchComposeViewModelProvider);
            map.put(com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel.class, foodCaptureDisplayComposableViewModelProvider);
            map.put(com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel.class, foodDataThanksConfirmingDialogViewModelProvider);
            map.put(com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel.class, foodDataThanksFlaggingDialogViewModelProvider);
            map.put(com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel.class, foodEditPreviewViewModelProvider);
            map.put(com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel.class, foodImageCaptureComposableViewModelProvider);
            map.put(com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel.class, foodImageGalleryFragmentViewModelProvider);
            map.put(com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel.class, foodJournalPrintFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel.class, gamificationInfoBottomSheetViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel.class, evdaTecEmptyPageViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel.class, lessonContentViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel.class, lessonOrCourseCompletePageViewModelProvider);
            map.put(com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel.class, meFragmentViewModelProvider);
            map.put(com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.class, mealPlannerFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel.class, myAchievementsComposableViewModelProvider);
            map.put(com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel.class, newFoodSearchLauncherViewModelProvider);
            map.put(com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel.class, newMemberNameSuggestionFragmentViewModelProvider);
            map.put(com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel.class, newPremiumInterceptFragmentViewModelProvider);
            map.put(com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel.class, newsFeedEmbeddedFragmentViewModelProvider);
            map.put(com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.class, cyteRenViewModelProvider);
            map.put(com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel.class, notificationSettingsViewModelProvider);
            map.put(com.selrobex.android.features.feature_onboarding.OnboardingViewModel.class, onboardingViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel.class, oneCourseDisplayPageViewModelProvider);
            map.put(com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel.class, passwordRecoveryComposeViewModelProvider);
            map.put(com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel.class, passwordRecoveryFragmentViewModelProvider);
            // Two classes share the simple name PasswordResetConfirmationViewModel. Keying by
            // Class keeps the onboarding one (id 54) apart from the one on the next line (id 55).
            map.put(com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel.class, onboardingPasswordResetConfirmationViewModelProvider);
            map.put(com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel.class, passwordResetConfirmationViewModelProvider);
            map.put(com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel.class, predictedGoalDateFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel.class, rdiSplashFragmentViewModelProvider);
            // Entries are keyed by class, not position, so they need not follow id order.
            // NativeDisplayViewModel (id 80) sits here between ids 79 and 58.
            map.put(com.selrobex.android.NativeDisplayViewModel.class, nativeDisplayViewModelProvider);
            map.put(com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel.class, premiumHomeFragmentViewModelProvider);
            map.put(com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel.class, premiumInterceptComposeViewModelProvider);
            map.put(com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel.class, premiumWelcomeViewModelProvider);
            map.put(com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel.class, ratingSurveyViewModelProvider);
            map.put(com.selrobex.android.features.feature_region.viewmodel.RegionViewModel.class, regionViewModelProvider);
            map.put(com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel.class, remindersComposeFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.class, resetPasswordFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel.class, savedCoursesViewModelProvider);
            map.put(com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel.class, savedLessonsViewModelProvider);
            map.put(com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel.class, savedMealEatTabFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel.class, savedMealHostFragmentViewModelProvider);
            map.put(com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel.class, servingSizeEditDialogViewModelProvider);
            map.put(com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel.class, settingsFragmentViewModelProvider);
            map.put(com.selrobex.android.features.feature_onboarding.SignInComposeViewModel.class, signInComposeViewModelProvider);
            map.put(com.selrobex.android.viewmodel.SignInFragmentViewModel.class, signInFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel.class, smartAssistantViewModelProvider);
            map.put(com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel.class, streakSettingsViewModelProvider);
            map.put(com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel.class, termsAgreementFragmentViewModelProvider);
            map.put(com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel.class, userProfileDisplayFragmentViewModelProvider);
            map.put(com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel.class, solriLorViewModelProvider);
            map.put(com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel.class, weightFullHistoryFragmentViewModelProvider);
            // The caller receives a new mutable map on every call.
            return map;
        }

        /** No view model here takes assisted arguments. */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Collections.emptyMap() is immutable and shared, so callers cannot add to it.
            return Collections.emptyMap();
        }

        /** The classes getHiltViewModelMap provides, each mapped to true. */
        static Map<Class<?>, Boolean> viewModelKeys() {
            // The same 80 classes as getHiltViewModelMap, checked entry by entry. A class listed
            // only here would be routed to this graph with no provider to build it, and a class
            // listed only there would go to the default factory.
            Map<Class<?>, Boolean> keys = new HashMap<>();
            keys.put(com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel.class, Boolean.TRUE);
            // The insertion order differs from getHiltViewModelMap, where NativeDisplayViewModel
            // comes near the end, but a HashMap ignores insertion order.
            keys.put(com.selrobex.android.NativeDisplayViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_goal_checkin.CheckInViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_onboarding.OnboardingViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_region.viewmodel.RegionViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_onboarding.SignInComposeViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.viewmodel.SignInFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel.class, Boolean.TRUE);
            keys.put(com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel.class, Boolean.TRUE);
            // A new mutable map on every call. ActivityComponentImpl.getViewModelKeys returns it
            // unchanged.
            return keys;
        }

    }

    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Null until savedStateHandle(...) runs, and build() rejects a missing handle.
         */
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            // Null is refused at once with NullPointerException, and a second call replaces the
            // earlier handle.
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle lifecycle) {
            // Same rule as the handle setter: null throws here, and a later call overwrites.
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        /**
         * Both the handle and the lifecycle must be set before build.
         */
        @Override
        public ViewModelComponentImpl build() {
            // Checked in this order, so a builder missing both reports the SavedStateHandle first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // A new component per build. With it come 81 new providers and an empty meal-headings
            // channel slot.
            return new ViewModelComponentImpl(appComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
        }
    }

    private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private View view;

        private ViewComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public ViewComponentBuilderImpl view(View view) {
            // Null throws NullPointerException here rather than at build().
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewComponentImpl build() {
            // Fails with IllegalStateException naming View if view(...) was never called.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(appComponent, activityRetainedComponent, activityComponent, view);
        }
    }

    private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;
        private View view;

        private ViewWithFragmentComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                FragmentComponentImpl fragmentComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }

        @Override
        public ViewWithFragmentComponentBuilderImpl view(View view) {
            // Null throws NullPointerException here, and a second call replaces the view.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewWithFragmentComponentImpl build() {
            // Fails with IllegalStateException naming View if view(...) was never called.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(appComponent, activityRetainedComponent, activityComponent,
                    fragmentComponent, view);
        }
    }

    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private Fragment fragment;

        private FragmentComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            // Null throws NullPointerException here rather than at build().
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public FragmentComponentImpl build() {
            // Fails with IllegalStateException naming Fragment if fragment(...) was never called.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            // A new FragmentComponentImpl per build, carrying all three ancestors.
            return new FragmentComponentImpl(appComponent, activityRetainedComponent, activityComponent, fragment);
        }
    }

    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private Activity activity;

        private ActivityComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            // Null throws NullPointerException here rather than at build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentImpl build() {
            // Fails with IllegalStateException naming Activity if activity(...) was never called.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // A new ActivityComponentImpl per build. All activity components made from one
            // retained component share it and the app component.
            return new ActivityComponentImpl(appComponent, activityRetainedComponent, activity);
        }
    }

    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponent;
        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedComponentBuilderImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder holder) {
            // Null throws NullPointerException here rather than at build().
            this.savedStateHandleHolder = Preconditions.checkNotNull(holder);
            return this;
        }

        @Override
        public ActivityRetainedComponentImpl build() {
            // Fails with IllegalStateException naming SavedStateHandleHolder if the holder was
            // never set.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            // A new retained component per build, and with it a new DoubleCheck for its lifecycle.
            return new ActivityRetainedComponentImpl(appComponent, savedStateHandleHolder);
        }
    }
}
