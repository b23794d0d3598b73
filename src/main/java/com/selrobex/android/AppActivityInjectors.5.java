/*
 * Builds, on demand, the view models and one text-factory object for a screen, each keyed by an
 * integer id. ViewModelComponentImpl is created with the app component, the activity component and
 * a SavedStateHandle, and keeps all three for its lifetime. SwitchingProvider captures those
 * components together with one id, and only when get() is called does it switch on that id and
 * construct the matching object. Dependencies come from static accessors on AppComponentImpl,
 * given the singleton component, or from static accessors on ViewModelComponentImpl, given the
 * owning instance. Many small collaborators such as routers, events and mappers are created fresh
 * with new inside the chosen case.
 */
package com.selrobex.android;

import android.content.Context;
import androidx.lifecycle.SavedStateHandle;
import app.inbox.AppInboxEventSourceImpl;
import applanguage.AppLanguageEvents;
import assistantsurvey.AssistantSurveyEvents;
import changemembername.ChangeMemberNameActions;
import com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreEvents;
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.MessageDetailRouterImpl;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel;
import com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel;
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel;
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel;
import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel;
import com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel;
import com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel;
import com.selrobex.android.features.feature_exercise.routing.ExerciseRoutingImpl;
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel;
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel;
import com.selrobex.android.features.feature_goal_checkin.CheckInViewModel;
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerEventPublisher;
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel;
import com.selrobex.android.features.feature_my_premium.routing.PremiumHomeRoutingImpl;
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel;
import com.selrobex.android.features.feature_onboarding.OnboardingViewModel;
import com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel;
import com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel;
import com.selrobex.android.features.feature_onboarding.SignInComposeViewModel;
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel;
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel;
import com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel;
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel;
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel;
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel;
import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel;
import com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel;
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel;
import com.selrobex.android.ui.ai_assistant.routing.SmartAssistantNavigatorImpl;
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel;
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel;
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel;
import com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel;
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel;
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel;
import com.selrobex.android.ui.create_account.routing.CreateAccountRoutingImpl;
import com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel;
import com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel;
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel;
import com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel;
import com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel;
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewBundleMapper;
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel;
import com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel;
import com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel;
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel;
import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel;
import com.selrobex.android.ui.me_page.routing.MePageRoutingImpl;
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel;
import com.selrobex.android.ui.new_member_name_suggestion.routing.NewMemberNameSuggestionRoutingImpl;
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel;
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel;
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel;
import com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory;
import com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouterImpl;
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel;
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel;
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel;
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActionsImpl;
import com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabStateMapper;
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel;
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostRoutingImpl;
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel;
import com.selrobex.android.ui.user_profile.ProfileDisplayMapper;
import com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel;
import com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel;
import com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel;
import com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel;
import com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel;
import com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel;
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel;
import com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel;
import com.selrobex.android.viewmodel.SignInFragmentViewModel;
import com.selrobex.android.viewmodel.UiEventChannel;
import com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel;
import com.selrobex.feature_premium_revamp.usecase.PremiumUseCase;
import com.selrobex.feature_premium_revamp.usecase.SubscriptionPurchaseUseCase;
import contactus.ContactUsRouting;
import communicationpreferences.CommunicationPreferencesRouting;
import dataconsent.DataConsentEvents;
import dataconsent.DataConsentRouting;
import deleteaccount.DeleteAccountDialogPresenter;
import foodconfirming.FoodDataThanksConfirmingEvents;
import foodflagging.FoodDataThanksFlaggingEvents;
import gamification.GamificationDialogActions;
import learning_centre.AllCollectionsPageRouter;
import learning_centre.ExploreMainPageRouter;
import learning_centre.ExploreTabOneSpecificCollectionPageRouter;
import learning_centre.FeaturedCoursesPageRouter;
import learning_centre.LearningCentreEmptyPageRouter;
import learning_centre.LessonOrCourseCompleteRouter;
import learning_centre.OneCourseDisplayPageRouter;
import learning_centre.SavedCoursesStateMapper;
import learning_centre.SavedLessonsStateMapper;
import lessoncontent.LessonContentNavigationEmitter;
import mealheadings.CustomizeMealHeadingsEvents;
import mealheadings.CustomizeMealHeadingsRouting;
import notificationcentre.NotificationCentreHelper;
import notificationsettings.NotificationSettingsRouting;
import passwordrecovery.PasswordRecoveryEvents;
import passwordreset.ResetPasswordEvents;
import passwordresetconfirmation.PasswordResetConfirmationEvents;
import photoalbum.FoodImageGalleryEvents;
import region.RegionEvents;
import streak.StreakGoalStore;
import termsagreement.TermsAgreementRouting;
import weight.WeighInEventReactor;
import weight.WeightFullHistoryActions;

/**
 * Declares no members of its own besides the nested component, so it works only as an enclosing
 * scope. Being abstract, it cannot be instantiated directly.
 */
public abstract class AppActivityInjectors {

