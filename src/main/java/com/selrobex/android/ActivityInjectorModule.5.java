/*
 * Builds the app's screen view models on demand, choosing which one by an integer id.
 * ViewModelComponentImpl holds final references to an application-wide component, an
 * activity-retained component and a per-component state object, plus one mn.a_2 field for each
 * view model. Its nested SwitchingProvider stores those references and an id, and each get() call
 * runs a switch that calls one constructor. The constructor arguments come from AppComponentImpl
 * static accessors, from ViewModelComponentImpl static accessors, or from fresh routing, mapper
 * and channel objects. Ids 0 through 78 each build something; any other id throws AssertionError.
 */
package com.selrobex.android;

import android.content.Context;
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel;
import com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel;
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel;
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel;
import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel;
import com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel;
import com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel;
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel;
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel;
import com.selrobex.android.features.feature_goal_checkin.CheckInViewModel;
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel;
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
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel;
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
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel;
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
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel;
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel;
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel;
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel;
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel;
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel;
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel;
import com.selrobex.android.ui.rating_survey.domain.RatingSurveySubmitter;
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel;
import com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel;
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel;
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel;
import com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel;
import com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel;
import com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel;
import com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel;
import com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel;
import com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel;
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel;
import com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel;
import com.selrobex.android.viewmodel.SignInFragmentViewModel;
import com.selrobex.android.viewmodel.CountersProvider;
import com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel;

/**
 * Abstract and with no members besides the nested component, so it cannot be instantiated
 * directly; it only serves as the enclosing scope for ViewModelComponentImpl.
 */
public abstract class ActivityInjectorModule {

