/*
 * Supplies dependencies to activities, fragments and one header view through three nested
 * component classes. Each class keeps references to its parent components and fills an object's
 * fields by calling static injector helpers with values fetched from the app component. A caller
 * hands an activity to one of the activity component's public inject methods. That method forwards
 * it to a private helper, and the helpers shown here set the fields in a fixed sequence and return
 * the object they were given. The activity component also creates builders for view-model,
 * fragment and view components and passes its parents, and for fragments and views itself, down to
 * them, so child components reach the same shared app and activity-retained components.
 */
package com.selrobex.android;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTrackerFactory;

import com.selrobex.android.cores.core_common_components.CommonHeaderView;
import com.selrobex.android.cores.core_common_components.CommonHeaderViewInjector;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivity;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragment;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModelKey;
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity;
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment;
import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;
import com.selrobex.android.features.feature_goal_checkin.CheckInActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingViewModelKey55;
import com.selrobex.android.features.feature_onboarding.OnboardingViewModelKey71;
import com.selrobex.android.features.feature_settings.ui.SettingsActivity;
import com.selrobex.android.features.feature_settings.ui.StreakSettingsActivity;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragmentInjector;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsFragment;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BaseActivityFieldInjector;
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
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity;
import com.selrobex.android.ui.data_consent.ui.DataConsentActivity;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragmentInjector;
import com.selrobex.android.ui.fragments.DisplayProperty;
import com.selrobex.android.ui.fragments.FragmentViewModelKey;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity;
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragmentInjector;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.usecase.ContextUseCase;
import com.selrobex.android.viewmodel.ViewModelKey37;
import com.selrobex.android.viewmodel.ViewModelKey47;
import com.selrobex.android.viewmodel.ViewModelKey72;
import com.selrobex.feature_premium_revamp.PremiumInterceptActivity;
import com.google.common.collect.ImmutableSet;
import java.util.Set;

/**
 * Being abstract and holding only nested classes, this outer class is never instantiated itself.
 * The private constructors of the three nested component classes can only be invoked from code
 * inside this outer class body.
 */
public abstract class ActivityInjectorModule {

    /**
     * Activity-scoped component: each public inject method forwards to a private helper that fills
     * the fields the activity inherits from BaseActivity, plus any subclass fields, from the app
     * component. It is also the parent handed to the fragment and view component builders it
     * creates, and it returns a set of view-model keys through g().
     */
    private static final class ActivityComponentImpl extends ActivityComponentBase {
        /**
         * The field initializer sets this self-reference before the constructor body runs, so it
         * is never null when K() and p() pass it to the fragment and view builders as their parent
         * activity component.
         */
        private final ActivityComponentImpl activityComponent = this;

        /**
         * Application-wide parent. Every dependency injected by this class is fetched through its
         * static getters or provider getters, so it must be assigned before any inject method
         * runs.
         */
        private final AppComponentImpl appComponent;