    /**
     * A component tied to one SavedStateHandle. Its constructor is private and the class is
     * private, so only code inside AppActivityInjectors can create one. Each SwitchingProvider is
     * given an instance of it so that case bodies can reach its static accessors.
     */
    private static final class ViewModelComponentImpl extends BaseOverlayT {
        private final ViewModelComponentImpl factory = this;
        /**
         * The app-wide component. Its static accessors supply shared services such as the data
         * store manager, credentials and most use cases.
         */
        private final AppComponentImpl parentComponent;
        /**
         * The activity-level component this view-model component sits under. It is kept alongside
         * the app component and passed to each SwitchingProvider.
         */
        private final ActivityComponentImpl activityComponent;
        /**
         * The handle this component was created with. It is final, so a component never switches
         * to a different handle after construction.
         */
        private final androidx.lifecycle.SavedStateHandle savedStateHandle;

        /**
         * Each field has the same type that SwitchingProvider implements, and each is named after
         * one of the objects the switch below can build. A maintainer adding a case would add a
         * matching field here.
         */
        private kn.a_2 accountManagementFragmentViewModelProvider;
        private kn.a_2 allCollectionsPageViewModelProvider;
        private kn.a_2 appInboxMessageDetailWebViewViewModelProvider;
        private kn.a_2 appInboxViewModelProvider;
        private kn.a_2 appLanguageSelectorFragmentViewModelProvider;
        private kn.a_2 appsAndDevicesFragmentViewModelProvider;
        private kn.a_2 assistantSurveyViewModelProvider;
        private kn.a_2 bottomNavigationActivityViewModelProvider;
        private kn.a_2 calorieTargetViewModelProvider;
        private kn.a_2 cameraRollViewModelProvider;
        private kn.a_2 obtaToConfirmationViewModelProvider;
        private kn.a_2 obtaToViewModelProvider;
        private kn.a_2 checkInViewModelProvider;
        private kn.a_2 communicationAndPrivacyViewModelProvider;
        private kn.a_2 communicationPreferencesViewModelProvider;
        private kn.a_2 contactUsEmbeddedViewModelProvider;
        private kn.a_2 contactUsFormFragmentViewModelProvider;
        private kn.a_2 createAccountFragmentViewModelProvider;
        private kn.a_2 createRecipeFragmentViewModelProvider;
        private kn.a_2 customEntryTagsEditFragmentViewModelProvider;
        private kn.a_2 customizeMealHeadingsViewModelProvider;
        private kn.a_2 dataConsentViewModelProvider;
        private kn.a_2 deleteAccountViewModelProvider;
        private kn.a_2 exerciseViewModelProvider;
        private kn.a_2 exploreMainPageViewModelProvider;
        private kn.a_2 exploreTabOneCollectionViewModelProvider;
        private kn.a_2 featuredCoursesPageViewModelProvider;
        private kn.a_2 feedbackFormFragmentViewModelProvider;
        private kn.a_2 firstNameViewModelProvider;
        private kn.a_2 foodAndRecipeSearchComposeViewModelProvider;
        private kn.a_2 foodCaptureDisplayViewModelProvider;
        private kn.a_2 foodDataThanksConfirmingViewModelProvider;
        private kn.a_2 foodDataThanksFlaggingViewModelProvider;
        private kn.a_2 foodEditPreviewViewModelProvider;
        private kn.a_2 foodImageCaptureViewModelProvider;
        private kn.a_2 foodImageGalleryFragmentViewModelProvider;
        private kn.a_2 foodJournalPrintViewModelProvider;
        private kn.a_2 gamificationInfoBottomSheetViewModelProvider;
        private kn.a_2 lessonContentViewModelProvider;
        private kn.a_2 lessonOrCourseCompletePageViewModelProvider;
        private kn.a_2 meFragmentViewModelProvider;
        private kn.a_2 mealPlannerFragmentViewModelProvider;
        private kn.a_2 myAchievementsComposableViewModelProvider;
        private kn.a_2 newFoodSearchLauncherViewModelProvider;
        private kn.a_2 newMemberNameSuggestionFragmentViewModelProvider;
        private kn.a_2 newPremiumInterceptFragmentViewModelProvider;
        private kn.a_2 newsFeedEmbeddedFragmentViewModelProvider;
        private kn.a_2 cyteRenViewModelProvider;
        private kn.a_2 notificationSettingsViewModelProvider;
        private kn.a_2 onboardingViewModelProvider;
        private kn.a_2 oneCourseDisplayPageViewModelProvider;
        private kn.a_2 passwordRecoveryComposeViewModelProvider;
        private kn.a_2 passwordRecoveryFragmentViewModelProvider;
        private kn.a_2 onboardingPasswordResetConfirmationViewModelProvider;
        private kn.a_2 passwordResetConfirmationViewModelProvider;
        private kn.a_2 predictedGoalDateFragmentViewModelProvider;
        private kn.a_2 premiumHomeFragmentViewModelProvider;
        private kn.a_2 premiumInterceptComposeViewModelProvider;
        private kn.a_2 premiumWelcomeViewModelProvider;
        private kn.a_2 regionViewModelProvider;
        private kn.a_2 remindersComposeFragmentViewModelProvider;
        private kn.a_2 resetPasswordFragmentViewModelProvider;
        private kn.a_2 savedCoursesViewModelProvider;
        private kn.a_2 servingSizeEditDialogViewModelProvider;
        private kn.a_2 settingsFragmentViewModelProvider;
        private kn.a_2 signInComposeViewModelProvider;
        private kn.a_2 signInFragmentViewModelProvider;
        private kn.a_2 smartAssistantViewModelProvider;
        private kn.a_2 streakSettingsViewModelProvider;
        private kn.a_2 termsAgreementFragmentViewModelProvider;
        private kn.a_2 userProfileDisplayFragmentViewModelProvider;
        private kn.a_2 solriLorViewModelProvider;
        private kn.a_2 weightFullHistoryFragmentViewModelProvider;