    /**
     * Private and static, so it carries no reference to an ActivityInjectorModule instance and
     * code outside ActivityInjectorModule cannot name it. It extends BaseListener and keeps the
     * component references that SwitchingProvider needs to reach dependencies.
     */
    private static final class ViewModelComponentImpl extends BaseListener {
        /**
         * Every provider field below is typed mn.a_2, the interface SwitchingProvider implements,
         * so any of them can hold a SwitchingProvider. The field order does not follow the switch
         * case numbers: deleteAccount comes first here but is case 22, and streak settings comes
         * second but is case 74.
         */
        private mn.a_2 deleteAccountViewModelProvider;
        private mn.a_2 streakSettingsViewModelProvider;
        private mn.a_2 exerciseViewModelProvider;
        private mn.a_2 termsAgreementFragmentViewModelProvider;
        private mn.a_2 exploreMainPageViewModelProvider;
        private mn.a_2 userProfileDisplayFragmentViewModelProvider;
        private mn.a_2 exploreTabOneSpecificCollectionPageViewModelProvider;
        private mn.a_2 solriLorViewModelProvider;
        private mn.a_2 featuredCoursesPageViewModelProvider;
        private mn.a_2 weightFullHistoryFragmentViewModelProvider;
        private mn.a_2 feedbackFormFragmentViewModelProvider;
        private mn.a_2 firstNameViewModelProvider;
        private mn.a_2 foodCaptureDisplayComposableViewModelProvider;
        private mn.a_2 foodDataThanksConfirmingDialogViewModelProvider;
        private mn.a_2 foodDataThanksFlaggingDialogViewModelProvider;
        private mn.a_2 foodEditPreviewViewModelProvider;
        private mn.a_2 foodImageCaptureComposableViewModelProvider;
        private mn.a_2 foodImageGalleryFragmentViewModelProvider;
        private mn.a_2 foodJournalPrintFragmentViewModelProvider;
        private mn.a_2 gamificationInfoBottomSheetViewModelProvider;
        private mn.a_2 evdaTecEmptyPageViewModelProvider;
        private mn.a_2 lessonOrCourseCompletePageViewModelProvider;
        private mn.a_2 meFragmentViewModelProvider;
        private mn.a_2 mealPlannerFragmentViewModelProvider;
        private mn.a_2 myAchievementsComposableViewModelProvider;
        private mn.a_2 newFoodSearchLauncherViewModelProvider;
        private mn.a_2 newMemberNameSuggestionFragmentViewModelProvider;
        private mn.a_2 newPremiumInterceptFragmentViewModelProvider;
        private mn.a_2 newsFeedEmbeddedFragmentViewModelProvider;
        private mn.a_2 cyteRenViewModelProvider;
        private mn.a_2 notificationSettingsViewModelProvider;
        private mn.a_2 onboardingViewModelProvider;
        private mn.a_2 oneCourseDisplayPageViewModelProvider;
        private mn.a_2 accountManagementFragmentViewModelProvider;
        private mn.a_2 passwordRecoveryComposeViewModelProvider;
        private mn.a_2 allCollectionsPageViewModelProvider;
        private mn.a_2 passwordRecoveryFragmentViewModelProvider;
        private mn.a_2 appInboxMessageDetailWebViewViewModelProvider;
        /**
         * Two different classes share the simple name PasswordResetConfirmationViewModel: the
         * imported onboarding one built by case 54 and the password_reset_confirmation one built
         * by case 55. The 2 suffix on the later field only keeps the two field names apart.
         */
        private mn.a_2 passwordResetConfirmationViewModelProvider;
        private mn.a_2 appInboxViewModelProvider;
        private mn.a_2 passwordResetConfirmationViewModelProvider2;
        private mn.a_2 appLanguageSelectorFragmentViewModelProvider;
        /**
         * Holds a provider for a dialog factory rather than for a view model. Case 56 is the
         * switch case that returns a PasswordResetConfirmationDialog.Factory, and case 55 obtains
         * a factory of that type through getPasswordResetConfirmationFactoryProvider.
         */
        private mn.a_2 passwordResetConfirmationDialogFactoryProvider;
        private mn.a_2 appsAndDevicesFragmentViewModelProvider;
        private mn.a_2 assistantSurveyViewModelProvider;
        private mn.a_2 premiumHomeFragmentViewModelProvider;
        private mn.a_2 bottomNavigationActivityViewModelProvider;
        private mn.a_2 premiumInterceptComposeViewModelProvider;
        private mn.a_2 calorieTargetViewModelProvider;
        private mn.a_2 premiumWelcomeViewModelProvider;
        private mn.a_2 cameraRollViewModelProvider;
        private mn.a_2 ratingSurveyViewModelProvider;
        private mn.a_2 obtaToConfirmationViewModelProvider;
        private mn.a_2 regionViewModelProvider;
        private mn.a_2 obtaToViewModelProvider;
        private mn.a_2 remindersComposeFragmentViewModelProvider;
        private mn.a_2 checkInViewModelProvider;
        private mn.a_2 resetPasswordFragmentViewModelProvider;
        private mn.a_2 communicationAndPrivacyViewModelProvider;
        private mn.a_2 savedCoursesViewModelProvider;
        private mn.a_2 communicationPreferencesViewModelProvider;
        private mn.a_2 contactUsEmbeddedViewModelProvider;
        private mn.a_2 contactUsFormFragmentViewModelProvider;
        private mn.a_2 createAccountFragmentViewModelProvider;
        private mn.a_2 servingSizeEditDialogViewModelProvider;
        private mn.a_2 createRecipeFragmentViewModelProvider;
        private mn.a_2 settingsFragmentViewModelProvider;
        private mn.a_2 customEntryTagsEditFragmentViewModelProvider;
        private mn.a_2 signInComposeViewModelProvider;
        private mn.a_2 customizeMealHeadingsViewModelProvider;
        private mn.a_2 signInFragmentViewModelProvider;
        private mn.a_2 dataConsentViewModelProvider;
        private mn.a_2 smartAssistantViewModelProvider;
        /**
         * Self-reference assigned to this during construction. Because it is final, it can never
         * point at a different component instance.
         */
        private final ViewModelComponentImpl viewModelComponent = this;

        /**
         * Application-wide component. Because the field is final, this component instance is tied
         * to one application component for its whole life.
         */
        private final AppComponentImpl applicationCImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Per-component object of type androidx.lifecycle.t0_2. Because it is final, it is fixed
         * for the life of this component instance.
         */
        private final androidx.lifecycle.t0_2 savedStateHandle;

        // Creates the view model (or assisted factory) registered under providerId.
        private static final class SwitchingProvider implements mn.a_2 {

            /**
             * The component references are passed in and stored here instead of being reached
             * through an enclosing instance. SwitchingProvider is a static nested class, so it has
             * no outer this to read them from.
             */
            private final AppComponentImpl applicationCImpl;

            private final ActivityRetainedComponentImpl activityRetainedCImpl;

            private final ViewModelComponentImpl viewModelCImpl;

            /**
             * Selects the switch case in get(). Valid values are 0 through 78. The field is final,
             * so one SwitchingProvider always builds the same kind of object.
             */
            private final int providerId;

