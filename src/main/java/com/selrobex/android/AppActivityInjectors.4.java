/*
 * Wires the app's view models to their dependencies through one nested component,
 * ViewModelComponentImpl, which is built from a singleton component, an activity-retained
 * component and a state value. Its constructor stores these and then runs initialize. initialize
 * creates one IndexedProvider for each id from 0 to 77, and each provider holds the singleton
 * component, the retained component and this component, plus its own id. getViewModelMap publishes
 * 77 of those providers, keyed by fully qualified view model class name, and leaves out the shared
 * provider with id 56. Private factories build a new helper, gateway or use case on each call,
 * mostly from values the singleton component supplies, and static access methods forward to them.
 */
package com.selrobex.android;

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountUseCase;
import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseReadGFSpecificDateUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSaveDayUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSetDefaultUseCaseImpl;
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
import com.selrobex.android.usecase.RecipeImageDataBuilder;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Serves only as an enclosing scope. It is abstract and declares nothing of its own beside the
 * private nested component, so all the wiring in this file lives in ViewModelComponentImpl and its
 * IndexedProvider.
 */
public abstract class AppActivityInjectors {

    // Holds the view model providers and builds the per-view-model dependencies.
    private static final class ViewModelComponentImpl extends ViewModelComponent {
        /**
         * Each of the 78 kn.a_2 fields from here to streakSettingsViewModelProvider is written
         * once, in initialize, and all but sharedScopedProvider are read by getViewModelMap. Field
         * order here follows neither id order nor map order, so find a field's id at its
         * assignment. This one, for instance, gets id 22.
         */
        private kn.a_2 deleteAccountViewModelProvider;
        private kn.a_2 termsAgreementFragmentViewModelProvider;
        /**
         * The map key for this field names SyleNorViewModel in the feature_exercise view_model
         * package, not a class called ExerciseViewModel. Trace this entry by the key string rather
         * than by the field name. Its id is 23.
         */
        private kn.a_2 exerciseViewModelProvider;
        private kn.a_2 userProfileDisplayFragmentViewModelProvider;
        private kn.a_2 exploreMainPageViewModelProvider;
        /**
         * Id 76. Its key sits in the feature_weight view_model package, next to the weight full
         * history entry, which is id 77.
         */
        private kn.a_2 solriLorViewModelProvider;
        private kn.a_2 exploreTabOneSpecificCollectionPageViewModelProvider;
        private kn.a_2 weightFullHistoryFragmentViewModelProvider;
        private kn.a_2 featuredCoursesPageViewModelProvider;
        private kn.a_2 feedbackFormFragmentViewModelProvider;
        private kn.a_2 firstNameViewModelProvider;
        private kn.a_2 foodAndRecipeSearchComposeViewModelProvider;
        private kn.a_2 foodCaptureDisplayComposableViewModelProvider;
        private kn.a_2 foodDataThanksConfirmingDialogViewModelProvider;
        private kn.a_2 foodDataThanksFlaggingDialogViewModelProvider;
        private kn.a_2 foodEditPreviewViewModelProvider;
        private kn.a_2 foodImageCaptureComposableViewModelProvider;
        private kn.a_2 foodImageGalleryFragmentViewModelProvider;
        private kn.a_2 foodJournalPrintFragmentViewModelProvider;
        private kn.a_2 gamificationInfoBottomSheetViewModelProvider;
        /**
         * Id 38. The key names EvdaTecEmptyPageViewModel in the learning_centre viewmodel package,
         * and that is the string a lookup must match.
         */
        private kn.a_2 evdaTecEmptyPageViewModelProvider;
        private kn.a_2 lessonContentViewModelProvider;
        private kn.a_2 lessonOrCourseCompletePageViewModelProvider;
        private kn.a_2 meFragmentViewModelProvider;
        private kn.a_2 mealPlannerFragmentViewModelProvider;
        private kn.a_2 myAchievementsComposableViewModelProvider;
        private kn.a_2 newFoodSearchLauncherViewModelProvider;
        private kn.a_2 newMemberNameSuggestionFragmentViewModelProvider;
        private kn.a_2 newPremiumInterceptFragmentViewModelProvider;
        private kn.a_2 newsFeedEmbeddedFragmentViewModelProvider;
        /**
         * Id 48. Its key lives under cores.core_common_components.notification_centre. Do not
         * confuse it with notificationSettingsViewModelProvider, id 49, whose key is in the
         * feature_community package.
         */
        private kn.a_2 cyteRenViewModelProvider;
        private kn.a_2 notificationSettingsViewModelProvider;
        private kn.a_2 onboardingViewModelProvider;
        private kn.a_2 oneCourseDisplayPageViewModelProvider;
        private kn.a_2 accountManagementFragmentViewModelProvider;
        private kn.a_2 passwordRecoveryComposeViewModelProvider;
        private kn.a_2 allCollectionsPageViewModelProvider;
        private kn.a_2 passwordRecoveryFragmentViewModelProvider;
        /**
         * Id 2. The key names TalvaNexMessageDetailWebViewViewModel in the app inbox
         * message_detail package, so the field name and the key's class name differ.
         */
        private kn.a_2 appInboxMessageDetailWebViewViewModelProvider;
        /**
         * This is the feature_onboarding variant of the two password reset confirmation entries
         * and holds id 54. The field prefix is the only hint in the field name of which package
         * key it pairs with.
         */
        private kn.a_2 onboardingPasswordResetConfirmationViewModelProvider;
        /**
         * Id 3. The key names TalvaNexViewModel in the app inbox main viewmodel package.
         */
        private kn.a_2 appInboxViewModelProvider;
        /**
         * Not a view model entry. getViewModelMap never reads it, and initialize wraps its
         * IndexedProvider, id 56, in dagger.internal.c_2.a instead of storing the provider
         * directly as every other field does.
         */
        private kn.a_2 sharedScopedProvider;
        private kn.a_2 appLanguageSelectorFragmentViewModelProvider;
        /**
         * This is the ui.password_reset_confirmation variant of the two password reset
         * confirmation entries and holds id 55. Its key differs from the onboarding one only in
         * the package part.
         */
        private kn.a_2 passwordResetConfirmationViewModelProvider;
        private kn.a_2 appsAndDevicesFragmentViewModelProvider;
        private kn.a_2 predictedGoalDateFragmentViewModelProvider;
        private kn.a_2 assistantSurveyViewModelProvider;
        private kn.a_2 premiumHomeFragmentViewModelProvider;
        private kn.a_2 bottomNavigationActivityViewModelProvider;
        /**
         * Id 59, and its key is under com.selrobex.feature_premium_revamp. It is a separate entry
         * from newPremiumInterceptFragmentViewModelProvider, id 46, whose key is in
         * com.selrobex.android.viewmodel.
         */
        private kn.a_2 premiumInterceptComposeViewModelProvider;
        private kn.a_2 calorieTargetViewModelProvider;
        private kn.a_2 premiumWelcomeViewModelProvider;
        private kn.a_2 cameraRollViewModelProvider;
        private kn.a_2 regionViewModelProvider;
        /**
         * Id 10. Its key is in the change_name_confirmation package nested inside
         * feature_change_member_name. obtaToViewModelProvider, id 11, has a key directly in that
         * feature's viewmodel package.
         */
        private kn.a_2 obtaToConfirmationViewModelProvider;
        private kn.a_2 remindersComposeFragmentViewModelProvider;
        private kn.a_2 obtaToViewModelProvider;
        private kn.a_2 resetPasswordFragmentViewModelProvider;
        private kn.a_2 checkInViewModelProvider;
        private kn.a_2 savedCoursesViewModelProvider;
        private kn.a_2 communicationAndPrivacyViewModelProvider;
        private kn.a_2 savedLessonsViewModelProvider;
        private kn.a_2 communicationPreferencesViewModelProvider;
        private kn.a_2 savedMealEatTabFragmentViewModelProvider;
        private kn.a_2 contactUsEmbeddedViewModelProvider;
        private kn.a_2 savedMealHostFragmentViewModelProvider;
        private kn.a_2 contactUsFormFragmentViewModelProvider;
        private kn.a_2 servingSizeEditDialogViewModelProvider;
        private kn.a_2 createAccountFragmentViewModelProvider;
        private kn.a_2 settingsFragmentViewModelProvider;
        private kn.a_2 createRecipeFragmentViewModelProvider;
        private kn.a_2 signInComposeViewModelProvider;
        private kn.a_2 customEntryTagsEditFragmentViewModelProvider;
        private kn.a_2 signInFragmentViewModelProvider;
        private kn.a_2 customizeMealHeadingsViewModelProvider;
        private kn.a_2 smartAssistantViewModelProvider;
        private kn.a_2 dataConsentViewModelProvider;
        private kn.a_2 streakSettingsViewModelProvider;
        /**
         * Field initializers run before the constructor body, so this self reference is already
         * set when initialize passes viewModelComponent to every IndexedProvider. Each provider
         * can then reach back into this same component.
         */
        private final ViewModelComponentImpl viewModelComponent = this;
        /**
         * Final and set in the constructor before initialize runs. Every IndexedProvider captures
         * this reference when it is created, and every private factory here reads it.
         */
        private final SingletonComponentImpl singletonComponent;
        /**
         * Set in the constructor before initialize, which hands this same reference to each of the
         * 78 providers.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Keeps the state value the component was built with. The same argument is also passed to
         * initialize during construction.
         */
        private final androidx.lifecycle.t0_2 stateHandle;