        /**
         * Only stores the three references. No provider or view model is built here, so
         * construction stays cheap, and every dependency is resolved later, inside
         * SwitchingProvider.get().
         */
        private ViewModelComponentImpl(
                AppComponentImpl parentComponent,
                ActivityComponentImpl activityComponent,
                androidx.lifecycle.SavedStateHandle savedStateHandle
        ) {
            this.parentComponent = parentComponent;
            this.activityComponent = activityComponent;
            this.savedStateHandle = savedStateHandle;
        }

        /**
         * A single provider class serves all ids, instead of one class per view model type. The id
         * picks the constructor call, and the three component references supply the arguments.
         * Nothing is built until get() is called.
         */
        private static final class SwitchingProvider implements kn.a_2 {
            /**
             * Named singletonComponent here, but it holds the same AppComponentImpl type as
             * parentComponent. Case bodies pass it to the static AppComponentImpl accessors.
             */
            private final AppComponentImpl singletonComponent;
            private final ActivityComponentImpl activityComponent;
            /**
             * The owning ViewModelComponentImpl. Case bodies pass it to that class's static
             * accessors, such as savedStateHandle and the provide and get helpers.
             */
            private final ViewModelComponentImpl viewModelFactory;
            /**
             * Selects the branch in get(). The valid ids are 0 through 77, with no gaps. Any other
             * value is accepted by the constructor but fails only when get() runs.
             */
            private final int providerId;

            /**
             * Private, so only the enclosing classes can create providers. The id is not checked
             * here, so a bad id surfaces as an AssertionError on the first get().
             */
            private SwitchingProvider(AppComponentImpl singletonComponent, ActivityComponentImpl activityComponent,
                    ViewModelComponentImpl viewModelFactory, int providerId) {
                this.singletonComponent = singletonComponent;
                this.activityComponent = activityComponent;
                this.viewModelFactory = viewModelFactory;
                this.providerId = providerId;
            }