            /**
             * Only stores its four arguments. No view model is built and no dependency is looked
             * up until get() is called, so creating many SwitchingProviders up front costs only
             * their field assignments.
             */
            SwitchingProvider(AppComponentImpl applicationCImpl,
                    ActivityRetainedComponentImpl activityRetainedCImpl,
                    ViewModelComponentImpl viewModelCImpl, int providerId) {
                this.applicationCImpl = applicationCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.providerId = providerId;
            }

            /**
             * Declared to return Object, so a caller must cast the result to the type that matches
             * providerId; a cast that does not match fails with ClassCastException at run time,
             * not at compile time. Every call constructs a new object and fetches its dependencies
             * at that moment. For example, two get() calls on a provider with id 7 return two
             * distinct BottomNavigationActivityViewModel instances.
             */
            @Override
            public Object get() {
                // Case numbers form the contract with whoever creates SwitchingProviders.
                // Renumbering a case changes what every provider built with that id returns, and
                // the compiler reports nothing.
                switch (providerId) {

                    // Most cases pass dn.c_2.a applied to the application's app module as the
                    // first constructor argument. Here it is followed by the object from
                    // getSavedStateHandle. Arguments are positional, so their order must match the
                    // constructor exactly; swapping two arguments of the same type would still
                    // compile.
                    case 0:
                        return
                        new AccountManagementFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // A new AllCollectionsPageRouting is created with no arguments for every view
                    // model built here, so no two view models ever share a routing instance.
                    case 1:
                        return
                        new AllCollectionsPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.AllCollectionsPageRouting()
                        );

                    // The result of the IterableHelper provider is cast to IterableHelper here.
                    // Cases 3, 14, 48 and 61 cast the result of the same provider to
                    // AnalyticsTracker instead. The object it returns must therefore be an
                    // instance of both types, or one of these casts fails at run time.
                    case 2:
                        return
                        new TalvaNexMessageDetailWebViewViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRouting(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    // Nine arguments. Three of them are app-inbox operations from the application
                    // component: the messages use case, delete and read. getAppInboxDependency is
                    // the one dependency reached by an instance call on applicationCImpl rather
                    // than a static accessor. The event tracker factory comes from the view-model
                    // component.
                    case 3:
                        return
                        new TalvaNexViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new appinbox.AppInboxRouting(),
                         AppComponentImpl.getAppInboxMessagesUseCase(applicationCImpl),
                         AppComponentImpl.getDeleteAppInboxMessage(applicationCImpl),
                         AppComponentImpl.getReadAppInboxMessage(applicationCImpl),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         applicationCImpl.getAppInboxDependency(),
                         ViewModelComponentImpl.getEventTrackerFactory(viewModelCImpl)
                        );

                    // Pairs a fresh AppLanguageSelectorRouting with the save-language operation
                    // from the application component, and passes the per-component state object
                    // last.
                    case 4:
                        return
                        new AppLanguageSelectorFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new applanguage.AppLanguageSelectorRouting(),
                         AppComponentImpl.getSaveAppLanguage(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Takes no routing object. Besides the data store manager it receives the
                    // Google Health Connect helper, which cases 23 and 70 also fetch from the same
                    // accessor.
                    case 5:
                        return
                        new AppsAndDevicesFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // The deep link gateway is fetched from the view-model component, not the
                    // application one. The AvoHelper provider's result is cast using the fully
                    // qualified class name because that class is not imported in this file.
                    case 6:
                        return
                        new AssistantSurveyViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new assistantsurvey.AssistantSurveyRouting(),
                         ViewModelComponentImpl.getDeepLinkGateway(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Needs only the app-module value. Cases 9, 10, 13, 27, 69 and 72 have the
                    // same single-argument shape.
                    case 7:
                        return
                        new BottomNavigationActivityViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // The first argument here is dn.b_2.a of the app module, not dn.c_2.a. Only
                    // cases 8, 12 and 19 use dn.b_2, so a change to that argument must be made in
                    // each of those cases. Cases 8 and 12 both take a goal profile saver from
                    // getGoalProfileSaver, and each has its own analytics helper.
                    case 8:
                        return
                        new CalorieTargetViewModel
                        (
                         dn.b_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getAppCalorieTargetDataSource(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getGoalProfileSaver(viewModelCImpl),
                         ViewModelComponentImpl.getAvoCalorieTargetAnalytics(viewModelCImpl)
                        );

                    case 9:
                        return
                        new CameraRollViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    case 10:
                        return
                        new ObtaToConfirmationViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Combines a sign-in use case from the view-model component with a member-name
                    // check from the application component. The routing object is a new
                    // ChangeMemberNameRouting, and the state object comes last.
                    case 11:
                        return
                        new ObtaToViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new changemembername.ChangeMemberNameRouting(),
                         ViewModelComponentImpl.getChangeMemberNameSignInUseCase(viewModelCImpl),
                         AppComponentImpl.getCheckMemberName(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Seven arguments. Like case 8 it starts with dn.b_2 followed by the state
                    // object. Unlike case 8 it also takes the remote segmentation answer status
                    // and a check-in data source.
                    case 12:
                        return
                        new CheckInViewModel
                        (
                         dn.b_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getAppCheckInDataSource(viewModelCImpl),
                         AppComponentImpl.getRemoteSegmentationAnswerStatus(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getGoalProfileSaver(viewModelCImpl),
                         ViewModelComponentImpl.getAvoCheckInAnalytics(viewModelCImpl)
                        );

                    case 13:
                        return
                        new CommunicationAndPrivacyViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Consent handling is split across three application accessors: save to
                    // server, read the current consents, and set locally. The routing object is
                    // the fifth argument rather than the second as in most cases, and the tracker
                    // passed last is cast to AnalyticsTracker.
                    case 14:
                        return
                        new CommunicationPreferencesViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getUserConsents(applicationCImpl),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         new communicationpreferences.CommunicationPreferencesRouting(),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    // The routing object comes last here, after the state object, so argument
                    // positions differ from neighbouring cases that put routing second.
                    case 15:
                        return
                        new ContactUsEmbeddedViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new contactusembedded.ContactUsEmbeddedRouting()
                        );

                    case 16:
                        return
                        new ContactUsFormFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Nine arguments, drawn mostly from the application component. The
                    // IterableHelper and AvoHelper objects are both fetched through providers and
                    // cast; the rest come from direct accessors, including the social-account
                    // linking also used by case 50.
                    case 17:
                        return
                        new CreateAccountFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.create_account.routing.CreateAccountRouting(),
                         AppComponentImpl.getOnboardingMemberNameSuggestionUseCase(applicationCImpl),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getLinkWithSocialAccount(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    case 18:
                        return
                        new CreateRecipeFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Uses dn.b_2 like cases 8 and 12, then the state object. It is the last case
                    // that uses dn.b_2.
                    case 19:
                        return
                        new CustomEntryTagsEditFragmentViewModel
                        (
                         dn.b_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // A new EditNameEventsChannel is constructed for each view model, so no two
                    // CustomizeMealHeadingsViewModel instances ever receive the same channel
                    // object.
                    case 20:
                        return
                        new CustomizeMealHeadingsViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new editmeal.CustomizeMealHeadingsRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getSaveMealHeadingsSettings(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new app.editmeal.EditNameEventsChannel()
                        );

                    // Like case 20, it gets a channel built fresh on every call, here a
                    // DataConsentEventsChannel. The clear-user-data, consent-saving and
                    // credentials operations come from the application component.
                    case 21:
                        return
                        new DataConsentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new dataconsent.DataConsentRouting(),
                         AppComponentImpl.getClearUserData(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         new dataconsent.DataConsentEventsChannel()
                        );

                    // A new DeleteAccountActionsImpl fills the slot that other cases use for
                    // routing. The delete-account use case comes from the view-model component.
                    // The consent saver is the same accessor used by cases 14, 21, 45 and 50.
                    case 22:
                        return
                        new DeleteAccountViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new app.deleteaccount.DeleteAccountActionsImpl(),
                         ViewModelComponentImpl.getDeleteAccountUseCase(viewModelCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    // Three exercise use cases (read for a specific date, save the day, set a
                    // default) and the exercise state mapper all come from the view-model
                    // component. The data store manager and the Health Connect helper come from
                    // the application component.
                    case 23:
                        return
                        new ExerciseViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_exercise.routing.ExerciseRoutingImpl(),
                         ViewModelComponentImpl.getExerciseReadGFSpecificDateUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getExerciseSaveDayUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getExerciseSetDefaultUseCase(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getExerciseStateMapper(viewModelCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl)
                        );

                    // Cases 1, 24, 25, 26, 38, 65 and 66 share this two-argument shape: the
                    // app-module value and a routing object created with no arguments.
                    case 24:
                        return
                        new ExploreMainPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.ExploreMainPageRouting()
                        );

                    case 25:
                        return
                        new ExploreTabOneSpecificCollectionPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.ExploreTabOneSpecificCollectionPageRouting()
                        );

                    case 26:
                        return
                        new FeaturedCoursesPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.FeaturedCoursesPageRouting()
                        );

                    case 27:
                        return
                        new FeedbackFormFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Both tracking helpers come from providers and are cast. There is no routing
                    // object and no state object.
                    case 28:
                        return
                        new FirstNameViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    // Eleven arguments, the most of any food-search case. The search use case
                    // comes from the view-model component and the rest come from the application
                    // component. The undo-food-log and credit-streak operations are the final two,
                    // so appending a new parameter means checking the constructor order first.
                    case 29:
                        return
                        new FoodAndRecipeSearchComposeViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getFetchFoodSearchUseCase(viewModelCImpl),
                         AppComponentImpl.getFoodJournalAddAutoComplete(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getLoadEatenHistory(applicationCImpl),
                         AppComponentImpl.getQuickAddFood(applicationCImpl),
                         AppComponentImpl.getCloseSearchSession(applicationCImpl),
                         AppComponentImpl.getUndoFoodLogUseCase(applicationCImpl),
                         AppComponentImpl.getCreditFoodLogStreak(applicationCImpl)
                        );

                    // The SfsTrialUseCase provider's result is cast to its concrete type. Cases
                    // 30, 34 and 44 each receive it together with getFoodLogHelper, so a change in
                    // either dependency touches all three.
                    case 30:
                        return
                        new FoodCaptureDisplayComposableViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getRecognizeFoodImage(applicationCImpl),
                         AppComponentImpl.getFoodImageCaptureDisplaySave(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(applicationCImpl).get(),
                         AppComponentImpl.getFoodLogHelper(applicationCImpl)
                        );

                    case 31:
                        return
                        new FoodDataThanksConfirmingDialogViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new thanksconfirming.FoodDataThanksConfirmingRouting()
                        );

                    case 32:
                        return
                        new FoodDataThanksFlaggingDialogViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new thanksflagging.FoodDataThanksFlaggingRouting()
                        );

                    // The state object is second and the routing third here, the reverse of cases
                    // such as 4 and 62 where routing precedes the state object.
                    case 33:
                        return
                        new FoodEditPreviewViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // Nine arguments. It takes both camera-image and album-image processing from
                    // the application component and a capture dependency from the view-model
                    // component. The state object is passed last.
                    case 34:
                        return
                        new FoodImageCaptureComposableViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getProcessCameraImageUseCase(applicationCImpl),
                         AppComponentImpl.getProcessImageFromAlbum(applicationCImpl),
                         ViewModelComponentImpl.getFoodImageCaptureDependency(viewModelCImpl),
                         AppComponentImpl.getShouldShowSmartFoodScanUpsell(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(applicationCImpl).get(),
                         AppComponentImpl.getFoodLogHelper(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Takes push settings and credentials from the application component alongside
                    // the gallery data source, then the state object last.
                    case 35:
                        return
                        new FoodImageGalleryFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new photoalbum.FoodImageGalleryRouting(),
                         AppComponentImpl.getFoodImageGallery(applicationCImpl),
                         AppComponentImpl.getPushSettings(applicationCImpl),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // A new CountersProvider is created for each view model built here, so
                    // counters objects are never shared between two get() calls.
                    case 36:
                        return
                        new FoodJournalPrintFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getFoodJournalPrintExport(applicationCImpl),
                         new CountersProvider()
                        );

                    // The gamification dependency comes from the view-model component, while the
                    // AvoHelper comes from an application-level provider and is cast.
                    case 37:
                        return
                        new GamificationInfoBottomSheetViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new gamification.GamificationInfoRouting(),
                         ViewModelComponentImpl.getGamificationDependency(viewModelCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    // Has the same shape as case 1: the app-module value and a routing object
                    // created fresh on each call.
                    case 38:
                        return
                        new EvdaTecEmptyPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.LearningCentreEmptyPageRouting()
                        );

                    // The lesson content save helper comes from the view-model component; case 51
                    // takes the same helper, so both page types depend on one accessor.
                    case 39:
                        return
                        new LessonContentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new lessoncontent.LessonContentRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getLessonContentSaveHelper(viewModelCImpl)
                        );

                    // Five arguments in the order app module, routing, AvoHelper, state object,
                    // data store manager. The state object sits fourth here rather than second or
                    // last.
                    case 40:
                        return
                        new LessonOrCourseCompletePageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.LessonOrCourseCompletePageRouting(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // Eight arguments. A state mapper comes from the view-model component, and
                    // saving weight and account settings come from the application component. Both
                    // tracking helpers are fetched through providers and cast.
                    case 41:
                        return
                        new MeFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.me_page.routing.MeFragmentRouting(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getMeFragmentStateMapper(viewModelCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSaveWeight(applicationCImpl),
                         AppComponentImpl.getAccountSettings(applicationCImpl)
                        );

                    // Meal plan saving and the entries-from-checked-states use case come from the
                    // view-model component. The routing object is created fresh after the data
                    // store manager.
                    case 42:
                        return
                        new MealPlannerFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         new com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragmentRouting(),
                         ViewModelComponentImpl.getMealPlanSavingUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getGetEntriesFromCheckedStatesUseCase(viewModelCImpl)
                        );

                    // Achievements data comes from getAchievementsDependency on the application
                    // component. The AvoHelper provider's result is cast before the data store
                    // manager is passed.
                    case 43:
                        return
                        new MyAchievementsComposableViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getAchievementsDependency(applicationCImpl)
                        );

                    // Three arguments: the app-module value, the cast SfsTrialUseCase and the food
                    // log helper, the same pair that cases 30 and 34 take.
                    case 44:
                        return
                        new NewFoodSearchLauncherViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         (com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase) AppComponentImpl.getSfsTrialUseCaseProvider(applicationCImpl).get(),
                         AppComponentImpl.getFoodLogHelper(applicationCImpl)
                        );

                    // Fourteen arguments. Case 50 uses many of the same accessors, such as
                    // credentials onboard, both consent savers, member name check and suggested
                    // member name, but in a different order, so neither argument list can be
                    // copied onto the other constructor.
                    case 45:
                        return
                        new NewMemberNameSuggestionFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.new_member_name_suggestion.routing.NewMemberNameSuggestionRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getCredentialsOnboard(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         AppComponentImpl.getCredentialsSyncRegister(applicationCImpl),
                         AppComponentImpl.getMemberNameCheck(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getSuggestedMemberName(applicationCImpl)
                        );

                    // Widget data comes from the application component. Case 59 uses the same
                    // accessor for its premium intercept screen.
                    case 46:
                        return
                        new NewPremiumInterceptFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getWidgetData(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 47:
                        return
                        new NewsFeedEmbeddedFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // A new NotificationCentreMapper and a new routing object are created for each
                    // view model. The subscription provider and the link handler come from
                    // different components, application and view-model respectively.
                    case 48:
                        return
                        new CyteRenViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.cores.core_common_components.notification_centre.routing.NotificationCentreRouting(),
                         ViewModelComponentImpl.getNotificationCentreLinkHandler(viewModelCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSubscriptionProvider(applicationCImpl),
                         new notificationcentre.NotificationCentreMapper(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 49:
                        return
                        new NotificationSettingsViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new notificationsettings.NotificationSettingsRouting(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Sixteen arguments, the most in the switch. The AvoHelper provider is read
                    // twice, once for the tenth parameter and once for the sixteenth. Each read is
                    // a separate get() call on that provider, so whether both parameters receive
                    // one instance depends on what that provider returns.
                    case 50:
                        return
                        new OnboardingViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getLinkWithSocialAccount(applicationCImpl),
                         AppComponentImpl.getOnboardingMemberNameSuggestionUseCase(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getMemberNameCheck(applicationCImpl),
                         AppComponentImpl.getSuggestedMemberName(applicationCImpl),
                         AppComponentImpl.getCredentialsOnboard(applicationCImpl),
                         AppComponentImpl.getSaveUserConsentToServer(applicationCImpl),
                         AppComponentImpl.getSaveUserMarketingAttributeTrackingToServer(applicationCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getSetUserConsentLocally(applicationCImpl),
                         AppComponentImpl.getSaveOnboardingSegmentation(applicationCImpl),
                         AppComponentImpl.getRefreshCommonVariables(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    // Shares the lesson content save helper with case 39. The state object here
                    // comes third, after the routing.
                    case 51:
                        return
                        new OneCourseDisplayPageViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.OneCourseDisplayPageRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         ViewModelComponentImpl.getLessonContentSaveHelper(viewModelCImpl)
                        );

                    // The onboarding password-recovery use case comes from the view-model
                    // component; case 54 takes the same accessor.
                    case 52:
                        return
                        new PasswordRecoveryComposeViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelCImpl)
                        );

                    case 53:
                        return
                        new PasswordRecoveryFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new passwordrecovery.PasswordRecoveryRouting()
                        );

                    // The simple name here resolves to the imported feature_onboarding class. Case
                    // 55 builds a different class with the same simple name and therefore has to
                    // spell out its full package.
                    case 54:
                        return
                        new PasswordResetConfirmationViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getOnboardingPasswordRecoveryUseCase(viewModelCImpl)
                        );

                    // Its last argument is a dialog factory from
                    // getPasswordResetConfirmationFactoryProvider, cast to
                    // PasswordResetConfirmationDialog.Factory. Case 56 is the switch case that
                    // produces an object of that type.
                    case 55:
                        return
                        new com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new passwordresetconfirmation.PasswordResetConfirmationRouting(),
                         AppComponentImpl.getAnalyticsUtils(applicationCImpl),
                         (com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationDialog.Factory) ViewModelComponentImpl.getPasswordResetConfirmationFactoryProvider(viewModelCImpl).get()
                        );

                    // Returns an anonymous Factory rather than a view model. The factory captures
                    // no state of its own, so every create call is independent of earlier calls.
                    case 56:
                        return
                        new com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationDialog.Factory() {
                            // Builds a new dialog on each call and passes context and the two
                            // tn.a_2 callbacks through in the order received. Swapping the
                            // callbacks at a call site swaps which one the dialog receives.
                            @Override
                            public com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationDialog create(Context context,
                                    tn.a_2 firstCallback, tn.a_2 secondCallback) {
                                return new com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationDialog(context, firstCallback, secondCallback);
                            }
                        };

                    // Routing comes second, then the cast IterableHelper, the data store manager,
                    // and the state object last.
                    case 57:
                        return
                        new PredictedGoalDateFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouting(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 58:
                        return
                        new PremiumHomeFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.features.feature_my_premium.routing.PremiumHomeRouting(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // Eight arguments. The premium products and premium purchase use cases each
                    // come from an application-level provider and are cast to their concrete
                    // types, as are the two tracking helpers at the end.
                    case 59:
                        return
                        new PremiumInterceptComposeViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getWidgetData(applicationCImpl),
                         (com.selrobex.feature_premium_revamp.usecase.PremiumProductsUseCase) AppComponentImpl.getPremiumProductsUseCaseProvider(applicationCImpl).get(),
                         (com.selrobex.feature_premium_revamp.usecase.PremiumPurchaseUseCase) AppComponentImpl.getPremiumPurchaseUseCaseProvider(applicationCImpl).get(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get()
                        );

                    case 60:
                        return
                        new PremiumWelcomeViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // The tracker is the IterableHelper provider's result cast to
                    // AnalyticsTracker. The survey submitter also comes from a provider and is
                    // cast.
                    case 61:
                        return
                        new RatingSurveyViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         (AnalyticsTracker) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         (RatingSurveySubmitter) AppComponentImpl.getRatingSurveySubmitterProvider(applicationCImpl).get()
                        );

                    // Reads the current market and saves a new one through two separate
                    // application accessors; the state object sits between routing and those
                    // operations.
                    case 62:
                        return
                        new RegionViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new region.RegionRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         AppComponentImpl.getCurrentMarketUseCase(applicationCImpl),
                         AppComponentImpl.getSaveMarket(applicationCImpl)
                        );

                    // Apart from the app-module value, every argument comes from the view-model
                    // component: delete reminder, the reminders dependency, and add new reminder.
                    case 63:
                        return
                        new RemindersComposeFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getDeleteReminderUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getRemindersDependency(viewModelCImpl),
                         ViewModelComponentImpl.getAddNewReminderUseCase(viewModelCImpl)
                        );

                    case 64:
                        return
                        new ResetPasswordFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new passwordreset.ResetPasswordRouting()
                        );

                    case 65:
                        return
                        new SavedCoursesViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.SavedCoursesRouting()
                        );

                    case 66:
                        return
                        new SavedLessonsViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new learning_centre.SavedLessonsRouting()
                        );