        /**
         * Access methods like this one take the component as an explicit argument and forward to
         * its instance factory, so code holding a ViewModelComponentImpl reference can obtain the
         * object. Passing null throws a NullPointerException when the forwarded call is made.
         */
        static ChangeMemberNameSignInUseCase accessChangeMemberNameSignInUseCase(ViewModelComponentImpl component) {
            return component.changeMemberNameSignInUseCase();
        }

        /**
         * Builds a new saver per call. Java evaluates the arguments left to right: first the
         * segmentation use case from the singleton component, then the IterableHelper from the
         * singleton's provider, then this component's gateway. The cast throws ClassCastException
         * if that provider yields any other type.
         */
        private GoalProfileSaverImpl goalProfileSaver() {
            return new GoalProfileSaverImpl(SingletonComponentImpl.saveOnboardingSegmentationUseCase(singletonComponent), (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get(), appGoalProfileSaveGateway());
        }

        /**
         * Follows the same forwarding pattern as the other access methods. The return type is the
         * CommonViewModelHelper class from the shared package.
         */
        static shared.CommonViewModelHelper accessCommonViewModelHelper(ViewModelComponentImpl component) {
            return component.commonViewModelHelper();
        }

        // Creates one provider per view model; each provider is selected by its id.
        private void initialize(androidx.lifecycle.t0_2 stateHandleArg, um.c_2 lifecycle) {
            // Ids are unique in this method, and each ties a field to one IndexedProvider. To add
            // a view model, pick an unused id, declare a field, assign it here and add its key in
            // getViewModelMap. Nothing links these four steps, so a missed step goes unreported at
            // compile time.
            accountManagementFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 0);
            allCollectionsPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 1);
            appInboxMessageDetailWebViewViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 2);
            appInboxViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 3);
            appLanguageSelectorFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 4);
            appsAndDevicesFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 5);
            assistantSurveyViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 6);
            bottomNavigationActivityViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 7);
            calorieTargetViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 8);
            cameraRollViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 9);
            obtaToConfirmationViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 10);
            obtaToViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 11);
            checkInViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 12);
            communicationAndPrivacyViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 13);
            communicationPreferencesViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 14);
            contactUsEmbeddedViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 15);
            contactUsFormFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 16);
            createAccountFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 17);
            createRecipeFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 18);
            customEntryTagsEditFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 19);
            customizeMealHeadingsViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 20);
            dataConsentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 21);
            // Id 22 is what links this field to the delete account view model. Reusing an id on
            // another field would give two map keys providers that select the same thing.
            deleteAccountViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 22);
            exerciseViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 23);
            exploreMainPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 24);
            exploreTabOneSpecificCollectionPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 25);
            featuredCoursesPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 26);
            feedbackFormFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 27);
            firstNameViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 28);
            foodAndRecipeSearchComposeViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 29);
            foodCaptureDisplayComposableViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 30);
            foodDataThanksConfirmingDialogViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 31);
            foodDataThanksFlaggingDialogViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 32);
            foodEditPreviewViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 33);
            foodImageCaptureComposableViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 34);
            foodImageGalleryFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 35);
            foodJournalPrintFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 36);
            gamificationInfoBottomSheetViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 37);
            evdaTecEmptyPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 38);
            lessonContentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 39);
            lessonOrCourseCompletePageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 40);
            meFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 41);
            mealPlannerFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 42);
            myAchievementsComposableViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 43);
            newFoodSearchLauncherViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 44);
            newMemberNameSuggestionFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 45);
            newPremiumInterceptFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 46);
            newsFeedEmbeddedFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 47);
            // Id 48 belongs to the notification centre entry. The id that follows, 49, goes to the
            // community notification settings entry.
            cyteRenViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 48);
            notificationSettingsViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 49);
            onboardingViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 50);
            oneCourseDisplayPageViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 51);
            passwordRecoveryComposeViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 52);
            passwordRecoveryFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 53);
            onboardingPasswordResetConfirmationViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 54);
            // This statement comes before id 55, which is harmless: the IndexedProvider
            // constructor only stores its arguments, so statement order creates or asks for
            // nothing. The wrapper from dagger.internal.c_2.a is what the field holds, not the raw
            // IndexedProvider.
            sharedScopedProvider = dagger.internal.c_2.a(new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 56));
            // Id 55 is assigned after 56. Each provider's id, not the statement order, decides
            // what it selects.
            passwordResetConfirmationViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 55);
            predictedGoalDateFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 57);
            premiumHomeFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 58);
            premiumInterceptComposeViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 59);
            premiumWelcomeViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 60);
            regionViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 61);
            remindersComposeFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 62);
            resetPasswordFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 63);
            savedCoursesViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 64);
            savedLessonsViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 65);
            savedMealEatTabFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 66);
            savedMealHostFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 67);
            servingSizeEditDialogViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 68);
            settingsFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 69);
            signInComposeViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 70);
            signInFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 71);
            smartAssistantViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 72);
            streakSettingsViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 73);
            termsAgreementFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 74);
            userProfileDisplayFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 75);
            solriLorViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 76);
            // The highest id is 77. The ids across this method run 0 to 77 with no gap and no
            // repeat, which gives 78 providers, one per field.
            weightFullHistoryFragmentViewModelProvider = new IndexedProvider(singletonComponent, activityRetainedComponent, viewModelComponent, 77);
        }

        /**
         * Forwards to the instance factory for the delete account use case. It adds nothing beyond
         * taking the component as an argument.
         */
        static DeleteAccountUseCase accessDeleteAccountUseCase(ViewModelComponentImpl component) {
            return component.deleteAccountUseCase();
        }

        /**
         * Each call builds a new helper from two values the singleton component supplies. The
         * first is the value bn.c_2.a derives from its applicationContextModule, and the second is
         * its lesson content save dependency.
         */
        private LessonContentSaveHelper lessonContentSaveHelper() {
            return new LessonContentSaveHelper(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)), SingletonComponentImpl.lessonContentSaveDependency(singletonComponent));
        }

        /**
         * Forwards to the reminder deletion factory on the given component.
         */
        static DeleteReminderUseCase accessDeleteReminderUseCase(ViewModelComponentImpl component) {
            return component.deleteReminderUseCase();
        }

        /**
         * Each call returns a new mapper, built only from the value bn.c_2.a derives from the
         * singleton component's applicationContextModule.
         */
        private MeFragmentStateMapper meFragmentStateMapper() {
            return new MeFragmentStateMapper(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        static ExerciseReadGFSpecificDateUseCaseImpl accessExerciseReadGFSpecificDateUseCase(ViewModelComponentImpl component) {
            return component.exerciseReadGFSpecificDateUseCase();
        }

        /**
         * Each call also builds its own gateway through mealPlanSavingUseCaseGateway(), so two use
         * cases never share a gateway instance.
         */
        private MealPlanSavingUseCase mealPlanSavingUseCase() {
            return new MealPlanSavingUseCase(mealPlanSavingUseCaseGateway());
        }

        static ExerciseSaveDayUseCaseImpl accessExerciseSaveDayUseCase(ViewModelComponentImpl component) {
            return component.exerciseSaveDayUseCase();
        }

        /**
         * A new gateway is made per call from the context-module value. Only mealPlanSavingUseCase
         * calls it here.
         */
        private MealPlanSavingUseCaseGateway mealPlanSavingUseCaseGateway() {
            return new MealPlanSavingUseCaseGateway(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        static ExerciseSetDefaultUseCaseImpl accessExerciseSetDefaultUseCase(ViewModelComponentImpl component) {
            return component.exerciseSetDefaultUseCase();
        }

        /**
         * Builds support.ContextHelper, the class in the support package, from the same
         * context-module value the other context-based factories use.
         */
        private support.ContextHelper contextHelper() {
            return new support.ContextHelper(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        static ExerciseStateMapper accessExerciseStateMapper(ViewModelComponentImpl component) {
            return component.exerciseStateMapper();
        }

        /**
         * Calls credentialsGateway() once per construction. The argument order is the
         * context-module value first, then the gateway.
         */
        private OnboardingPasswordRecoveryUseCase onboardingPasswordRecoveryUseCase() {
            return new OnboardingPasswordRecoveryUseCase(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)), credentialsGateway());
        }

        static FetchFoodSearchUseCase accessFetchFoodSearchUseCase(ViewModelComponentImpl component) {
            return component.fetchFoodSearchUseCase();
        }

        /**
         * Built from the same two inputs as the password recovery use case. It still makes its own
         * call to credentialsGateway() rather than reusing that use case's gateway value.
         */
        private OnboardingSignInUseCase onboardingSignInUseCase() {
            return new OnboardingSignInUseCase(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)), credentialsGateway());
        }

        static com.selrobex.android.ui.gamification.GamificationHelper accessGamificationHelper(ViewModelComponentImpl component) {
            return component.gamificationHelper();
        }

        /**
         * Each call returns a new builder, built from the context-module value alone.
         */
        private RecipeImageDataBuilder recipeImageDataBuilder() {
            return new RecipeImageDataBuilder(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        static GetEntriesFromCheckedStatesUseCaseImpl accessGetEntriesFromCheckedStatesUseCase(ViewModelComponentImpl component) {
            return component.getEntriesFromCheckedStatesUseCase();
        }

        /**
         * Combines the context-module value with the singleton component's food shown list
         * dependency, in that argument order.
         */
        private SmartAssistantGetFoodShownListUseCase smartAssistantGetFoodShownListUseCase() {
            return new SmartAssistantGetFoodShownListUseCase(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)), SingletonComponentImpl.foodShownListDependency(singletonComponent));
        }

        /**
         * Each call yields a new GoalProfileSaverImpl, because goalProfileSaver constructs one per
         * invocation. Its IterableHelper, though, comes from the singleton component's provider.
         */
        static GoalProfileSaverImpl accessGoalProfileSaver(ViewModelComponentImpl component) {
            return component.goalProfileSaver();
        }

        /**
         * Builds the terms agreement helper by its fully qualified name, with the context-module
         * value as its only argument.
         */
        private com.selrobex.android.ui.terms_agreement.TermsAgreementHelper termsAgreementHelper() {
            return new com.selrobex.android.ui.terms_agreement.TermsAgreementHelper(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        /**
         * Each call yields a new LessonContentSaveHelper, because the forwarded factory constructs
         * one on every invocation.
         */
        static LessonContentSaveHelper accessLessonContentSaveHelper(ViewModelComponentImpl component) {
            return component.lessonContentSaveHelper();
        }

        /**
         * A new gateway is made per call. updateReminderUseCase is its caller in this file.
         */
        private UpdateReminderGateway updateReminderGateway() {
            return new UpdateReminderGateway(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        /**
         * Each call yields a new MeFragmentStateMapper, because the forwarded factory constructs
         * one on every invocation.
         */
        static MeFragmentStateMapper accessMeFragmentStateMapper(ViewModelComponentImpl component) {
            return component.meFragmentStateMapper();
        }

        /**
         * Each call builds a fresh gateway through updateReminderGateway(), so two update use
         * cases never share one.
         */
        private UpdateReminderUseCase updateReminderUseCase() {
            return new UpdateReminderUseCase(updateReminderGateway());
        }

        /**
         * Each call yields a new use case wrapping a new gateway, because mealPlanSavingUseCase
         * builds both on every invocation.
         */
        static MealPlanSavingUseCase accessMealPlanSavingUseCase(ViewModelComponentImpl component) {
            return component.mealPlanSavingUseCase();
        }

        /**
         * Builds the voice input helper from the context-module value alone, like the other
         * single-argument factories.
         */
        private VoiceInputHelper voiceInputHelper() {
            return new VoiceInputHelper(bn.c_2.a(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        /**
         * Each call yields a new support.ContextHelper, because contextHelper constructs one on
         * every invocation.
         */
        static support.ContextHelper accessContextHelper(ViewModelComponentImpl component) {
            return component.contextHelper();
        }

        // Maps each view model class name to its provider.
        @Override
        public Map getViewModelMap() {
            // The expected size of 77 is only a sizing hint to Guava. It matches the 77 view model
            // providers (78 ids minus the shared id 56), so adding a view model without raising it
            // still works. Keys are fully qualified class names held as plain strings. Moving or
            // renaming a view model class therefore needs the matching string changed by hand, and
            // the compiler will not catch a stale one. Two classes named
            // PasswordResetConfirmationViewModel live in different packages, so only the package
            // part keeps their keys apart. They map to different providers, ids 54 and 55. Keys
            // also do not all share one package prefix: the premium intercept entry sits under
            // com.selrobex rather than com.selrobex.android.
            return ImmutableMap.builderWithExpectedSize(77)
                    .put("com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel", accountManagementFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel", allCollectionsPageViewModelProvider)
                    .put("com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel.TalvaNexMessageDetailWebViewViewModel",
                    appInboxMessageDetailWebViewViewModelProvider)
                    .put("com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel", appInboxViewModelProvider)
                    .put("com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel", appLanguageSelectorFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel", appsAndDevicesFragmentViewModelProvider)
                    .put("com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel", assistantSurveyViewModelProvider)
                    .put("com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel", bottomNavigationActivityViewModelProvider)
                    .put("com.selrobex.android.features.feature_calorie_target.CalorieTargetViewModel", calorieTargetViewModelProvider)
                    .put("com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel", cameraRollViewModelProvider)
                    .put("com.selrobex.android.features.feature_change_member_name.feature.change_name_confirmation.viewmodel.ObtaToConfirmationViewModel",
                    obtaToConfirmationViewModelProvider)
                    .put("com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel",
                    obtaToViewModelProvider).put("com.selrobex.android.features.feature_goal_checkin.CheckInViewModel", checkInViewModelProvider)
                    .put("com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel",
                    communicationAndPrivacyViewModelProvider)
                    .put("com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel",
                    communicationPreferencesViewModelProvider).put("com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel", contactUsEmbeddedViewModelProvider)
                    .put("com.selrobex.android.features.feature_contact_us.viewmodel.ContactUsFormFragmentViewModel", contactUsFormFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.create_account.viewmodel.CreateAccountFragmentViewModel", createAccountFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel", createRecipeFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.CustomEntryTagsEditFragmentViewModel", customEntryTagsEditFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel", customizeMealHeadingsViewModelProvider)
                    .put("com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel", dataConsentViewModelProvider)
                    .put("com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel", deleteAccountViewModelProvider)
                    .put("com.selrobex.android.features.feature_exercise.view_model.SyleNorViewModel", exerciseViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel", exploreMainPageViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel",
                    exploreTabOneSpecificCollectionPageViewModelProvider).put("com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel", featuredCoursesPageViewModelProvider)
                    .put("com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel", feedbackFormFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.first_name.viewmodel.FirstNameViewModel", firstNameViewModelProvider)
                    .put("com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel", foodAndRecipeSearchComposeViewModelProvider)
                    .put("com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel", foodCaptureDisplayComposableViewModelProvider)
                    .put("com.selrobex.android.ui.food_data_thanks_dialog.confirming.viewmodel.FoodDataThanksConfirmingDialogViewModel",
                    foodDataThanksConfirmingDialogViewModelProvider)
                    .put("com.selrobex.android.ui.food_data_thanks_dialog.flagging.viewmodel.FoodDataThanksFlaggingDialogViewModel",
                    foodDataThanksFlaggingDialogViewModelProvider).put("com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel", foodEditPreviewViewModelProvider)
                    .put("com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel", foodImageCaptureComposableViewModelProvider)
                    .put("com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel",
                    foodImageGalleryFragmentViewModelProvider).put("com.selrobex.android.viewmodel.FoodJournalPrintFragmentViewModel", foodJournalPrintFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel", gamificationInfoBottomSheetViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel", evdaTecEmptyPageViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel", lessonContentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel", lessonOrCourseCompletePageViewModelProvider)
                    .put("com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel", meFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel", mealPlannerFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel", myAchievementsComposableViewModelProvider)
                    .put("com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel", newFoodSearchLauncherViewModelProvider)
                    .put("com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel",
                    newMemberNameSuggestionFragmentViewModelProvider).put("com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel", newPremiumInterceptFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_community.viewmodel.NewsFeedEmbeddedFragmentViewModel",
                    newsFeedEmbeddedFragmentViewModelProvider)
                    .put("com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel",
                    cyteRenViewModelProvider)
                    .put("com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel", notificationSettingsViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.OnboardingViewModel", onboardingViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel", oneCourseDisplayPageViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel", passwordRecoveryComposeViewModelProvider)
                    .put("com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel", passwordRecoveryFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.PasswordResetConfirmationViewModel", onboardingPasswordResetConfirmationViewModelProvider)
                    .put("com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel",
                    passwordResetConfirmationViewModelProvider)
                    .put("com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel", predictedGoalDateFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel", premiumHomeFragmentViewModelProvider)
                    .put("com.selrobex.feature_premium_revamp.PremiumInterceptComposeViewModel", premiumInterceptComposeViewModelProvider)
                    .put("com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel", premiumWelcomeViewModelProvider)
                    .put("com.selrobex.android.features.feature_region.viewmodel.RegionViewModel", regionViewModelProvider)
                    .put("com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel", remindersComposeFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel", resetPasswordFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel", savedCoursesViewModelProvider)
                    .put("com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel", savedLessonsViewModelProvider)
                    .put("com.selrobex.android.ui.saved_meal_eat_tab.viewmodel.SavedMealEatTabFragmentViewModel", savedMealEatTabFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel", savedMealHostFragmentViewModelProvider)
                    .put("com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel", servingSizeEditDialogViewModelProvider)
                    .put("com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel", settingsFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_onboarding.SignInComposeViewModel", signInComposeViewModelProvider)
                    .put("com.selrobex.android.viewmodel.SignInFragmentViewModel", signInFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel", smartAssistantViewModelProvider)
                    .put("com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel", streakSettingsViewModelProvider)
                    .put("com.selrobex.android.ui.terms_agreement.TermsAgreementFragmentViewModel", termsAgreementFragmentViewModelProvider)
                    .put("com.selrobex.android.ui.user_profile.UserProfileDisplayFragmentViewModel", userProfileDisplayFragmentViewModelProvider)
                    .put("com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel", solriLorViewModelProvider)
                    .put("com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel",
                    weightFullHistoryFragmentViewModelProvider).a();
        }

        /**
         * Private, so only code inside AppActivityInjectors can create a component. The statement
         * order in the body matters, because initialize reads the fields set before it.
         */
        private ViewModelComponentImpl(SingletonComponentImpl singletonComponentArg, ActivityRetainedComponentImpl activityRetainedComponentArg, androidx.lifecycle.t0_2 stateHandleArg, um.c_2 lifecycle) {
            // Both component references must be stored before initialize runs. If the call came
            // first, every IndexedProvider would capture null for these components.
            singletonComponent = singletonComponentArg;
            activityRetainedComponent = activityRetainedComponentArg;
            stateHandle = stateHandleArg;
            // Runs last so that all 78 providers are built against the component references
            // already stored above. The state value and the lifecycle argument are passed through
            // unchanged.
            initialize(stateHandleArg, lifecycle);
        }

        // Provider that creates the dependency selected by its id.
        private static final class IndexedProvider implements kn.a_2 {
            /**
             * All providers from one ViewModelComponentImpl receive the same three component
             * references, so they share the singleton, retained and view model scopes rather than
             * holding copies.
             */
            private final SingletonComponentImpl singletonComponent;
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            /**
             * Points back to the component that created this provider, which initialize supplies
             * from the self-referencing viewModelComponent field.
             */
            private final ViewModelComponentImpl viewModelComponent;
            /**
             * Fixed per provider. initialize supplies values from 0 to 77, and only the provider
             * holding id 56 is wrapped and kept out of the view model map.
             */
            private final int id;

            /**
             * Only stores its four arguments. It checks neither the id range nor nulls, so a bad
             * value passes through creation unreported.
             */
            IndexedProvider(SingletonComponentImpl singletonComponentArg, ActivityRetainedComponentImpl activityRetainedComponentArg, ViewModelComponentImpl viewModelComponentArg, int idArg) {
                singletonComponent = singletonComponentArg;
                activityRetainedComponent = activityRetainedComponentArg;
                viewModelComponent = viewModelComponentArg;
                id = idArg;
            }
        }
    }
}
