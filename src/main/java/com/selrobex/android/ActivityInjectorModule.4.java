/*
 * Builds the providers for one view-model scope and maps view-model class names to them.
 * ViewModelComponentImpl receives the application-level component, the activity-retained component
 * and a SavedStateHandle, and its constructor fills one provider field per binding, each a
 * SwitchingProvider tagged with a numeric id. viewModelProviderMap then exposes 78 of those
 * providers, keyed by fully qualified view-model class name, so a lookup by class name yields that
 * view model's provider. The static get methods let other nested classes reach this component's
 * private factory methods, most of which build their object from the application Context held by
 * the app component. The component references must be stored before initViewModelProviders runs,
 * because every provider copies them when it is created.
 */
package com.selrobex.android;

import androidx.lifecycle.SavedStateHandle;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountUseCase;
import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseReadGFSpecificDateUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSaveDayUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSetDefaultUseCaseImpl;
import com.selrobex.android.features.feature_goal_checkin.analytics.AvoCheckInAnalytics;
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanSavingUseCase;
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanSavingUseCaseGateway;
import com.selrobex.android.features.feature_meal_plan.viewmodel.GetEntriesFromCheckedStatesUseCaseImpl;
import com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameSignInUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingPasswordRecoveryUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInUseCase;
import com.selrobex.android.features.feature_reminders.DeleteReminderUseCase;
import com.selrobex.android.features.feature_reminders.UpdateReminderGateway;
import com.selrobex.android.features.feature_reminders.UpdateReminderUseCase;
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaverImpl;
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper;
import com.selrobex.android.ui.me_page.ui.MeFragmentStateMapper;
import com.selrobex.android.usecase.FetchFoodSearchUseCase;
import com.selrobex.android.usecase.SmartAssistantGetFoodShownListUseCase;
import com.google.common.collect.ImmutableMap;
import config.ConfigurationHelper;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import newsfeed.NewsFeedRepository;

import java.util.Map;

import javax.inject.Provider;

/**
 * Only holds the nested component classes; it is abstract and declares no members of its own here,
 * so it is never instantiated directly.
 */
public abstract class ActivityInjectorModule {

