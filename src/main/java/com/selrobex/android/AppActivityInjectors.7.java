/*
 * Fills the dependency fields of activities, a header view and fragments by reading shared objects
 * from an AppComponentImpl and handing them to static setter classes such as
 * ActivityMembersInjector and AbstractFragmentFieldInjector. ActivityInjectorImpl is built from
 * the app component and an ActivityComponentImpl. It routes each public inject call for an
 * activity type to a helper, and it builds the view model factory from a fixed set of view model
 * keys. Its builder getters pass both components on, and two of them also pass the injector
 * itself. CommonHeaderInjectorImpl and FragmentComponentImpl keep the same parent objects and read
 * from the app component each time an instance is injected. An object is injected after it already
 * exists, and each helper returns the same instance it was given.
 */
package com.selrobex.android;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selrobex.android.cores.core_common_components.CommonHeaderFieldInjector;
import com.selrobex.android.cores.core_common_components.CommonHeaderView;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.MainUtils;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivity;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragment;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModelKeyProvider;
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity;
import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;
import com.selrobex.android.features.feature_goal_checkin.CheckInActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingViewModelKey;
import com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModelKey;
import com.selrobex.android.features.feature_onboarding.SignInComposeViewModelKey;
import com.selrobex.android.features.feature_settings.ui.SettingsActivity;
import com.selrobex.android.features.feature_settings.ui.StreakSettingsActivity;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragmentHelper;
import com.selrobex.android.ui.activity.ActivityMembersInjector;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BasicActivity;
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivity;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivity;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivity;
import com.selrobex.android.ui.activity.FoodInfoActivity;
import com.selrobex.android.ui.activity.FoodJournalAddActivity;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity;
import com.selrobex.android.ui.activity.MyGoalsActivity;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity;
import com.selrobex.android.ui.activity.NewRegisterSplashActivity;
import com.selrobex.android.ui.activity.ReminderGrayActivity;
import com.selrobex.android.ui.activity.RemindersOptInActivity;
import com.selrobex.android.ui.activity.SfsTrialCameraActivity;
import com.selrobex.android.ui.activity.StartupActivity;
import com.selrobex.android.ui.activity.StartupActivityMembersInjector;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity;
import com.selrobex.android.ui.data_consent.ui.DataConsentActivity;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.AbstractFragmentFieldInjector;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragmentFieldInjector;
import com.selrobex.android.ui.fragments.FoodDataThanksViewModelKey;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity;
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageInjection;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.usecase.AppStartupUseCase;
import com.selrobex.android.viewmodel.SignInFragmentViewModelKey;
import com.selrobex.feature_premium_revamp.PremiumInterceptActivity;
import com.google.common.collect.ImmutableSet;
import java.util.Set;

// Dependency graph implementations for activities, views and fragments.
public abstract class AppActivityInjectors {

  /**
   * Activity-level injector. It serves inject calls, the view model factory and child builders
   * from the app component and the activity component it was built with.
   */
  private static final class ActivityInjectorImpl extends AppComponentBase {
    /**
     * Reference to this object, handed to the fragment and view builders and to child components
     * so that what they build can point back at this injector.
     */
    private final ActivityInjectorImpl self = this;

    /**
     * App-wide component; every helper shown in this class reads its shared objects and providers
     * from here.
     */
    private final AppComponentImpl appComponent;

    /**
     * Activity-level parent component, passed together with appComponent to each builder this
     * class creates.
     */
    private final ActivityComponentImpl activityComponent;

    /**
     * Only stores the two components. Nothing is resolved at construction, so every dependency is
     * fetched from appComponent when an inject method runs.
     */
    private ActivityInjectorImpl(AppComponentImpl appComponent,
        ActivityComponentImpl activityComponent, Activity activityParam) {
      this.appComponent = appComponent;

      this.activityComponent = activityComponent;

    }