                    // A new UI mapper and a new routing object are created for each view model;
                    // only the data store manager and the saved-meal save operation come from the
                    // application component.
                    case 67:
                        return
                        new SavedMealEatTabFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabRouting(),
                         new com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabUiMapper(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getSavedMealSave(applicationCImpl)
                        );

                    // Seven arguments. Editing, deleting and saving saved meals, plus deleting
                    // food details, come from separate application accessors, after the state
                    // object and a fresh routing.
                    case 68:
                        return
                        new SavedMealHostFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         new com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostRouting(),
                         AppComponentImpl.getSavedMealEdit(applicationCImpl),
                         AppComponentImpl.getSavedMealDelete(applicationCImpl),
                         AppComponentImpl.getSavedMealSaveUseCase(applicationCImpl),
                         AppComponentImpl.getFoodDetailsDelete(applicationCImpl)
                        );

                    case 69:
                        return
                        new ServingSizeEditDialogViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Fifteen arguments, all but the app-module value from the application
                    // component. Activity source is both set and reset through separate accessors.
                    // The StreakManager provider's result is cast, as in case 74.
                    case 70:
                        return
                        new SettingsFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getCredentials(applicationCImpl),
                         AppComponentImpl.getAccountUseCase(applicationCImpl),
                         AppComponentImpl.getMarket(applicationCImpl),
                         AppComponentImpl.getSettingsDependency(applicationCImpl),
                         AppComponentImpl.getSetActivitySource(applicationCImpl),
                         AppComponentImpl.getResetActivitySource(applicationCImpl),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         AppComponentImpl.getGoogleHealthConnectHelper(applicationCImpl),
                         AppComponentImpl.getSetPrivacySettings(applicationCImpl),
                         AppComponentImpl.getSaveAllowComments(applicationCImpl),
                         AppComponentImpl.getSaveSettingsUseCase(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         (streak.StreakManager) AppComponentImpl.getStreakManagerProvider(applicationCImpl).get()
                        );