            // Builds the view model (or factory) that this provider's id stands for.
            @Override
            public Object get() {
                // Every branch returns a newly constructed object, and nothing is cached in this
                // method. Calling get() twice with the same id therefore yields two distinct
                // instances, and keeping one per screen is up to the caller. Arguments are
                // positional, so their order in each branch must match the target constructor
                // exactly.
                switch (providerId) {
                    case 0:
                        // Takes the context holder passed through bn.c_2.a, followed by the saved
                        // state handle from the owning component. This same two-part start recurs
                        // in most branches below.
                        return new AccountManagementFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    case 1:
                        // A new AllCollectionsPageRouter is made on each call, so two view models
                        // built from this id never share a router instance.
                        return new AllCollectionsPageViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new AllCollectionsPageRouter());
                    case 2:
                        // The object from the iterable helper provider is cast to IterableHelper.
                        // If that provider returned something else, get() would throw
                        // ClassCastException here, not at construction of the provider. The
                        // message-detail router is created fresh.
                        return new TalvaNexMessageDetailWebViewViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new MessageDetailRouterImpl(),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get()
                        );
                    case 3:
                        // Nine arguments. The same iterable helper provider is cast to
                        // AnalyticsTracker here, while other branches cast it to IterableHelper,
                        // so the object it supplies must satisfy whichever type each branch
                        // expects. getInboxActionsListener is called as an instance method on the
                        // singleton component, unlike the static accessors around it. The last
                        // argument comes from the owning view-model component, not the app
                        // component.
                        return new TalvaNexViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new AppInboxEventSourceImpl(),
                                AppComponentImpl.getAppInboxMessagesUseCase(singletonComponent),
                                AppComponentImpl.getDeleteAppInboxMessageUseCase(singletonComponent),
                                AppComponentImpl.getReadAppInboxMessageUseCase(singletonComponent),
                                (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                singletonComponent.getInboxActionsListener(),
                                ViewModelComponentImpl.getInboxListener(viewModelFactory)
                        );
                    case 4:
                        // AppLanguageEvents is created per view model. The language-saving use
                        // case comes from the app component, and the saved state handle is passed
                        // last.
                        return new AppLanguageSelectorFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new AppLanguageEvents(),
                                AppComponentImpl.getSaveAppLanguageUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 5:
                        // Receives the data store manager and the health-connect object from the
                        // app component, then the saved state handle.
                        return new AppsAndDevicesFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getGoogleHealthConnect(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 6:
                        // The survey helper is obtained through the view-model component rather
                        // than the app component. The secondary provider's result is cast to
                        // AsyncDataLoader, and a mismatched type would throw ClassCastException at
                        // this point.
                        return new AssistantSurveyViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new AssistantSurveyEvents(),
                                ViewModelComponentImpl.provideAssistantSurveyHelper(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 7:
                        // Needs only the context holder, so this view model gets no saved state
                        // and no other services from this branch.
                        return new BottomNavigationActivityViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 8:
                        // Unlike most branches, this one wraps the context holder with bn.b_2.a
                        // instead of bn.c_2.a, and that choice must be kept when editing. The
                        // saved state handle comes second here. The data source, saver and
                        // analytics objects are all built through the view-model component.
                        return new CalorieTargetViewModel(
                                bn.b_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                ViewModelComponentImpl.provideCalorieTargetDataSource(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.provideCalorieTargetSaver(viewModelFactory),
                                ViewModelComponentImpl.provideCalorieTargetAnalytics(viewModelFactory)
                        );
                    case 9:
                        // Single-argument construction from the bn.c_2.a context holder.
                        return new CameraRollViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 10:
                        // Single-argument construction. The related ObtaToViewModel in the next
                        // branch takes more dependencies.
                        return new ObtaToConfirmationViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 11:
                        // ChangeMemberNameActions is created fresh. The change use case comes from
                        // the view-model component, while the check use case comes from the app
                        // component. The saved state handle is last.
                        return new ObtaToViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new ChangeMemberNameActions(),
                                ViewModelComponentImpl.provideChangeMemberNameUseCase(viewModelFactory),
                                AppComponentImpl.getCheckMemberNameUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 12:
                        // Also uses bn.b_2.a, as the CalorieTargetViewModel branch does, and it
                        // calls the same provideCalorieTargetSaver accessor as that branch.
                        // Whether the two receive one saver instance depends on that accessor. It
                        // has seven positional arguments, with the user goal use case fourth.
                        return new CheckInViewModel(
                                bn.b_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                ViewModelComponentImpl.provideCheckInDataSource(viewModelFactory),
                                AppComponentImpl.getUserGoalUseCase(singletonComponent),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.provideCalorieTargetSaver(viewModelFactory),
                                ViewModelComponentImpl.provideCheckInAnalytics(viewModelFactory)
                        );
                    case 13:
                        // Only the context holder is passed.
                        return new CommunicationAndPrivacyViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 14:
                        // Takes three consent-related use cases from the app component, in the
                        // order save-to-server, read, then set-locally. A fresh routing object
                        // follows, and the iterable helper, cast to AnalyticsTracker, comes last.
                        return new CommunicationPreferencesViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getSaveUserConsentToServerUseCase(singletonComponent),
                                AppComponentImpl.getUserConsentsUseCase(singletonComponent),
                                AppComponentImpl.getSetUserConsentLocallyUseCase(singletonComponent),
                                new CommunicationPreferencesRouting(),
                                (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(singletonComponent).get()
                        );
                    case 15:
                        // Here the saved state handle precedes the routing object, the reverse of
                        // several other branches. Because the arguments are positional, swapping
                        // them would not match the constructor.
                        return new ContactUsEmbeddedViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                new ContactUsRouting()
                        );
                    case 16:
                        // Context holder and saved state handle only.
                        return new ContactUsFormFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 17:
                        // Nine arguments. This branch pulls both an IterableHelper and an
                        // AsyncDataLoader through casts, so either provider returning the wrong
                        // type makes get() throw ClassCastException. The routing object is new for
                        // each call.
                        return new CreateAccountFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new CreateAccountRoutingImpl(),
                                AppComponentImpl.getCredentialsOnboardUseCase(singletonComponent),
                                AppComponentImpl.getCredentials(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getLinkWithSocialAccountUseCase(singletonComponent),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get()
                        );
                    case 18:
                        // Context holder plus saved state handle, with no further services.
                        return new CreateRecipeFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 19:
                        // Uses bn.b_2.a for the context holder, like the calorie-target and
                        // check-in branches. The saved state handle follows.
                        return new CustomEntryTagsEditFragmentViewModel(
                                bn.b_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 20:
                        // Both CustomizeMealHeadingsEvents and CustomizeMealHeadingsRouting are
                        // created fresh, so each instance owns its own pair. Credentials and the
                        // settings-saving use case come from the app component.
                        return new CustomizeMealHeadingsViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new CustomizeMealHeadingsEvents(),
                                AppComponentImpl.getCredentials(singletonComponent),
                                AppComponentImpl.getSaveMealHeadingsSettingsUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                new CustomizeMealHeadingsRouting()
                        );
                    case 21:
                        // No saved state handle is passed. The events and routing objects are new,
                        // while the clear-data use case, the consent saver and the user account
                        // store come from the app component.
                        return new DataConsentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new DataConsentEvents(),
                                AppComponentImpl.getClearUserDataUseCase(singletonComponent),
                                AppComponentImpl.getSaveUserConsentToServerUseCase(singletonComponent),
                                AppComponentImpl.getUserAccountStore(singletonComponent),
                                new DataConsentRouting()
                        );
                    case 22:
                        // The dialog presenter is created per view model. The delete use case is
                        // built through the view-model component, and the consent saver and the
                        // iterable helper cast come from the app component.
                        return new DeleteAccountViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new DeleteAccountDialogPresenter(),
                                ViewModelComponentImpl.provideDeleteAccountUseCase(viewModelFactory),
                                AppComponentImpl.getSaveUserConsentToServerUseCase(singletonComponent),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get()
                        );
                    case 23:
                        // Four exercise collaborators come from the view-model component: the
                        // read-specific-date, save-day and set-default use cases, and the state
                        // mapper. The data store manager and the health-connect object come from
                        // the app component.
                        return new ExerciseViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new ExerciseRoutingImpl(),
                                ViewModelComponentImpl.provideExerciseReadSpecificDateUseCase(viewModelFactory),
                                ViewModelComponentImpl.provideExerciseSaveDayUseCase(viewModelFactory),
                                ViewModelComponentImpl.provideExerciseSetDefaultUseCase(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.provideExerciseStateMapper(viewModelFactory),
                                AppComponentImpl.getGoogleHealthConnect(singletonComponent)
                        );
                    case 24:
                        // Each explore main page view model receives its own newly created router.
                        return new ExploreMainPageViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new ExploreMainPageRouter()
                        );
                    case 25:
                        // Same pattern as the neighbouring learning-centre pages: a context holder
                        // and a fresh router of the page's own type.
                        return new ExploreTabOneSpecificCollectionPageViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new ExploreTabOneSpecificCollectionPageRouter());
                    case 26:
                        // A fresh FeaturedCoursesPageRouter is passed, so routing state is never
                        // shared between two instances.
                        return new FeaturedCoursesPageViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new FeaturedCoursesPageRouter());
                    case 27:
                        // Constructed with only the context holder.
                        return new FeedbackFormFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 28:
                        // Two casts run here, to IterableHelper and to AsyncDataLoader. Each is a
                        // separate get() on a different app-component provider.
                        return new FirstNameViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get());
                    case 29:
                        // Eleven arguments. Only the search helper and the saved state handle come
                        // from the view-model component, and everything else comes from the app
                        // component. The AsyncDataLoader cast sits in the sixth position.
                        return new FoodAndRecipeSearchComposeViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), AppComponentImpl.getDataStoreManager(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory), ViewModelComponentImpl.provideFoodAndRecipeSearchHelper(viewModelFactory), AppComponentImpl.getFoodSearchUseCase(singletonComponent), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(), AppComponentImpl.getRecipeSearchUseCase(singletonComponent), AppComponentImpl.getRecentFoodsUseCase(singletonComponent), AppComponentImpl.getFoodJournalAddUseCase(singletonComponent), AppComponentImpl.getUserFoodsUseCase(singletonComponent), AppComponentImpl.getSearchHistoryUseCase(singletonComponent));
                    case 30:
                        // Gets the SfsTrialUseCase by calling get() on its provider and casting
                        // the result, along with the shared state manager. The same pair is used
                        // by the image-capture and search-launcher branches.
                        return new FoodCaptureDisplayComposableViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), AppComponentImpl.getDataStoreManager(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory), AppComponentImpl.getRecognizeFoodImageUseCase(singletonComponent), AppComponentImpl.getSaveFoodEntryUseCase(singletonComponent), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(), (SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(singletonComponent).get(), AppComponentImpl.getSharedStateManager(singletonComponent));
                    case 31:
                        // A new FoodDataThanksConfirmingEvents instance is created on every call.
                        return new FoodDataThanksConfirmingDialogViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new FoodDataThanksConfirmingEvents());
                    case 32:
                        // Mirrors the confirming branch above, but passes a fresh flagging events
                        // object instead.
                        return new FoodDataThanksFlaggingDialogViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new FoodDataThanksFlaggingEvents());
                    case 33:
                        // A new FoodEditPreviewBundleMapper is made per view model. Credentials
                        // and the data store manager come from the app component.
                        return new FoodEditPreviewViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), new FoodEditPreviewBundleMapper(), AppComponentImpl.getCredentials(singletonComponent), AppComponentImpl.getDataStoreManager(singletonComponent));
                    case 34:
                        // Nine arguments. The album-save use case is built through the view-model
                        // component, while the capture, upload and analysis use cases come from
                        // the app component. The saved state handle is placed last, not second.
                        return new FoodImageCaptureComposableViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), AppComponentImpl.getCaptureFoodImageUseCase(singletonComponent), AppComponentImpl.getUploadFoodImageUseCase(singletonComponent), ViewModelComponentImpl.provideGetAlbumSaveUseCase(viewModelFactory), AppComponentImpl.getFoodImageAnalysisUseCase(singletonComponent), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(), (SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(singletonComponent).get(), AppComponentImpl.getSharedStateManager(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    case 35:
                        // The gallery events object is new. The image listing and deletion use
                        // cases, plus the user account store, come from the app component.
                        return new FoodImageGalleryFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new FoodImageGalleryEvents(), AppComponentImpl.getFoodImagesUseCase(singletonComponent), AppComponentImpl.getDeleteFoodImageUseCase(singletonComponent), AppComponentImpl.getUserAccountStore(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    case 36:
                        // Receives a new UiEventChannel rather than one shared across view models.
                        // The print-export use case comes from the app component.
                        return new FoodJournalPrintFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), AppComponentImpl.getFoodJournalPrintExportUseCase(singletonComponent), new UiEventChannel());
                    case 37:
                        // GamificationDialogActions is created fresh, and the gamification helper
                        // is built through the view-model component. The AsyncDataLoader cast
                        // comes last.
                        return new GamificationInfoBottomSheetViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), new GamificationDialogActions(), ViewModelComponentImpl.provideGamificationHelper(viewModelFactory), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get());
                    case 38:
                        // Built with a fresh LearningCentreEmptyPageRouter, in the same way as the
                        // other learning-centre pages.
                        return new EvdaTecEmptyPageViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new LearningCentreEmptyPageRouter()
                        );
                    case 39:
                        // A new navigation emitter is created per instance. The save helper is
                        // obtained through provideLessonContentSaveHelper, the same accessor the
                        // OneCourseDisplayPageViewModel branch uses.
                        return new LessonContentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new LessonContentNavigationEmitter(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.provideLessonContentSaveHelper(viewModelFactory)
                        );
                    case 40:
                        // Five arguments, with a fresh router. The AsyncDataLoader cast comes
                        // before the saved state handle, and the data store manager comes last.
                        return new LessonOrCourseCompletePageViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new LessonOrCourseCompleteRouter(), (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(), ViewModelComponentImpl.savedStateHandle(viewModelFactory), AppComponentImpl.getDataStoreManager(singletonComponent));
                    case 41:
                        // Eight arguments. The state mapper comes from the view-model component.
                        // Both the IterableHelper and AsyncDataLoader casts run, so a type
                        // mismatch in either provider throws here.
                        return new MeFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new MePageRoutingImpl(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.provideMeFragmentStateMapper(viewModelFactory),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                AppComponentImpl.getSaveWeightUseCase(singletonComponent),
                                AppComponentImpl.getAccountUseCase(singletonComponent)
                        );
                    case 42:
                        // MealPlannerEventPublisher is new per view model. The saving use case and
                        // the data helper are both built through the view-model component.
                        return new MealPlannerFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                new MealPlannerEventPublisher(),
                                ViewModelComponentImpl.provideMealPlanSavingUseCase(viewModelFactory),
                                ViewModelComponentImpl.provideDataHelper(viewModelFactory)
                        );
                    case 43:
                        // Needs the async loader cast, the data store manager and the
                        // weight-update use case from the app component.
                        return new MyAchievementsComposableViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getAccountUpdateWeightUseCase(singletonComponent)
                        );
                    case 44:
                        // Uses the same SfsTrialUseCase cast and shared state manager as the
                        // food-capture branches. That is all it receives besides the context
                        // holder.
                        return new NewFoodSearchLauncherViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                (SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(singletonComponent).get(),
                                AppComponentImpl.getSharedStateManager(singletonComponent)
                        );
                    case 45:
                        // Fourteen positional arguments, the most of any branch except onboarding.
                        // Two different consent use cases appear, saving to the server and saving
                        // marketing consent, and each must stay in its own slot. The saved state
                        // handle is second to last.
                        return new NewMemberNameSuggestionFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new NewMemberNameSuggestionRoutingImpl(),
                                AppComponentImpl.getCredentials(singletonComponent),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getMemberRegistrationUseCase(singletonComponent),
                                AppComponentImpl.getSaveUserConsentToServerUseCase(singletonComponent),
                                AppComponentImpl.getSaveMarketingConsentUseCase(singletonComponent),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getSetUserConsentLocallyUseCase(singletonComponent),
                                AppComponentImpl.getCredentialsSyncRegisterUseCase(singletonComponent),
                                AppComponentImpl.getSaveUserMarketingAttributeTrackingUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                AppComponentImpl.getSuggestOnBoardMemberNameUseCase(singletonComponent)
                        );
                    case 46:
                        // Gets its user-settings JSON use case from the same app-component
                        // accessor the PremiumInterceptComposeViewModel branch uses.
                        return new NewPremiumInterceptFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getUserSettingsJsonUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 47:
                        // Saved state handle second, data store manager third.
                        return new NewsFeedEmbeddedFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent)
                        );
                    case 48:
                        // NotificationCentreEvents and NotificationCentreHelper are both created
                        // fresh for each instance. The data source is built through the view-model
                        // component, and the iterable helper is cast to AnalyticsTracker.
                        return new CyteRenViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new NotificationCentreEvents(),
                                ViewModelComponentImpl.provideNotificationCentreDataSource(viewModelFactory),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getNotificationsUseCase(singletonComponent),
                                new NotificationCentreHelper(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 49:
                        // The routing object is new. The data store manager comes from the app
                        // component, followed by the saved state handle.
                        return new NotificationSettingsViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new NotificationSettingsRouting(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 50:
                        // Sixteen arguments. get() on the secondary provider is called twice, once
                        // for the tenth argument and again for the last. Whether those two
                        // arguments are the same object is decided by that provider, not by this
                        // code. Most other dependencies are the same onboarding and consent use
                        // cases the member-name suggestion branch receives.
                        return new OnboardingViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getLinkWithSocialAccountUseCase(singletonComponent),
                                AppComponentImpl.getCredentialsOnboardUseCase(singletonComponent),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getSaveUserMarketingAttributeTrackingUseCase(singletonComponent),
                                AppComponentImpl.getSuggestOnBoardMemberNameUseCase(singletonComponent),
                                AppComponentImpl.getMemberRegistrationUseCase(singletonComponent),
                                AppComponentImpl.getSaveUserConsentToServerUseCase(singletonComponent),
                                AppComponentImpl.getSaveMarketingConsentUseCase(singletonComponent),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getSetUserConsentLocallyUseCase(singletonComponent),
                                AppComponentImpl.getSaveOnboardingSegmentationUseCase(singletonComponent),
                                AppComponentImpl.getRefreshCommonVariablesUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get()
                        );
                    case 51:
                        // Shares provideLessonContentSaveHelper with the lesson content branch. A
                        // fresh course-display router is passed second.
                        return new OneCourseDisplayPageViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new OneCourseDisplayPageRouter(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                ViewModelComponentImpl.provideLessonContentSaveHelper(viewModelFactory)
                        );
                    case 52:
                        // The password recovery use case is obtained from the view-model
                        // component, through the same accessor the onboarding
                        // PasswordResetConfirmationViewModel branch uses.
                        return new PasswordRecoveryComposeViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), AppComponentImpl.getCredentials(singletonComponent), ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelFactory));
                    case 53:
                        // Receives a newly created PasswordRecoveryEvents along with the saved
                        // state handle.
                        return new PasswordRecoveryFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), new PasswordRecoveryEvents());
                    case 54:
                        // This is the onboarding PasswordResetConfirmationViewModel from the
                        // import. The next branch builds a different class with the same simple
                        // name, which is why that one is written fully qualified.
                        return new PasswordResetConfirmationViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelFactory));
                    case 55:
                        // The text factory comes from get() on the view-model component's
                        // accessor, cast to SpannableTextFactory.Factory. If that object were not
                        // a Factory, get() would throw ClassCastException here. Branch 56 is where
                        // this switch builds an object of that type.
                        return new com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                new PasswordResetConfirmationEvents(),
                                AppComponentImpl.getCredentials(singletonComponent),
                                (SpannableTextFactory.Factory) ViewModelComponentImpl.getSpannableTextFactory(viewModelFactory).get()
                        );
                    case 56:
                        // This branch returns a factory, not a view model. Each create call passes
                        // the context and the two rn.a_2 values, named sendItAgain and
                        // customerSupport, straight to the SpannableTextFactory constructor, so
                        // every call yields a new SpannableTextFactory. The anonymous class itself
                        // holds no fields.
                        return new SpannableTextFactory.Factory() {
                            @Override
                            public SpannableTextFactory create(Context context, rn.a_2 sendItAgain, rn.a_2 customerSupport) {
                                return new SpannableTextFactory(context, sendItAgain, customerSupport);
                            }
                        };
                    case 57:
                        // A new router is created, and the IterableHelper cast comes third. The
                        // data store manager and the saved state handle follow.
                        return new PredictedGoalDateFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new PredictedGoalDateRouterImpl(),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 58:
                        // The routing object is fresh, and the only shared service passed is the
                        // data store manager.
                        return new PremiumHomeFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new PremiumHomeRoutingImpl(),
                                AppComponentImpl.getDataStoreManager(singletonComponent)
                        );
                    case 59:
                        // Eight arguments. The subscription-purchase and premium use cases are
                        // each obtained by calling get() on what their app-component accessor
                        // returns, then casting. Either cast throws ClassCastException on a type
                        // mismatch.
                        return new PremiumInterceptComposeViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                AppComponentImpl.getUserSettingsJsonUseCase(singletonComponent),
                                (SubscriptionPurchaseUseCase) AppComponentImpl.getSubscriptionPurchaseUseCase(singletonComponent).get(),
                                (PremiumUseCase) AppComponentImpl.getPremiumUseCase(singletonComponent).get(),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get()
                        );
                    case 60:
                        // Context holder and data store manager only.
                        return new PremiumWelcomeViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getDataStoreManager(singletonComponent)
                        );
                    case 61:
                        // RegionEvents is new. The current market and the market-saving use case
                        // both come from the app component.
                        return new RegionViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new RegionEvents(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                AppComponentImpl.getCurrentMarket(singletonComponent),
                                AppComponentImpl.getSaveMarketUseCase(singletonComponent)
                        );
                    case 62:
                        // All three reminder collaborators come from the view-model component: the
                        // delete use case through a provide accessor, and the update use case
                        // through a get accessor, followed by the helper. No saved state handle is
                        // passed.
                        return new RemindersComposeFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.provideDeleteReminderUseCase(viewModelFactory),
                                ViewModelComponentImpl.getUpdateReminderUseCase(viewModelFactory),
                                ViewModelComponentImpl.provideRemindersHelper(viewModelFactory)
                        );
                    case 63:
                        // Takes the saved state handle and a new ResetPasswordEvents, with the
                        // same shape as the password recovery fragment branch.
                        return new ResetPasswordFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.savedStateHandle(viewModelFactory), new ResetPasswordEvents());
                    case 64:
                        // A fresh SavedCoursesStateMapper is given to each instance.
                        return new SavedCoursesViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new SavedCoursesStateMapper());
                    case 65:
                        // Same shape as the saved courses branch, using a new
                        // SavedLessonsStateMapper.
                        return new SavedLessonsViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new SavedLessonsStateMapper());
                    case 66:
                        // Both the actions object and the state mapper are created new. The data
                        // store manager and the saved-meal save use case come from the app
                        // component.
                        return new SavedMealEatTabFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new SavedMealEatTabActionsImpl(),
                                new SavedMealEatTabStateMapper(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getSavedMealSaveUseCase(singletonComponent)
                        );
                    case 67:
                        // The routing object is new. Four use cases come from the app component in
                        // a fixed order: edit, delete, food-details save, and food-details delete.
                        return new SavedMealHostFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                new SavedMealHostRoutingImpl(),
                                AppComponentImpl.getSavedMealEditUseCase(singletonComponent),
                                AppComponentImpl.getSavedMealDeleteUseCase(singletonComponent),
                                AppComponentImpl.getFoodDetailsSavedMealSaveUseCase(singletonComponent),
                                AppComponentImpl.getFoodDetailsDeleteUseCase(singletonComponent)
                        );
                    case 68:
                        // Only the context holder is passed.
                        return new ServingSizeEditDialogViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent))
                        );
                    case 69:
                        // Fifteen arguments, all from the app component. The last three are casts,
                        // to IterableHelper, AsyncDataLoader and StreakGoalStore, and any of them
                        // throws ClassCastException on a mismatched provider result.
                        return new SettingsFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getUserAccountStore(singletonComponent),
                                AppComponentImpl.getSwitchableAccountSettings(singletonComponent),
                                AppComponentImpl.getGetMarket(singletonComponent),
                                AppComponentImpl.getWidgetData(singletonComponent),
                                AppComponentImpl.getSetActivitySourceUseCase(singletonComponent),
                                AppComponentImpl.getResetActivitySourceUseCase(singletonComponent),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                AppComponentImpl.getGoogleHealthConnect(singletonComponent),
                                AppComponentImpl.getHealthConnectHelper(singletonComponent),
                                AppComponentImpl.getSetPrivacySettingsUseCase(singletonComponent),
                                AppComponentImpl.getSaveAllowCommentsUseCase(singletonComponent),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                (StreakGoalStore) AppComponentImpl.getStreakGoalStoreProvider(singletonComponent).get()
                        );
                    case 70:
                        // Both sign-in use cases are obtained through the view-model component,
                        // followed by the saved state handle.
                        return new SignInComposeViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), ViewModelComponentImpl.getOnboardingSignInUseCase(viewModelFactory), ViewModelComponentImpl.provideSignInComposeUseCase(viewModelFactory), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    case 71:
                        // Constructed with the context holder alone.
                        return new SignInFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)));
                    case 72:
                        // The food-shown list and the voice input helper come from the view-model
                        // component, and the user-input recognition use case comes from the app
                        // component. The navigator is new per instance.
                        return new SmartAssistantViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new SmartAssistantNavigatorImpl(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory),
                                ViewModelComponentImpl.getSmartAssistantFoodShownList(viewModelFactory),
                                AppComponentImpl.getRecognizeUserInputUseCase(singletonComponent),
                                ViewModelComponentImpl.getVoiceInputHelper(viewModelFactory),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get(),
                                AppComponentImpl.getDataStoreManager(singletonComponent)
                        );
                    case 73:
                        // Uses the same StreakGoalStore provider accessor as the settings branch,
                        // alongside the data store manager and an AsyncDataLoader cast.
                        return new StreakSettingsViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                (StreakGoalStore) AppComponentImpl.getStreakGoalStoreProvider(singletonComponent).get(),
                                (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(singletonComponent).get()
                        );
                    case 74:
                        // The terms helper is built through the view-model component, and a new
                        // TermsAgreementRouting is passed before the saved state handle.
                        return new TermsAgreementFragmentViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                ViewModelComponentImpl.getTermsAgreementHelper(viewModelFactory),
                                new TermsAgreementRouting(),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 75:
                        // A fresh ProfileDisplayMapper is combined with the user-profile use case
                        // and the saved state handle.
                        return new UserProfileDisplayFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new ProfileDisplayMapper(), AppComponentImpl.getUserProfileUseCase(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    case 76:
                        // WeighInEventReactor is new per instance. The goal-weight update and
                        // weight delete use cases come from the app component, and the saved state
                        // handle comes last.
                        return new SolriLorViewModel(
                                bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)),
                                new WeighInEventReactor(),
                                AppComponentImpl.getDataStoreManager(singletonComponent),
                                (IterableHelper) AppComponentImpl.getIterableHelperProvider(singletonComponent).get(),
                                AppComponentImpl.getAccountUpdateGoalWeightUseCase(singletonComponent),
                                AppComponentImpl.getAccountDeleteWeightUseCase(singletonComponent),
                                ViewModelComponentImpl.savedStateHandle(viewModelFactory)
                        );
                    case 77:
                        // The highest valid id. It gets a new WeightFullHistoryActions and the
                        // weight history use case.
                        return new WeightFullHistoryFragmentViewModel(bn.c_2.a(AppComponentImpl.getContextHolder(singletonComponent)), new WeightFullHistoryActions(), AppComponentImpl.getWeightHistoryUseCase(singletonComponent), ViewModelComponentImpl.savedStateHandle(viewModelFactory));
                    // Reached for any id outside 0 through 77. The AssertionError carries the
                    // offending id, so a mismatched id is visible in the failure.
                    default:
                        throw new AssertionError(providerId);
                }
            }
        }
    }
}