    /**
     * Each inject override from here down to injectBottomNavigation makes exactly one call,
     * passing the activity to a matching helper. To change what an activity receives, change that
     * helper, not the override.
     */
    @Override
    public void injectFoodInfo(FoodInfoActivity activity) {
      injectFoodInfoActivity(activity);
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
      // Calls injectBaseActivity2, not itself. The two names differ only by the suffix, and
      // swapping them would recurse until the stack overflows.
      injectBaseActivity2(activity);
    }

    @Override
    public void injectBottomNavigationItemNoSlideInAnim(
        BottomNavigationItemNoSlideInAnimActivity activity) {
      injectBottomNavigationItemNoSlideInAnimActivity(activity);
    }

    @Override
    public void injectLessonContent(LessonContentActivity activity) {
      injectLessonContentActivity(activity);
    }

    @Override
    public void injectFoodJournalAdd(FoodJournalAddActivity activity) {
      injectFoodJournalAddActivity(activity);
    }

    @Override
    public void injectMyGoals(MyGoalsActivity activity) {
      injectMyGoalsActivity(activity);
    }

    @Override
    public void injectCalorieTarget(CalorieTargetActivity activity) {
      injectCalorieTargetActivity(activity);
    }

    @Override
    public void injectFoodJournalSearch(FoodJournalSearchComposeActivity activity) {
      injectFoodJournalSearchComposeActivity(activity);
    }

    @Override
    public void injectNewRegisterSplash(NewRegisterSplashActivity activity) {
      injectNewRegisterSplashActivity(activity);
    }

    /**
     * injectSfsTrialCamera sets the five base activity fields and returns the instance, which this
     * void override discards.
     */
    @Override
    public void injectSfsTrialCameraActivity(SfsTrialCameraActivity activity) {
      injectSfsTrialCamera(activity);
    }

    @Override
    public void injectExerciseAdd(SyleNorAddActivity activity) {
      injectExerciseAddActivity(activity);
    }

    @Override
    public void injectFoodImageCaptureDisplay(FoodImageCaptureDisplayActivity activity) {
      injectFoodImageCaptureDisplayActivity(activity);
    }

    @Override
    public void injectLessonOrCourseComplete(LessonOrCourseCompletePageActivity activity) {
      injectLessonOrCourseCompletePageActivity(activity);
    }

    /**
     * Here the public method carries the 2 suffix and the helper does not, which is the reverse of
     * injectBaseActivity. Keep the pair straight when renaming, or the override will call itself.
     */
    @Override
    public void injectBasicActivity2(BasicActivity activity) {
      injectBasicActivity(activity);
    }

    @Override
    public void injectCheckIn(CheckInActivity activity) {
      injectCheckInActivity(activity);
    }

    @Override
    public void injectPremiumIntercept(PremiumInterceptActivity activity) {
      injectPremiumInterceptActivity(activity);
    }

    @Override
    public void injectDataConsent(DataConsentActivity activity) {
      injectDataConsentActivity(activity);
    }

    @Override
    public void injectAppInbox(TalvaNexActivity activity) {
      injectAppInboxActivity(activity);
    }

    @Override
    public void injectAppInboxMessageDetail(TalvaNexMessageDetailActivity activity) {
      injectAppInboxMessageDetailActivity(activity);
    }

    @Override
    public void injectCustomEntryEditAdvanced(CustomEntryEditAdvancedActivity activity) {
      injectCustomEntryEditAdvancedActivity(activity);
    }

    @Override
    public void injectNewDialogDoubleLineTitles(NewDialogDoubleLineTitlesActivity activity) {
      injectNewDialogDoubleLineTitlesActivity(activity);
    }

    @Override
    public void injectCommunicationPreferences(CommunicationPreferencesActivity activity) {
      injectCommunicationPreferencesActivity(activity);
    }

    @Override
    public void injectContactForm(ContactFormActivity activity) {
      injectContactFormActivity(activity);
    }