    /**
     * One instance serves one view-model scope. It pairs the app-wide and activity-retained
     * components with per-scope provider fields, and it hands itself to every provider so that
     * provider can call back into the factory methods below.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponentBase {

        // Provider whose binding is chosen by providerId.
        private static final class SwitchingProvider implements Provider {
            /**
             * These three references are the same objects for every SwitchingProvider that one
             * ViewModelComponentImpl creates. A provider can therefore reach app-level,
             * activity-retained and view-model-level factories without holding any state of its
             * own.
             */
            private final AppComponentImpl applicationCImpl;
            private final ActivityRetainedComponentImpl activityRetainedCImpl;
            private final ViewModelComponentImpl viewModelCImpl;
            /**
             * The ids assigned in initViewModelProviders run from 0 to 78 with no gaps, one
             * provider per id. Changing a number here or there changes which binding a field
             * yields, not just its label.
             */
            private final int providerId;
            /**
             * Only stores its arguments and builds nothing yet. This is why initViewModelProviders
             * can create all 79 providers in any order without one provider needing another to
             * exist first.
             */
            SwitchingProvider(AppComponentImpl applicationCImpl, ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelComponentImpl viewModelCImpl, int providerId) {
                this.applicationCImpl = applicationCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.providerId = providerId;
            }

        }

        /**
         * Each provider field in this block is assigned exactly once, in initViewModelProviders,
         * and stays null until the constructor reaches that call. The declaration order here does
         * not match the id order, and only the id passed at assignment decides what a field
         * produces.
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
         * Unlike the other fields, this one is wrapped in DoubleCheck, so it hands out one cached
         * instance per component. It is also the one provider field that viewModelProviderMap does
         * not expose.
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

        /**
         * The field initializer runs before the constructor body, so this self reference is
         * already non-null when initViewModelProviders passes it to each SwitchingProvider.
         */
        private final ViewModelComponentImpl viewModelComponentImpl = this;

        /**
         * App-wide component, used by the factory methods below to get the application Context,
         * repositories and other app-level providers through AppComponentImpl's static accessors.
         */
        private final AppComponentImpl applicationCImpl;

        /**
         * Activity-retained component. It is only passed on to each SwitchingProvider, and no
         * factory method in this class uses it directly.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Kept for the lifetime of this component, so it outlives the constructor that received
         * it.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * The assignments must come before initViewModelProviders. That method copies
         * applicationCImpl and activityRetainedComponent into each provider, so calling it first
         * would leave every provider holding null component references.
         */
        private ViewModelComponentImpl(AppComponentImpl applicationCImpl,
                ActivityRetainedComponentImpl activityRetainedComponent,
                SavedStateHandle handle, ViewModelLifecycle viewModelLifecycle) {
            this.applicationCImpl = applicationCImpl;
            this.activityRetainedComponent = activityRetainedComponent;
            this.savedStateHandle = handle;
            initViewModelProviders(handle, viewModelLifecycle);
        }

        /**
         * Each static get method just forwards to a private create method on the given component.
         * This lets other classes nested in ActivityInjectorModule obtain these objects without
         * widening the create methods' visibility. Passing a null component throws
         * NullPointerException.
         */
        static AvoCheckInAnalytics getAvoCheckInAnalytics(ViewModelComponentImpl component) {
            return component.createAvoCheckInAnalytics();
        }

        /**
         * Returns whatever createChangeMemberNameSignInUseCase builds for the given component.
         */
        static ChangeMemberNameSignInUseCase getChangeMemberNameSignInUseCase(ViewModelComponentImpl component) {
            return component.createChangeMemberNameSignInUseCase();
        }

        static ConfigurationHelper getConfigurationHelper(ViewModelComponentImpl component) {
            return component.createConfigurationHelper();
        }

        static DeleteAccountUseCase getDeleteAccountUseCase(ViewModelComponentImpl component) {
            return component.createDeleteAccountUseCase();
        }

        static DeleteReminderUseCase getDeleteReminderUseCase(ViewModelComponentImpl component) {
            return component.createDeleteReminderUseCase();
        }

        /**
         * The accessor name omits the GFSpecificDate part of the returned type. It is still the
         * same object createExerciseReadUseCase yields.
         */
        static ExerciseReadGFSpecificDateUseCaseImpl getExerciseReadUseCase(ViewModelComponentImpl component) {
            return component.createExerciseReadUseCase();
        }

        static ExerciseSaveDayUseCaseImpl getExerciseSaveDayUseCase(ViewModelComponentImpl component) {
            return component.createExerciseSaveDayUseCase();
        }

        static ExerciseSetDefaultUseCaseImpl getExerciseSetDefaultUseCase(ViewModelComponentImpl component) {
            return component.createExerciseSetDefaultUseCase();
        }

        /**
         * Forwards to createExerciseStateMapper on the given component.
         */
        static ExerciseStateMapper getExerciseStateMapper(ViewModelComponentImpl component) {
            return component.createExerciseStateMapper();
        }

        static FetchFoodSearchUseCase getFetchFoodSearchUseCase(ViewModelComponentImpl component) {
            return component.createFetchFoodSearchUseCase();
        }

        /**
         * GamificationViewModel is built directly through this accessor and has no entry in
         * viewModelProviderMap, so it cannot be looked up there by class name.
         */
        static com.selrobex.android.ui.gamification.GamificationViewModel getGamificationViewModel(ViewModelComponentImpl component) {
            return component.createGamificationViewModel();
        }

        /**
         * Yields a new GetEntriesFromCheckedStatesUseCaseImpl each call, since
         * createGetEntriesFromCheckedStatesUseCase uses new.
         */
        static GetEntriesFromCheckedStatesUseCaseImpl getGetEntriesFromCheckedStatesUseCase(ViewModelComponentImpl component) {
            return component.createGetEntriesFromCheckedStatesUseCase();
        }

        /**
         * Yields a new GoalProfileSaverImpl per call; see createGoalProfileSaver for how its three
         * dependencies are gathered.
         */
        static GoalProfileSaverImpl getGoalProfileSaver(ViewModelComponentImpl component) {
            return component.createGoalProfileSaver();
        }

        /**
         * Yields a new LessonContentSaveHelper per call, built from the application Context and
         * the app component's lesson content repository.
         */
        static LessonContentSaveHelper getLessonContentSaveHelper(ViewModelComponentImpl component) {
            return component.createLessonContentSaveHelper();
        }

        /**
         * Yields a new MeFragmentStateMapper per call, built only from the application Context.
         */
        static MeFragmentStateMapper getMeFragmentStateMapper(ViewModelComponentImpl component) {
            return component.createMeFragmentStateMapper();
        }

        /**
         * Two calls give two distinct use cases, each with its own newly built gateway, because
         * both createMealPlanSavingUseCase and createMealPlanSavingUseCaseGateway use new.
         */
        static MealPlanSavingUseCase getMealPlanSavingUseCase(ViewModelComponentImpl component) {
            return component.createMealPlanSavingUseCase();
        }

        /**
         * Yields a new NewsFeedRepository per call, so callers in this scope do not share one
         * repository through this accessor.
         */
        static NewsFeedRepository getNewsFeedRepository(ViewModelComponentImpl component) {
            return component.createNewsFeedRepository();
        }

        /**
         * Builds the gateway first and hands it to the use case. The chain is use case, then
         * gateway, then application Context, and nothing in it is cached.
         */
        private MealPlanSavingUseCase createMealPlanSavingUseCase() {
            return new MealPlanSavingUseCase(createMealPlanSavingUseCaseGateway());
        }

        /**
         * The gateway comes from createGetEntriesFromCheckedStatesGateway on this same component,
         * so its lifetime is tied to the returned use case.
         */
        private GetEntriesFromCheckedStatesUseCaseImpl createGetEntriesFromCheckedStatesUseCase() {
            return new GetEntriesFromCheckedStatesUseCaseImpl(createGetEntriesFromCheckedStatesGateway());
        }

        /**
         * Pairs a fresh UpdateReminderGateway with a fresh use case on every call, so two use
         * cases never share a gateway instance from here.
         */
        private UpdateReminderUseCase createUpdateReminderUseCase() {
            return new UpdateReminderUseCase(createUpdateReminderGateway());
        }

        /**
         * Gathers three dependencies: the onboarding segmentation from the app component, an
         * IterableHelper from the app component's provider, and a gateway from
         * createAppGoalProfileSaveGateway. Because the provider is a raw Provider, get() returns
         * Object and the cast is needed. A binding of another type would fail here with
         * ClassCastException rather than at compile time.
         */
        private GoalProfileSaverImpl createGoalProfileSaver() {
            return new GoalProfileSaverImpl(AppComponentImpl.getSaveOnboardingSegmentation(applicationCImpl), (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(), createAppGoalProfileSaveGateway());
        }

        /**
         * The repository is taken from the app component rather than built here, so every helper
         * in every view-model scope receives what that accessor returns.
         */
        private LessonContentSaveHelper createLessonContentSaveHelper() {
            return new LessonContentSaveHelper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), AppComponentImpl.getLessonContentRepository(applicationCImpl));
        }

        /**
         * The application Context comes from the Hilt ApplicationContextModule held by the app
         * component. It is the app-wide Context, not an Activity, so the mapper may outlive any
         * screen without pinning it.
         */
        private MeFragmentStateMapper createMeFragmentStateMapper() {
            return new MeFragmentStateMapper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Like the other Context-only factories here, this builds a new object per call with no
         * caching.
         */
        private NewsFeedRepository createNewsFeedRepository() {
            return new NewsFeedRepository(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Password recovery and sign-in each call createCredentialsGateway separately, so each use
         * case gets the gateway from its own call.
         */
        private OnboardingPasswordRecoveryUseCase createOnboardingPasswordRecoveryUseCase() {
            return new OnboardingPasswordRecoveryUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsGateway());
        }

        private OnboardingSignInUseCase createOnboardingSignInUseCase() {
            return new OnboardingSignInUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), createCredentialsGateway());
        }

        /**
         * The type is fully qualified here, matching createTermsAgreementUseCase below. Both are
         * constructed from the application Context alone.
         */
        private com.selrobex.android.usecase.SavedMealEatTabUseCase createSavedMealEatTabUseCase() {
            return new com.selrobex.android.usecase.SavedMealEatTabUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Needs both the application Context and the food-shown list held by the app component.
         * The list is passed as the accessor returns it.
         */
        private SmartAssistantGetFoodShownListUseCase createSmartAssistantGetFoodShownListUseCase() {
            return new SmartAssistantGetFoodShownListUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)), AppComponentImpl.getFoodShownList(applicationCImpl));
        }

        /**
         * Called only from createMealPlanSavingUseCase in this class, so each
         * MealPlanSavingUseCase owns the gateway built here.
         */
        private MealPlanSavingUseCaseGateway createMealPlanSavingUseCaseGateway() {
            return new MealPlanSavingUseCaseGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Builds a new TermsAgreementUseCase from the application Context on every call.
         */
        private com.selrobex.android.ui.terms_agreement.TermsAgreementUseCase createTermsAgreementUseCase() {
            return new com.selrobex.android.ui.terms_agreement.TermsAgreementUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Called from createUpdateReminderUseCase, giving one gateway per use case.
         */
        private UpdateReminderGateway createUpdateReminderGateway() {
            return new UpdateReminderGateway(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Builds a new VoiceInputHelper from the application Context on every call.
         */
        private VoiceInputHelper createVoiceInputHelper() {
            return new VoiceInputHelper(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getAppModule(applicationCImpl)));
        }

        /**
         * Must run after applicationCImpl and activityRetainedComponent are set. It creates one
         * SwitchingProvider per id from 0 to 78, and only id 56 gets the DoubleCheck wrapper.
         * Neither parameter is read in this body, since the providers reach state through the
         * component references instead.
         */
        private void initViewModelProviders(SavedStateHandle handle, ViewModelLifecycle owner) {
            // Ids follow the alphabetical order of the view-model class names as listed in
            // viewModelProviderMap, starting at 0. For example, AccountManagementFragmentViewModel
            // gets 0 and AllCollectionsPageViewModel gets 1.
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
            // The field names do not always match the registered class names. For example, id 10
            // is stored in obtaToConfirmationViewModelProvider and registered under
            // ObtaToConfirmationViewModel in the map, so search by map key, not by field name.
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
            // Id 23 is stored in exerciseViewModelProvider but registered in the map under
            // SyleNorViewModel. The field name alone does not reveal which class it serves.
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
            // Id 54 backs the onboarding package's PasswordResetConfirmationViewModel. Id 55 two
            // lines below backs the one in ui.password_reset_confirmation, and the two share a
            // simple class name.
            this.onboardingPasswordResetConfirmationViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 54);
            // DoubleCheck.provider memoizes the first result with double-checked locking, so every
            // get() on this field returns the same instance for the life of this component. Id 56
            // sits out of sequence between 54 and 55, and assignment order does not matter because
            // SwitchingProvider's constructor only stores values.
            this.scopedBindingProvider = DoubleCheck.provider(new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 56));
            // Assigned after the scoped binding but still id 55. Only the id, not the line
            // position, decides which object the provider produces.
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
            // Id 77 is stored in solriLorViewModelProvider and registered under feature_weight's
            // SolriLorViewModel.
            this.solriLorViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 77);
            // Id 78 is the highest; together with 0 through 77 this makes 79 providers, one more
            // than the map exposes because the scoped binding is not registered.
            this.weightFullHistoryFragmentViewModelProvider = new SwitchingProvider(applicationCImpl, activityRetainedComponent, viewModelComponentImpl, 78);
        }

        // Maps view model class names to their providers.
        @Override
        public Map viewModelProviderMap() {
            // Builds a new ImmutableMap on every call. The size hint of 78 equals the number of
            // put calls, and the scoped binding is left out. Keys are full class names, which
            // keeps the two PasswordResetConfirmationViewModel classes apart; an exactly repeated
            // key would make build() throw IllegalArgumentException. Iteration follows insertion
            // order, and any field still null would make put throw NullPointerException, so this
            // must not run before the constructor completes.
            return ImmutableMap.builderWithExpectedSize(78)
                    .put("com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel", this.accountManagementFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel", this.allCollectionsPageViewModelProvider)
                    .put("com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel", this.appInboxMessageDetailWebViewViewModelProvider)
                    .put("com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel", this.appInboxViewModelProvider)
                    .put("com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel", this.appLanguageSelectorFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel", this.appsAndDevicesFragmentViewModelProvider)
                    .put("com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel", this.assistantSurveyViewModelProvider)
                    .put("com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel", this.bottomNavigationActivityViewModelProvider)
                    .put("com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel", this.calorieTargetViewModelProvider)
                    .put("com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel", this.cameraRollViewModelProvider)
                    .put("com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel", this.obtaToConfirmationViewModelProvider)
                    .put("com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel", this.obtaToViewModelProvider)
                    .put("com.selrobex.android.features.feature_goal_checkin.CheckInViewModel", this.checkInViewModelProvider)
                    .put("com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel", this.communicationAndPrivacyViewModelProvider)
                    .put("com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel", this.communicationPreferencesViewModelProvider)
                    .put("com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel", this.contactUsEmbeddedViewModelProvider)
                    .put("com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel", this.contactUsFormFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel", this.createAccountFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel", this.createRecipeFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel", this.customEntryTagsEditFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel", this.customizeMealHeadingsViewModelProvider)
                    .put("com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel", this.dataConsentViewModelProvider)
                    .put("com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel", this.deleteAccountViewModelProvider)
                    .put("com.selrobex.android.features.feature_exercise.view_model.SyleNorViewModel", this.exerciseViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel", this.exploreMainPageViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel", this.exploreTabOneSpecificCollectionPageViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel", this.featuredCoursesPageViewModelProvider)
                    .put("com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel", this.feedbackFormFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel", this.firstNameViewModelProvider)
                    .put("com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel", this.foodAndRecipeSearchComposeViewModelProvider)
                    .put("com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel", this.foodCaptureDisplayComposableViewModelProvider)
                    .put("com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel", this.foodDataThanksConfirmingDialogViewModelProvider)
                    .put("com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel", this.foodDataThanksFlaggingDialogViewModelProvider)
                    .put("com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel", this.foodEditPreviewViewModelProvider)
                    .put("com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel", this.foodImageCaptureComposableViewModelProvider)
                    .put("com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel", this.foodImageGalleryFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel", this.foodJournalPrintFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel", this.gamificationInfoBottomSheetViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel", this.evdaTecEmptyPageViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel", this.lessonContentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel", this.lessonOrCourseCompletePageViewModelProvider)
                    .put("com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel", this.meFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel", this.mealPlannerFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel", this.myAchievementsComposableViewModelProvider)
                    .put("com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel", this.newFoodSearchLauncherViewModelProvider)
                    .put("com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel", this.newMemberNameSuggestionFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel", this.newPremiumInterceptFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel", this.newsFeedEmbeddedFragmentViewModelProvider)
                    .put("com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel", this.cyteRenViewModelProvider)
                    .put("com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel", this.notificationSettingsViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.OnboardingViewModel", this.onboardingViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel", this.oneCourseDisplayPageViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel", this.passwordRecoveryComposeViewModelProvider)
                    .put("com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel", this.passwordRecoveryFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel", this.onboardingPasswordResetConfirmationViewModelProvider)
                    .put("com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel", this.passwordResetConfirmationViewModelProvider)
                    .put("com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel", this.predictedGoalDateFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel", this.premiumHomeFragmentViewModelProvider)
                    .put("com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel", this.premiumInterceptComposeViewModelProvider)
                    .put("com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel", this.premiumWelcomeViewModelProvider)
                    .put("com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel", this.ratingSurveyViewModelProvider)
                    .put("com.selrobex.android.features.feature_region.viewmodel.RegionViewModel", this.regionViewModelProvider)
                    .put("com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel", this.remindersComposeFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel", this.resetPasswordFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel", this.savedCoursesViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel", this.savedLessonsViewModelProvider)
                    .put("com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel", this.savedMealEatTabFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel", this.savedMealHostFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel", this.servingSizeEditDialogViewModelProvider)
                    .put("com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel", this.settingsFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.SignInComposeViewModel", this.signInComposeViewModelProvider)
                    .put("com.selrobex.android.viewmodel.SignInFragmentViewModel", this.signInFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel", this.smartAssistantViewModelProvider)
                    .put("com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel", this.streakSettingsViewModelProvider)
                    .put("com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel", this.termsAgreementFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel", this.userProfileDisplayFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel", this.solriLorViewModelProvider)
                    .put("com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel", this.weightFullHistoryFragmentViewModelProvider)
                    .build();
        }

    }

}