                    // The sign-in use case and its dependency both come from the view-model
                    // component, with the state object last.
                    case 71:
                        return
                        new SignInComposeViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getSignInUseCase(viewModelCImpl),
                         ViewModelComponentImpl.getSignInComposeDependency(viewModelCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 72:
                        return
                        new SignInFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl))
                        );

                    // Voice input and the food-shown list use case come from the view-model
                    // component, while the assistant dependency comes from the application
                    // component.
                    case 73:
                        return
                        new SmartAssistantViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.ai_assistant.routing.SmartAssistantRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl),
                         ViewModelComponentImpl.getSmartAssistantGetFoodShownListUseCase(viewModelCImpl),
                         AppComponentImpl.getSmartAssistantDependency(applicationCImpl),
                         ViewModelComponentImpl.getVoiceInputHelper(viewModelCImpl),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl)
                        );

                    // Shares the cast StreakManager with case 70, so both screens read streak
                    // state through the same provider.
                    case 74:
                        return
                        new StreakSettingsViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (streak.StreakManager) AppComponentImpl.getStreakManagerProvider(applicationCImpl).get(),
                         (com.selrobex.android.cores.core_common_utils.utils.AvoHelper) AppComponentImpl.getAvoHelperProvider(applicationCImpl).get()
                        );

                    // The second argument comes from getTermsAgreementViewModel on the view-model
                    // component, followed by a fresh routing object and the state object.
                    case 75:
                        return
                        new TermsAgreementFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         ViewModelComponentImpl.getTermsAgreementViewModel(viewModelCImpl),
                         new termsagreement.TermsAgreementRouting(),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    case 76:
                        return
                        new UserProfileDisplayFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new com.selrobex.android.ui.user_profile.UserProfileDisplayRouting(),
                         AppComponentImpl.getSaveProfileImage(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Goal-weight update and weight deletion come from the application component.
                    // The IterableHelper provider's result is cast, and the state object comes
                    // last.
                    case 77:
                        return
                        new SolriLorViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new weight.WeighInRouting(),
                         AppComponentImpl.getDataStoreManager(applicationCImpl),
                         (IterableHelper) AppComponentImpl.getIterableHelperProvider(applicationCImpl).get(),
                         AppComponentImpl.getAccountUpdateGoalWeight(applicationCImpl),
                         AppComponentImpl.getAccountDeleteWeight(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Highest valid id. Adding another view model means adding case 79 above the
                    // default branch and creating SwitchingProviders with that new id.
                    case 78:
                        return
                        new WeightFullHistoryFragmentViewModel
                        (
                         dn.c_2.a(AppComponentImpl.getAppModule(applicationCImpl)),
                         new weight.WeightFullHistoryRouting(),
                         AppComponentImpl.getAccountGetFullHistoryWeight(applicationCImpl),
                         ViewModelComponentImpl.getSavedStateHandle(viewModelCImpl)
                        );

                    // Any id outside 0 to 78 ends here. AssertionError(int) turns the id into the
                    // message, so an id of 79 fails with the message 79, and nothing is returned.
                    default: throw new AssertionError(providerId);
                }
            }
        }
    }
}