    @Override
    public void injectReminderGray(ReminderGrayActivity activity) {
      injectReminderGrayActivity(activity);
    }

    @Override
    public void injectOnboarding(OnboardingActivity activity) {
      injectOnboardingActivity(activity);
    }

    /**
     * Routes through injectStartup, which sets the startup-specific fields after the base ones.
     */
    @Override
    public void injectStartupActivity(StartupActivity activity) {
      injectStartup(activity);
    }

    /**
     * RemindersOptInActivity receives only the base activity fields; see injectRemindersOptIn
     * below.
     */
    @Override
    public void injectRemindersOptInActivity(RemindersOptInActivity activity) {
      injectRemindersOptIn(activity);
    }

    @Override
    public void injectFoodImageCapture(FoodImageCaptureActivity activity) {
      injectFoodImageCaptureActivity(activity);
    }

    @Override
    public void injectStreakSettingsActivity(StreakSettingsActivity activity) {
      injectStreakSettings(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
      injectSettings(activity);
    }

    @Override
    public void injectCalendarHistory(CalendarHistoryActivity activity) {
      injectCalendarHistoryActivity(activity);
    }

    @Override
    public void injectBottomNavigation(BottomNavigationActivity activity) {
      injectBottomNavigationActivity(activity);
    }

    /**
     * Each call creates a fresh ViewModelComponentBuilder tied to both components and passes it,
     * with the key set, to zm.b_2.a, whose result is returned unchanged.
     */
    @Override
    public zm.a_2.c_2 getViewModelFactory() {
      // getViewModelKeys runs again on every call, so the factory is given whatever key set that
      // method builds at that moment.
      return zm.b_2.a(getViewModelKeys(), new ViewModelComponentBuilder(appComponent, activityComponent));
    }

    // Keys of the view models that the factory can create.
    @Override
    public Set getViewModelKeys() {
      // ImmutableSet.of takes six leading elements and then the rest as a varargs array, which is
      // why the list switches to new String[] after the sixth key. Duplicate strings collapse into
      // one entry, so two key() methods returning the same value would shrink the set without
      // error. A key() returning null makes this call throw NullPointerException, because
      // ImmutableSet rejects null elements.
      return ImmutableSet.of(com.selrobex.android.ui.account_management.viewmodel.AccountManagementViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModelKey.key(),
          com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.AppInboxMessageDetailViewModelKey.key(),
          com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.AppInboxViewModelKey.key(),
          com.selrobex.android.ui.app_language.viewmodel.AppLanguageViewModelKey.key(),
          com.selrobex.android.features.feature_exercise.view_model.ExerciseAppsViewModelKey.key(),
          new String[]{com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModelKey.key(),
          com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavViewModelKey.key(), CalorieTargetViewModelKeyProvider.key(),
          com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModelKey.key(),
          com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ChangeNameConfirmationViewModelKey.key(),
          com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModelKey.key(),
          com.selrobex.android.features.feature_goal_checkin.CheckInViewModelKey.key(),
          com.selrobex.android.ui.privacy_and_communication.viewmodel.PrivacyAndCommunicationViewModelKey.key(),
          com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModelKey.key(),
          consent.ConsentViewModelKey.key(),
          com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsViewModelKey.key(),
          com.selrobex.android.ui.create_account.viewmodel.CreateAccountViewModelKey.key(),
          com.selrobex.android.viewmodel.CustomEntryEditAdvancedViewModelKey.key(),
          com.selrobex.android.viewmodel.CustomEntryEditViewModelKey.key(),
          com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModelKey.key(),
          com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModelKey.key(),
          com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModelKey.key(),
          com.selrobex.android.features.feature_exercise.view_model.ExerciseAddViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.ExploreCollectionViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.ExploreCourseViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModelKey.key(),
          com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormViewModelKey.key(),
          com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModelKey.key(), FoodDataThanksViewModelKey.key(),
          com.selrobex.android.viewmodel.FoodDetailsViewModelKey.key(), fooddiary.FoodDiaryViewModelKey.key(),
          fooddrafts.FoodDraftsViewModelKey.key(),
          com.selrobex.android.ui.food_edit.viewmodel.FoodEditViewModelKey.key(),
          com.selrobex.android.viewmodel.FoodImageCaptureViewModelKey.key(),
          com.selrobex.android.features.feature_photo_album.viewmodel.PhotoAlbumViewModelKey.key(),
          com.selrobex.android.viewmodel.FoodJournalAddViewModelKey.key(),
          com.selrobex.android.ui.gamification.GamificationViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModelKey.key(),
          com.selrobex.android.ui.me_page.viewmodel.MePageViewModelKey.key(),
          com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlanViewModelKey.key(),
          com.selrobex.android.ui.my_achievements.ui.MyAchievementsViewModelKey.key(),
          com.selrobex.android.newfoodsearch.NewFoodSearchViewModelKey.key(),
          com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionViewModelKey.key(),
          com.selrobex.android.viewmodel.NewRegisterSplashViewModelKey.key(),
          com.selrobex.android.features.feature_community.viewmodel.NewsFeedViewModelKey.key(),
          com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModelKey.key(),
          com.selrobex.android.features.feature_community.viewmodel.CommunityViewModelKey.key(),
          OnboardingViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.CourseOverviewViewModelKey.key(),
          com.selrobex.android.features.feature_onboarding.OnboardingStepViewModelKey.key(),
          com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryViewModelKey.key(),
          PasswordResetConfirmationViewModelKey.key(),
          com.selrobex.android.ui.password_reset_confirmation.viewmodel.ResetConfirmationViewModelKey.key(),
          com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateViewModelKey.key(),
          com.selrobex.android.features.feature_my_premium.viewmodel.MyPremiumViewModelKey.key(),
          com.selrobex.feature_premium_revamp.PremiumInterceptViewModelKey.key(),
          com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModelKey.key(),
          com.selrobex.android.features.feature_region.viewmodel.RegionViewModelKey.key(),
          com.selrobex.android.features.feature_reminders.RemindersViewModelKey.key(),
          com.selrobex.android.ui.password_reset.viewmodel.PasswordResetViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.SavedCollectionsViewModelKey.key(),
          com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModelKey.key(),
          com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabViewModelKey.key(),
          com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostViewModelKey.key(),
          com.selrobex.android.viewmodel.SearchViewModelKey.key(),
          com.selrobex.android.features.feature_settings.viewmodel.SettingsViewModelKey.key(),
          SignInComposeViewModelKey.key(), SignInFragmentViewModelKey.key(),
          com.selrobex.android.ui.ai_assistant.viewmodel.AiAssistantViewModelKey.key(),
          com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModelKey.key(),
          com.selrobex.android.ui.terms_agreement.TermsAgreementViewModelKey.key(),
          com.selrobex.android.ui.user_profile.UserProfileViewModelKey.key(),
          com.selrobex.android.features.feature_weight.view_model.SolriLorViewModelKey.key(),
          com.selrobex.android.features.feature_weight.view_model.WeightHistoryViewModelKey.key()});
    }

    /**
     * Returns a new ViewModelComponentBuilder on each call. This is the same builder type
     * getViewModelFactory uses, and it carries only the two components, not this injector.
     */
    @Override
    public ym.e_2 getFragmentInjectorBuilder() {
      return new ViewModelComponentBuilder(appComponent, activityComponent);
    }

    /**
     * Returns a new FragmentComponentBuilder that also receives self, so whatever it builds can be
     * tied to this activity injector as well as to both components.
     */
    @Override
    public ym.c_2 getServiceInjectorBuilder() {
      return new FragmentComponentBuilder(appComponent, activityComponent, self);
    }

    /**
     * Returns a new ViewComponentBuilder, again given self alongside both components.
     */
    @Override
    public ym.d_2 getServiceBuilder() {
      return new ViewComponentBuilder(appComponent, activityComponent, self);
    }

    /**
     * Sets five fields through the static ActivityMembersInjector setters, in the same order every
     * shown activity helper uses, then returns the same instance it received.
     */
    private RemindersOptInActivity injectRemindersOptIn(RemindersOptInActivity instance) {
      // DataStoreManager and SharedStateHelper come from direct accessors on the app component.
      // The next three values are read from providers instead.
      ActivityMembersInjector.setDataStoreManager(instance,
          AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.setSharedStateHelper(instance,
          AppComponentImpl.getSharedStateHelper(appComponent));
      // get() is called on the provider at every injection. The cast narrows its result to the
      // setter's parameter type and throws ClassCastException if the provider yields another type.
      ActivityMembersInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      // Every shown helper sets AppStartupUseCase, including helpers for screens such as
      // SettingsActivity, not just StartupActivity.
      ActivityMembersInjector.setAppStartupUseCase(instance, (AppStartupUseCase) AppComponentImpl.getAppStartupUseCaseProvider(appComponent).get());
      ActivityMembersInjector.setIterablePopUpMsgHelper(instance, (IterablePopUpMsgHelper) AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
      // Callers in this class ignore the returned instance. Returning it lets the helper be used
      // inside an expression.
      return instance;
    }

    /**
     * Same five steps as injectRemindersOptIn; SettingsActivity gets no extra fields in this
     * helper.
     */
    private SettingsActivity injectSettings(SettingsActivity instance) {
      ActivityMembersInjector.setDataStoreManager(instance,
          AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.setSharedStateHelper(instance,
          AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      ActivityMembersInjector.setAppStartupUseCase(instance, (AppStartupUseCase) AppComponentImpl.getAppStartupUseCaseProvider(appComponent).get());
      ActivityMembersInjector.setIterablePopUpMsgHelper(instance, (IterablePopUpMsgHelper) AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
      return instance;
    }

    /**
     * Body identical to the other base-only helpers. A new field added to ActivityMembersInjector
     * would have to be set in each of them to reach every activity type here.
     */
    private SfsTrialCameraActivity injectSfsTrialCamera(SfsTrialCameraActivity instance) {
      ActivityMembersInjector.setDataStoreManager(instance,
          AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.setSharedStateHelper(instance,
          AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      ActivityMembersInjector.setAppStartupUseCase(instance, (AppStartupUseCase) AppComponentImpl.getAppStartupUseCaseProvider(appComponent).get());
      ActivityMembersInjector.setIterablePopUpMsgHelper(instance, (IterablePopUpMsgHelper) AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
      return instance;
    }

    /**
     * Sets the five base activity fields first, then two more through
     * StartupActivityMembersInjector.
     */
    private StartupActivity injectStartup(StartupActivity instance) {
      ActivityMembersInjector.setDataStoreManager(instance,
          AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.setSharedStateHelper(instance,
          AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      ActivityMembersInjector.setAppStartupUseCase(instance, (AppStartupUseCase) AppComponentImpl.getAppStartupUseCaseProvider(appComponent).get());
      ActivityMembersInjector.setIterablePopUpMsgHelper(instance, (IterablePopUpMsgHelper) AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
      // SfsTrialUseCase is fetched from its provider and set only on StartupActivity; no other
      // helper here receives it.
      StartupActivityMembersInjector.setSfsTrialUseCase(instance, (SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(appComponent).get());
      // SharedStateHelper is read from the app component a second time and given to the
      // startup-level setter, so both setters receive a value from the same accessor.
      StartupActivityMembersInjector.setSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      return instance;
    }

    /**
     * Base activity fields only, in the same order as the other helpers.
     */
    private StreakSettingsActivity injectStreakSettings(StreakSettingsActivity instance) {
      ActivityMembersInjector.setDataStoreManager(instance,
          AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.setSharedStateHelper(instance,
          AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      ActivityMembersInjector.setAppStartupUseCase(instance, (AppStartupUseCase) AppComponentImpl.getAppStartupUseCaseProvider(appComponent).get());
      ActivityMembersInjector.setIterablePopUpMsgHelper(instance, (IterablePopUpMsgHelper) AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
      return instance;
    }
  }

  /**
   * Injector for a single header view. It is built from the same parent objects as the activity
   * injector and fills the presenter of a CommonHeaderView from the app component.
   */
  private static final class CommonHeaderInjectorImpl extends BaseCoreComponent {
    private final CommonHeaderInjectorImpl self = this;

    /**
     * Source of the header presenter that injectCommonHeaderView sets.
     */
    private final AppComponentImpl appComponent;

    private final ActivityComponentImpl parentComponent;

    private final ActivityInjectorImpl activityInjector;

    /**
     * Stores the three parent objects; nothing is resolved until injectHeader is called.
     */
    private CommonHeaderInjectorImpl(AppComponentImpl appComponent,
        ActivityComponentImpl parentComponent, ActivityInjectorImpl activityInjector,
        View viewParam) {
      this.appComponent = appComponent;

      this.parentComponent = parentComponent;

      this.activityInjector = activityInjector;
    }

    /**
     * Single entry point for header views. It delegates to injectCommonHeaderView and discards the
     * returned instance.
     */
    @Override
    public void injectHeader(CommonHeaderView view) {
      injectCommonHeaderView(view);
    }

    private CommonHeaderView injectCommonHeaderView(CommonHeaderView instance) {
      // The presenter is the only field set here, so a CommonHeaderView injected through this path
      // receives nothing else.
      CommonHeaderFieldInjector.setHeaderPresenter(instance, AppComponentImpl.getHeaderPresenter(appComponent));
      return instance;
    }
  }

  /**
   * Fragment-level component. It holds the app, activity and activity-injector parents, builds one
   * provider when constructed, and fills fragment fields through static setter classes.
   */
  private static final class FragmentComponentImpl extends BaseFragmentContracts {
    /**
     * Assigned once in initialize during construction. It cannot be final because it is assigned
     * inside a method rather than in the constructor body.
     */
    private kn.a_2 fragmentInjectorProvider;

    private final FragmentComponentImpl self = this;

    private final AppComponentImpl appComponent;

    private final ActivityComponentImpl activityRetainedCImpl;

    private final ActivityInjectorImpl activityCImpl;

    /**
     * The parents are stored before initialize runs because initialize hands them to the
     * SwitchingProvider. Reversing that order would give the provider null references.
     */
    private FragmentComponentImpl(AppComponentImpl appComponent,
        ActivityComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl,
        Fragment fragmentParam) {
      this.appComponent = appComponent;

      this.activityRetainedCImpl = activityRetainedCImpl;

      this.activityCImpl = activityCImpl;

      initialize(fragmentParam);
    }

    private void initialize(Fragment fragmentParam) {
      // The SwitchingProvider receives all three parents, this component and the number 0. It is
      // wrapped by dagger.internal.c_2.a before being stored.
      this.fragmentInjectorProvider = dagger.internal.c_2.a(new SwitchingProvider(appComponent, activityRetainedCImpl, activityCImpl, self, 0));
    }

    /**
     * Sets six fields through AbstractFragmentFieldInjector. Every fragment helper in this class
     * repeats these six, except injectAllCollectionsPageFragment2.
     */
    private AbstractFragment injectAbstractFragment2(AbstractFragment instance) {
      // Fragments get IterableHelper and IterableMsgRouter where activities get
      // IterablePopUpMsgHelper. They also get locale utilities, which the activity helpers do not
      // set.
      AbstractFragmentFieldInjector.setIterableHelper(instance, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
      AbstractFragmentFieldInjector.setDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      AbstractFragmentFieldInjector.setSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      // The locale utilities come from di.NavigationModuleFactory.provide applied to the app
      // component's navigation module. That call runs at each injection; the value is not read
      // from a stored field.
      AbstractFragmentFieldInjector.setLocaleUtils(instance, di.NavigationModuleFactory.provide(AppComponentImpl.getNavigationModule(appComponent)));
      AbstractFragmentFieldInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      // IterableMsgRouter has no import, so the name resolves to a type in this same package.
      AbstractFragmentFieldInjector.setIterableMsgRouter(instance, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
      return instance;
    }

    /**
     * Registration fragments get the six base fragment fields first, then two more from
     * AbstractRegistrationFragmentFieldInjector.
     */
    private AbstractRegistrationFragment injectAbstractRegistrationFragment2(
        AbstractRegistrationFragment instance) {
      AbstractFragmentFieldInjector.setIterableHelper(instance, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
      AbstractFragmentFieldInjector.setDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      AbstractFragmentFieldInjector.setSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      AbstractFragmentFieldInjector.setLocaleUtils(instance, di.NavigationModuleFactory.provide(AppComponentImpl.getNavigationModule(appComponent)));
      AbstractFragmentFieldInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      AbstractFragmentFieldInjector.setIterableMsgRouter(instance, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
      // The registration dependency is the app component's SaveUserConsentToServer use case. The
      // next line sets the marketing field from the SaveUserMarketingAttributeTracking use case.
      AbstractRegistrationFragmentFieldInjector.setRegistrationDependency(instance, AppComponentImpl.getSaveUserConsentToServerUseCase(appComponent));
      AbstractRegistrationFragmentFieldInjector.setMarketingUseCase(instance, AppComponentImpl.getSaveUserMarketingAttributeTrackingUseCase(appComponent));
      return instance;
    }

    /**
     * Unlike the other fragment helpers, this one sets no base fragment fields.
     */
    private AllCollectionsPageFragment injectAllCollectionsPageFragment2(
        AllCollectionsPageFragment instance) {
      // MainUtils, read from its provider, is the only value this fragment receives, passed
      // through injectAllCollectionsPageCallbacks.
      AllCollectionsPageInjection.injectAllCollectionsPageCallbacks(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      return instance;
    }

    /**
     * Sets the same six base fields as injectAbstractFragment2 and nothing more.
     */
    private AppInboxFragment injectAppInboxFragment2(AppInboxFragment instance) {
      AbstractFragmentFieldInjector.setIterableHelper(instance, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
      AbstractFragmentFieldInjector.setDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      AbstractFragmentFieldInjector.setSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      AbstractFragmentFieldInjector.setLocaleUtils(instance, di.NavigationModuleFactory.provide(AppComponentImpl.getNavigationModule(appComponent)));
      AbstractFragmentFieldInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      AbstractFragmentFieldInjector.setIterableMsgRouter(instance, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
      return instance;
    }

    /**
     * Sets the six base fragment fields, then one delegate specific to the settings fragment.
     */
    private ComposeSettingFragment injectComposeSettingFragment2(ComposeSettingFragment instance) {
      AbstractFragmentFieldInjector.setIterableHelper(instance, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
      AbstractFragmentFieldInjector.setDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      AbstractFragmentFieldInjector.setSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      AbstractFragmentFieldInjector.setLocaleUtils(instance, di.NavigationModuleFactory.provide(AppComponentImpl.getNavigationModule(appComponent)));
      AbstractFragmentFieldInjector.setMainUtils(instance, (MainUtils) AppComponentImpl.getMainUtilsProvider(appComponent).get());
      AbstractFragmentFieldInjector.setIterableMsgRouter(instance, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
      // The delegate is the app component's inbox registration gateway, set last after the shared
      // fields.
      ComposeSettingFragmentHelper.setDelegate(instance, AppComponentImpl.getInboxRegistrationGateway(appComponent));
      return instance;
    }
  }
}