        /**
         * In this class it is only passed on to the view-model, fragment and view component
         * builders; none of the injection helpers read it.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Fills the five fields SettingsActivity inherits from BaseActivity and returns the same
         * instance, with no subclass field set. The sequence is configuration, data helper, Avo
         * helper, repository, then pop-up helper, as in the other base-activity helpers in this
         * class. A field added to BaseActivityFieldInjector therefore has to be added to every one
         * of these copies.
         */
        private SettingsActivity injectSettingsActivity2
                (SettingsActivity settingsActivity) {
            // The data-store manager and food-log helper come from direct static getters, while
            // the remaining three values are pulled from providers with get() on each injection.
            BaseActivityFieldInjector.injectConfiguration(settingsActivity, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(settingsActivity, AppComponentImpl.getFoodLogHelper(appComponent));
            // The cast narrows the provider's result to AvoHelper. A value of any other type would
            // make this line throw ClassCastException at the moment the activity is injected, not
            // when the component is built.
            BaseActivityFieldInjector.injectHelper(settingsActivity, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(settingsActivity, (ContextUseCase) AppComponentImpl.getContextUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(settingsActivity, (IterablePopUpMsgHelper) AppComponentImpl.getPopUpMsgHelperProvider(appComponent).get());
            return settingsActivity;
        }

        /**
         * Gives the camera activity exactly the same five base fields as SettingsActivity, in the
         * same order, and nothing else.
         */
        private SfsTrialCameraActivity injectSfsTrialCameraActivity2(
                SfsTrialCameraActivity sfsTrialCameraActivity) {
            BaseActivityFieldInjector.injectConfiguration(sfsTrialCameraActivity, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(sfsTrialCameraActivity, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(sfsTrialCameraActivity, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(sfsTrialCameraActivity, (ContextUseCase) AppComponentImpl.getContextUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(sfsTrialCameraActivity, (IterablePopUpMsgHelper) AppComponentImpl.getPopUpMsgHelperProvider(appComponent).get());
            return sfsTrialCameraActivity;
        }

        /**
         * StartupActivity receives the five base fields first and then two of its own through
         * StartupActivity_MembersInjector, so the inherited state is already written when the
         * subclass fields are set.
         */
        private StartupActivity injectStartupActivity2(StartupActivity startupActivity) {
            BaseActivityFieldInjector.injectConfiguration(startupActivity, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(startupActivity, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(startupActivity, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(startupActivity, (ContextUseCase) AppComponentImpl.getContextUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(startupActivity, (IterablePopUpMsgHelper) AppComponentImpl.getPopUpMsgHelperProvider(appComponent).get());
            // The trial use case is fetched from its provider and cast the same way as the other
            // provider values, so the same ClassCastException rule applies.
            com.selrobex.android.ui.activity.StartupActivity_MembersInjector.injectSfsTrialUseCase(startupActivity, (SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(appComponent).get());
            // The startup helper is filled by the same getFoodLogHelper getter that also set the
            // data helper earlier in this method. Each field receives whatever that getter returns
            // on its own separate call.
            com.selrobex.android.ui.activity.StartupActivity_MembersInjector.injectStartupHelper(startupActivity, AppComponentImpl.getFoodLogHelper(appComponent));
            return startupActivity;
        }

        /**
         * Same five base fields as the other base-activity helpers; the streak settings screen
         * gets nothing extra here.
         */
        private StreakSettingsActivity injectStreakSettingsActivity2(
                StreakSettingsActivity streakSettingsActivity) {
            BaseActivityFieldInjector.injectConfiguration(streakSettingsActivity, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(streakSettingsActivity, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(streakSettingsActivity, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(streakSettingsActivity, (ContextUseCase) AppComponentImpl.getContextUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(streakSettingsActivity, (IterablePopUpMsgHelper) AppComponentImpl.getPopUpMsgHelperProvider(appComponent).get());
            return streakSettingsActivity;
        }

        /**
         * Each public inject method in this class has this shape. It overrides the base
         * component's entry point, forwards to the private helper whose name ends in 2, and drops
         * that helper's return value. Callers therefore rely only on fields being set on the
         * object they passed in.
         */
        @Override
        public void injectFoodInfoActivity(FoodInfoActivity foodInfoActivity) {
            injectFoodInfoActivity2(foodInfoActivity);
        }

        @Override
        public void injectFoodJournalSearchComposeActivity(
                FoodJournalSearchComposeActivity foodJournalSearchComposeActivity) {
            injectFoodJournalSearchComposeActivity2(foodJournalSearchComposeActivity);
        }

        @Override
        public void injectContactFormActivity(ContactFormActivity contactFormActivity) {
            injectContactFormActivity2(contactFormActivity);
        }

        /**
         * Takes the base type itself, so a caller that wants a screen's own fields must use the
         * method named for that screen instead.
         */
        @Override
        public void injectBaseActivity(BaseActivity baseActivity) {
            injectBaseActivity2(baseActivity);
        }

        @Override
        public void injectLessonOrCourseCompletePageActivity(
                LessonOrCourseCompletePageActivity lessonOrCourseCompletePageActivity) {
            injectLessonOrCourseCompletePageActivity2(lessonOrCourseCompletePageActivity);
        }

        @Override
        public void injectFoodImageCaptureActivity(FoodImageCaptureActivity foodImageCaptureActivity) {
            injectFoodImageCaptureActivity2(foodImageCaptureActivity);
        }

        @Override
        public void injectCalorieTargetActivity(CalorieTargetActivity calorieTargetActivity) {
            injectCalorieTargetActivity2(calorieTargetActivity);
        }

        @Override
        public void injectReminderGrayActivity(ReminderGrayActivity reminderGrayActivity) {
            injectReminderGrayActivity2(reminderGrayActivity);
        }

        @Override
        public void injectCustomEntryEditAdvancedActivity(
                CustomEntryEditAdvancedActivity customEntryEditAdvancedActivity) {
            injectCustomEntryEditAdvancedActivity2(customEntryEditAdvancedActivity);
        }

        /**
         * Returns a new view-model component builder on every call, seeded with only the app and
         * activity-retained parents; this activity component is not handed to it.
         */
        @Override
        public an.e_2 J() {
            return new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponent);
        }

        /**
         * Creates a fresh fragment component builder on each call and passes all three parents,
         * including this component through its self-reference field. Fragment components built
         * from it therefore share this activity's parents.
         */
        @Override
        public an.c_2 K() {
            return new FragmentComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }

        /**
         * Passes the key set from g() and a new view-model component builder to bn.b_2.a and
         * returns that call's result. Because g() builds a new set each time, every call to this
         * method rebuilds the set as well.
         */
        @Override
        public bn.a_2.c_2 a() {
            return bn.b_2.a(g(), new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponent));
        }

        @Override
        public void injectFoodImageCaptureDisplayActivity(
                FoodImageCaptureDisplayActivity foodImageCaptureDisplayActivity) {
            injectFoodImageCaptureDisplayActivity2(foodImageCaptureDisplayActivity);
        }

        /**
         * The parameter type is TalvaNexActivity even though the method name mentions the app
         * inbox; dispatch depends only on that declared type.
         */
        @Override
        public void injectAppInboxActivity(TalvaNexActivity appInboxActivity) {
            injectAppInboxActivity2(appInboxActivity);
        }

        /**
         * The helper hands back the same activity, but that reference is discarded here.
         */
        @Override
        public void injectStreakSettingsActivity(StreakSettingsActivity streakSettingsActivity) {
            injectStreakSettingsActivity2(streakSettingsActivity);
        }

        @Override
        public void injectExerciseAddActivity(
                SyleNorAddActivity exerciseAddActivity) {
            injectExerciseAddActivity2(exerciseAddActivity);
        }

        @Override
        public void injectLessonContentActivity(LessonContentActivity lessonContentActivity) {
            injectLessonContentActivity2(lessonContentActivity);
        }

        // Keys of the view models that can be created in this activity
        @Override
        public Set g() {
            // Builds the set with Guava's ImmutableSet.of: six keys are passed as separate
            // arguments and the rest as a String array for the varargs parameter, which fixes the
            // element type as String. Order of first insertion is kept, and if two key() methods
            // returned the same string the set would hold it once instead of failing. A null key
            // would make ImmutableSet throw NullPointerException. Every call evaluates all key()
            // methods again and returns a new set, and the raw Set return type gives callers no
            // generic element type.
            return ImmutableSet.of(com.selrobex.android.ui.account_management.viewmodel.AccountManagementViewModelKey.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey2.key(),
                    com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.AppInboxMessageDetailViewModelKey.key(),
                    com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.AppInboxViewModelKey.key(),
                    com.selrobex.android.ui.app_language.viewmodel.AppLanguageViewModelKey.key(),
                    com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModelKey6.key(),
                    new String[]{com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModelKey.key(),
                    com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavViewModelKey.key(), CalorieTargetViewModelKey.key(),
                    com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModelKey.key(),
                    com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ChangeNameConfirmationViewModelKey.key(),
                    com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModelKey.key(),
                    com.selrobex.android.features.feature_goal_checkin.GoalCheckInViewModelKey.key(),
                    com.selrobex.android.ui.privacy_and_communication.viewmodel.PrivacyAndCommunicationViewModelKey.key(),
                    com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModelKey.key(), viewmodelkeys16.ViewModelKey16.key(),
                    com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsViewModelKey.key(),
                    com.selrobex.android.ui.create_account.viewmodel.CreateAccountViewModelKey.key(), com.selrobex.android.viewmodel.ViewModelKey19.key(),
                    com.selrobex.android.viewmodel.ViewModelKey20.key(),
                    com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModelKey.key(),
                    com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModelKey.key(),
                    com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModelKey.key(),
                    com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModelKey24.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey25.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey26.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey27.key(),
                    com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormViewModelKey.key(),
                    com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModelKey.key(), FragmentViewModelKey.key(),
                    com.selrobex.android.viewmodel.ViewModelKey31.key(), viewmodelkeys32.ViewModelKey32.key(), viewmodelkeys33.ViewModelKey33.key(),
                    com.selrobex.android.ui.food_edit.viewmodel.FoodEditViewModelKey.key(), com.selrobex.android.viewmodel.ViewModelKey35.key(),
                    com.selrobex.android.features.feature_photo_album.viewmodel.PhotoAlbumViewModelKey.key(), ViewModelKey37.key(),
                    com.selrobex.android.ui.gamification.GamificationViewModelKey.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey39.key(),
                    com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModelKey.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey41.key(),
                    com.selrobex.android.ui.me_page.viewmodel.MePageViewModelKey.key(),
                    com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlanViewModelKey.key(),
                    com.selrobex.android.ui.my_achievements.ui.MyAchievementsViewModelKey.key(), com.selrobex.android.newfoodsearch.NewFoodSearchViewModelKey.key(),
                    com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionViewModelKey.key(), ViewModelKey47.key(),
                    com.selrobex.android.features.feature_community.viewmodel.CommunityViewModelKey48.key(),
                    com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModelKey.key(),
                    com.selrobex.android.features.feature_community.viewmodel.CommunityViewModelKey50.key(),
                    com.selrobex.android.features.feature_onboarding.OnboardingViewModelKey51.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey52.key(),
                    com.selrobex.android.features.feature_onboarding.OnboardingViewModelKey53.key(),
                    com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryViewModelKey.key(), OnboardingViewModelKey55.key(),
                    com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModelKey.key(),
                    com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateViewModelKey.key(),
                    com.selrobex.android.features.feature_my_premium.viewmodel.MyPremiumViewModelKey.key(),
                    com.selrobex.feature_premium_revamp.PremiumRevampViewModelKey.key(),
                    com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModelKey.key(),
                    com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModelKey.key(),
                    com.selrobex.android.features.feature_region.viewmodel.RegionViewModelKey.key(),
                    com.selrobex.android.features.feature_reminders.RemindersViewModelKey.key(),
                    com.selrobex.android.ui.password_reset.viewmodel.PasswordResetViewModelKey.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey65.key(),
                    com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreViewModelKey66.key(),
                    com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabViewModelKey.key(),
                    com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostViewModelKey.key(),
                    com.selrobex.android.viewmodel.ViewModelKey69.key(),
                    com.selrobex.android.features.feature_settings.viewmodel.SettingsViewModelKey70.key(), OnboardingViewModelKey71.key(), ViewModelKey72.key(),
                    com.selrobex.android.ui.ai_assistant.viewmodel.AiAssistantViewModelKey.key(),
                    com.selrobex.android.features.feature_settings.viewmodel.SettingsViewModelKey74.key(),
                    com.selrobex.android.ui.terms_agreement.TermsAgreementViewModelKey.key(), com.selrobex.android.ui.user_profile.UserProfileViewModelKey.key(),
                    com.selrobex.android.features.feature_weight.view_model.WeightViewModelKey77.key(),
                    com.selrobex.android.features.feature_weight.view_model.WeightViewModelKey78.key()});
        }

        /**
         * Reaches injectStartupActivity2, the only activity helper in this class that also writes
         * subclass fields.
         */
        @Override
        public void injectStartupActivity(StartupActivity startupActivity) {
            injectStartupActivity2(startupActivity);
        }

        /**
         * Forwards the bottom-navigation activity to its helper; as with the other entry points,
         * nothing is returned to the caller.
         */
        @Override
        public void injectBottomNavigationActivity(
                BottomNavigationActivity bottomNavigationActivity) {
            injectBottomNavigationActivity2(bottomNavigationActivity);
        }

        @Override
        public void injectBottomNavigationItemNoSlideInAnimActivity(
                BottomNavigationItemNoSlideInAnimActivity bottomNavigationItemNoSlideInAnimActivity) {
            injectBottomNavigationItemNoSlideInAnimActivity2(bottomNavigationItemNoSlideInAnimActivity);
        }

        @Override
        public void injectNewDialogDoubleLineTitlesActivity(
                NewDialogDoubleLineTitlesActivity newDialogDoubleLineTitlesActivity) {
            injectNewDialogDoubleLineTitlesActivity2(newDialogDoubleLineTitlesActivity);
        }

        @Override
        public void injectRemindersOptInActivity(RemindersOptInActivity remindersOptInActivity) {
            injectRemindersOptInActivity2(remindersOptInActivity);
        }

        @Override
        public void injectMyGoalsActivity(MyGoalsActivity myGoalsActivity) {
            injectMyGoalsActivity2(myGoalsActivity);
        }

        /**
         * Settings activity receives only its base fields, and the returned reference from the
         * helper is ignored.
         */
        @Override
        public void injectSettingsActivity(SettingsActivity settingsActivity) {
            injectSettingsActivity2(settingsActivity);
        }

        @Override
        public void injectNewRegisterSplashActivity(NewRegisterSplashActivity newRegisterSplashActivity) {
            injectNewRegisterSplashActivity2(newRegisterSplashActivity);
        }

        /**
         * Creates a new view component builder with all three parents on every call, so each view
         * component points back at this same activity component.
         */
        @Override
        public an.d_2 p() {
            return new ViewComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public void injectAppInboxMessageDetailActivity(
                TalvaNexMessageDetailActivity appInboxMessageDetailActivity) {
            injectAppInboxMessageDetailActivity2(appInboxMessageDetailActivity);
        }

        @Override
        public void injectPremiumInterceptActivity(PremiumInterceptActivity premiumInterceptActivity) {
            injectPremiumInterceptActivity2(premiumInterceptActivity);
        }

        /**
         * Forwards to the camera helper, which sets the five base fields only.
         */
        @Override
        public void injectSfsTrialCameraActivity(SfsTrialCameraActivity sfsTrialCameraActivity) {
            injectSfsTrialCameraActivity2(sfsTrialCameraActivity);
        }

        @Override
        public void injectCalendarHistoryActivity(CalendarHistoryActivity calendarHistoryActivity) {
            injectCalendarHistoryActivity2(calendarHistoryActivity);
        }

        @Override
        public void injectFoodJournalAddActivity(FoodJournalAddActivity foodJournalAddActivity) {
            injectFoodJournalAddActivity2(foodJournalAddActivity);
        }

        @Override
        public void injectBasicActivity(BasicActivity basicActivity) {
            injectBasicActivity2(basicActivity);
        }

        /**
         * Onboarding activity entry point; like the others it forwards to the matching private
         * helper and ignores its return value.
         */
        @Override
        public void injectOnboardingActivity(OnboardingActivity onboardingActivity) {
            injectOnboardingActivity2(onboardingActivity);
        }

        @Override
        public void injectDataConsentActivity(DataConsentActivity dataConsentActivity) {
            injectDataConsentActivity2(dataConsentActivity);
        }

        @Override
        public void injectCommunicationPreferencesActivity(
                CommunicationPreferencesActivity communicationPreferencesActivity) {
            injectCommunicationPreferencesActivity2(communicationPreferencesActivity);
        }

        @Override
        public void injectCheckInActivity(CheckInActivity checkInActivity) {
            injectCheckInActivity2(checkInActivity);
        }

        /**
         * Stores the two outer parents. The self-reference field is already set by its
         * initializer, and no further state is created, so the component can inject as soon as
         * construction ends.
         */
        private ActivityComponentImpl(AppComponentImpl appComponentParam,
                ActivityRetainedComponentImpl activityRetainedComponentParam,
                Activity activityParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
        }
    }

    /**
     * View-level component that fills a CommonHeaderView's subscription provider from the app
     * component. It keeps references to the app, activity-retained and activity components passed
     * in when it was built.
     */
    private static final class ViewInjectorImpl extends ViewComponentBase {
        private final ViewInjectorImpl selfComponent = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final ActivityComponentImpl activityComponent;

        /**
         * Sets the only field this component writes on the header view and returns the same view.
         */
        private CommonHeaderView injectHeaderView2(CommonHeaderView headerView) {
            // The subscription provider comes straight from the app component's static getter with
            // no cast, unlike the provider-based values used in the other components.
            CommonHeaderViewInjector.injectSubscriptionProvider(headerView, AppComponentImpl.getSubscriptionProvider(appComponent));
            return headerView;
        }

        /**
         * Public entry point. It discards the helper's return value, so the caller goes on using
         * the view it passed in.
         */
        @Override
        public void injectHeaderView(CommonHeaderView headerView) {
            injectHeaderView2(headerView);
        }

        /**
         * Assigns the parents before any injection can happen; injectHeaderView2 reads
         * appComponent, so it must be set first.
         */
        private ViewInjectorImpl(AppComponentImpl appComponentParam,
                ActivityRetainedComponentImpl activityRetainedComponentParam,
                ActivityComponentImpl activityComponentParam, View viewParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
            this.activityComponent = activityComponentParam;
        }
    }

    /**
     * Fragment-level component. Besides filling fragment fields, it builds one switching provider
     * while being constructed and keeps it in fragmentProvider. Most of its helpers set the same
     * six display fields through DisplayProperty, and some add fields of their own afterwards.
     */
    private static final class FragmentComponentImpl extends FragmentComponentBase {
        /**
         * Not final because it is assigned inside initFragmentProvider rather than directly in the
         * constructor. It holds the value returned by dagger.internal.c_2.a for the switching
         * provider.
         */
        private mn.a_2 fragmentProvider;

        /**
         * This self-reference is set before the constructor body runs, so initFragmentProvider can
         * already hand it to the SwitchingProvider during construction.
         */
        private final FragmentComponentImpl fragmentComponent = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final ActivityComponentImpl activityComponent;

        /**
         * Builds a SwitchingProvider over the app, activity-retained, activity and this fragment
         * component with id 0, passes it to dagger.internal.c_2.a and stores the result. The three
         * parent fields it reads must already be assigned when it runs.
         */
        private void initFragmentProvider(Fragment fragmentParam) {
            this.fragmentProvider = dagger.internal.c_2.a(new SwitchingProvider(appComponent, activityRetainedComponent, activityComponent, fragmentComponent, 0));
        }

        /**
         * Sets the six display fields shared by the abstract-fragment helpers here:
         * IterableHelper, data-store manager, food-log helper, analytics tracker, Avo helper and
         * IterableMsgRouter, then returns the same fragment. A field added to DisplayProperty must
         * be added to each copy of these six calls.
         */
        private AbstractFragment injectAbstractFragment2(AbstractFragment abstractFragment) {
            DisplayProperty.injectIterableHelper(abstractFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(abstractFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(abstractFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            // The tracker is made by calling AnalyticsTrackerFactory.create with the app
            // component's analytics module on every injection, rather than fetched from a provider
            // like the neighbouring values.
            DisplayProperty.injectAnalyticsTracker(abstractFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(abstractFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(abstractFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return abstractFragment;
        }

        /**
         * Registration fragments get the same six display fields and then two server-saving
         * dependencies of their own through AbstractRegistrationFragmentInjector, written after
         * the shared ones.
         */
        private AbstractRegistrationFragment injectAbstractRegistrationFragment2(
                AbstractRegistrationFragment abstractRegistrationFragment) {
            DisplayProperty.injectIterableHelper(abstractRegistrationFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(abstractRegistrationFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(abstractRegistrationFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            DisplayProperty.injectAnalyticsTracker(abstractRegistrationFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(abstractRegistrationFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(abstractRegistrationFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            // Both server-saving values come from direct app-component getters, so neither needs a
            // cast.
            AbstractRegistrationFragmentInjector.injectSaveUserConsentToServer(abstractRegistrationFragment, AppComponentImpl.getSaveUserConsentToServer(appComponent));
            AbstractRegistrationFragmentInjector.injectSaveUserMarketingAttributeTrackingToServer(abstractRegistrationFragment, AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(appComponent));
            return abstractRegistrationFragment;
        }

        /**
         * Only the Avo helper is set here, through the fragment's own injector; this helper writes
         * none of the six DisplayProperty fields.
         */
        private AllCollectionsPageFragment injectAllCollectionsPageFragment2(
                AllCollectionsPageFragment allCollectionsPageFragment) {
            AllCollectionsPageFragmentInjector.injectAvoHelper(allCollectionsPageFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            return allCollectionsPageFragment;
        }

        /**
         * Applies the same six-field sequence as injectAbstractFragment2 to the inbox fragment,
         * with nothing added.
         */
        private AppInboxFragment injectAppInboxFragment2(AppInboxFragment appInboxFragment) {
            DisplayProperty.injectIterableHelper(appInboxFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(appInboxFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(appInboxFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            DisplayProperty.injectAnalyticsTracker(appInboxFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(appInboxFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(appInboxFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return appInboxFragment;
        }

        /**
         * Writes the six display fields and then the settings router, the one field specific to
         * this fragment, taken from the app component's compose setting router getter.
         */
        private ComposeSettingFragment injectComposeSettingFragment2(
                ComposeSettingFragment composeSettingFragment) {
            DisplayProperty.injectIterableHelper(composeSettingFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(composeSettingFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(composeSettingFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            DisplayProperty.injectAnalyticsTracker(composeSettingFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(composeSettingFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(composeSettingFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            ComposeSettingFragmentInjector.injectSettingRouter(composeSettingFragment, AppComponentImpl.getComposeSettingRouter(appComponent));
            return composeSettingFragment;
        }

        /**
         * The streak settings fragment gets only the six display fields, unlike
         * ComposeSettingFragment, which also receives a router.
         */
        private ComposeStreakSettingsFragment injectComposeStreakSettingsFragment2(
                ComposeStreakSettingsFragment composeStreakSettingsFragment) {
            DisplayProperty.injectIterableHelper(composeStreakSettingsFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(composeStreakSettingsFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(composeStreakSettingsFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            DisplayProperty.injectAnalyticsTracker(composeStreakSettingsFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(composeStreakSettingsFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(composeStreakSettingsFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return composeStreakSettingsFragment;
        }

        /**
         * Contact form fragment: the shared six display fields and nothing else.
         */
        private ContactUsFormFragment injectContactUsFormFragment2(
                ContactUsFormFragment contactUsFormFragment) {
            DisplayProperty.injectIterableHelper(contactUsFormFragment, (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
            DisplayProperty.injectDataStoreManager(contactUsFormFragment, AppComponentImpl.getDataStoreManager(appComponent));
            DisplayProperty.injectFoodLogHelper(contactUsFormFragment, AppComponentImpl.getFoodLogHelper(appComponent));
            DisplayProperty.injectAnalyticsTracker(contactUsFormFragment, AnalyticsTrackerFactory.create(AppComponentImpl.getAnalyticsModule(appComponent)));
            DisplayProperty.injectAvoHelper(contactUsFormFragment, (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponent).get());
            DisplayProperty.injectIterableMsgRouter(contactUsFormFragment, (IterableMsgRouter) AppComponentImpl.getIterableMsgRouterProvider(appComponent).get());
            return contactUsFormFragment;
        }

        /**
         * The fragment argument is passed to initFragmentProvider. Only the three parent
         * components are kept.
         */
        private FragmentComponentImpl(AppComponentImpl appComponentParam,
                ActivityRetainedComponentImpl activityRetainedComponentParam,
                ActivityComponentImpl activityComponentParam, Fragment fragmentParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
            this.activityComponent = activityComponentParam;
            // Must stay after the three assignments above it. Moved earlier, it would hand null
            // parents to the SwitchingProvider.
            initFragmentProvider(fragmentParam);
        }
    }
}
