/*
 * Wires a tree of injection components beneath a singleton component: an activity-retained level,
 * then activity, fragment and view-with-fragment levels, plus view and view-model components. Each
 * builder collects what its level needs, checks it with Dagger's Preconditions, and constructs the
 * matching implementation. Each implementation is handed references to its ancestors, so deeper
 * levels can read singleton bindings directly. The fragment component fills fields on particular
 * fragment and dialog types by calling static injector methods with values taken from
 * SingletonComponentImpl accessors and providers. Callers must set a builder's required input
 * before build: a missing input fails at build, and a null input fails at the setter.
 */
package com.selrobex.android;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.dialogs.ExistingUserDataOptInBottomSheetDialogFragment;
import com.selrobex.android.dialogs.ExistingUserDataOptInBottomSheetDialogFragmentInjector;
import com.selrobex.android.dialogs.PrivacySettingsBottomSheetsDialog;
import com.selrobex.android.dialogs.PrivacySettingsFieldInjector;
import com.selrobex.android.dialogs.VoiceToTextBottomSheetDialog;
import com.selrobex.android.dialogs.VoiceToTextBottomSheetDialogInjector;
import com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyDialogFragment;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragment;
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment;
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragment;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragmentInjector;
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlanDialogProvider;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsFragment;
import com.selrobex.android.newfoodsearch.NewFoodSearchComposableBottomSheetFragment;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment;
import com.selrobex.android.ui.fragments.DisplayProperty;
import com.selrobex.android.ui.fragments.FoodImageCaptureComposableFragment;
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment;
import com.selrobex.android.ui.fragments.ReminderOptInComposeFragment;
import com.selrobex.android.ui.fragments.SavedMealHostFragment;
import com.selrobex.android.ui.fragments.SavedMealHostFragmentInjector;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInfoBottomSheet;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInfoBottomSheetInjector;
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragment;
import dagger.hilt.android.ViewModelLifecycle;
import com.selrobex.android.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import com.selrobex.android.FragmentComponentBuilder;
import com.selrobex.android.ViewComponentBuilder;
import com.selrobex.android.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;

/**
 * Serves only as a container: every member is a private static nested class, and the abstract
 * modifier keeps the container itself from being instantiated.
 */
public abstract class ActivityInjectorModule {

    /**
     * Fragment-level component created by FragmentComponentBuilderImpl.build. It keeps its three
     * ancestor components so its injection helpers can reach singleton bindings and so it can pass
     * the full chain to view-with-fragment builders. Each public inject override either forwards
     * to a private members helper or, for types that take nothing from this component, leaves the
     * instance unchanged.
     */
    private static final class FragmentComponentImpl extends AppFragmentComponent {
        /**
         * Not final: unlike the ancestor references below, the constructor body does not assign
         * it, so it reads null unless it is set after construction.
         */
        private mn.a_2 fragmentScopedProvider;
        /**
         * Self reference handed to ViewWithFragmentComponentBuilderImpl, so views built under this
         * fragment see this component as their fragment-level parent.
         */
        private final FragmentComponentImpl fragmentComponent = this;
        /**
         * Source of every value injected below; each helper reads its bindings through static
         * SingletonComponentImpl accessors that take this instance as their argument.
         */
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Read by getHiltInternalFactoryFactory, so fragment view-model factories come from the
         * activity level instead of being built here.
         */
        private final ActivityComponentImpl activityComponent;

        /**
         * Applies the six shared DisplayProperty injections in the same order as the other screen
         * helpers, then also passes a core data store to ExerciseAddFragmentInjector. Both core
         * data store calls take their value from the same SingletonComponentImpl.coreDataStore
         * accessor. Returns the fragment it was given, unchanged in identity.
         */
        private ExerciseAddFragment injectExerciseAddFragmentMembers(ExerciseAddFragment fragment) {
            // Provider values come back untyped and are cast to the declared type; a provider
            // yielding another type would fail here with ClassCastException at injection time, not
            // when the component is built.
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            // The module dependency is not stored: every injection calls
            // di.DependencyModuleFactory.provide again, passing the module object the singleton
            // component holds.
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            ExerciseAddFragmentInjector.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            return fragment;
        }

        /**
         * Sets only the two server-save use cases on the consent sheet; it skips the
         * DisplayProperty group entirely, so none of those six values reach this type from here.
         */
        private ExistingUserDataOptInBottomSheetDialogFragment injectExistingUserDataOptInBottomSheetDialogFragmentMembers(ExistingUserDataOptInBottomSheetDialogFragment fragment) {
            ExistingUserDataOptInBottomSheetDialogFragmentInjector.injectSaveUserConsentToServer(fragment, SingletonComponentImpl.saveUserConsentToServer(singletonComponent));
            ExistingUserDataOptInBottomSheetDialogFragmentInjector.injectSaveUserMarketingAttributeTrackingToServer(fragment, SingletonComponentImpl.saveUserMarketingAttributeTrackingToServerUseCase(singletonComponent));
            return fragment;
        }

        /**
         * Only the AvoHelper value is injected; this page takes nothing else from this component.
         */
        private ExploreMainPageFragment injectExploreMainPageFragmentMembers(ExploreMainPageFragment fragment) {
            ExploreMainPageFragmentInjector.injectAvoHelper(fragment,
                    (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            return fragment;
        }

        /**
         * Mirrors the explore main page helper but goes through this page's own injector class, so
         * each page type keeps its own injection entry point.
         */
        private ExploreTabOneSpecificCollectionPageFragment injectExploreTabOneSpecificCollectionPageFragmentMembers(ExploreTabOneSpecificCollectionPageFragment fragment) {
            ExploreTabOneSpecificCollectionPageFragmentInjector.injectAvoHelper(fragment,
                    (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            return fragment;
        }

        /**
         * Runs the same six DisplayProperty injections as the other screen helpers and nothing
         * more. MyAchievements, NewPremiumIntercept, NewsFeed, OneCourseDisplayPage and
         * ReminderOptIn repeat this exact sequence in their own helpers, so a change to the shared
         * set has to be made in every copy, including the ExerciseAdd and SavedMealHost helpers.
         */
        private FoodImageCaptureComposableFragment injectFoodImageCaptureComposableFragmentMembers(FoodImageCaptureComposableFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        private MyAchievementsComposableFragment injectMyAchievementsComposableFragmentMembers(MyAchievementsComposableFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        private NewPremiumInterceptFragment injectNewPremiumInterceptFragmentMembers(NewPremiumInterceptFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        private NewsFeedFragment injectNewsFeedFragmentMembers(NewsFeedFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        private OneCourseDisplayPageFragment injectOneCourseDisplayPageFragmentMembers(OneCourseDisplayPageFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        /**
         * The dialog receives only the core data store, through PrivacySettingsFieldInjector
         * rather than DisplayProperty.
         */
        private PrivacySettingsBottomSheetsDialog injectPrivacySettingsBottomSheetsDialogMembers(PrivacySettingsBottomSheetsDialog dialog) {
            PrivacySettingsFieldInjector.injectCoreDataStore(dialog, SingletonComponentImpl.coreDataStore(singletonComponent));
            return dialog;
        }

        private ReminderOptInComposeFragment injectReminderOptInComposeFragmentMembers(ReminderOptInComposeFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            return fragment;
        }

        /**
         * Runs the shared six DisplayProperty injections first, then adds a meal-plan dialog
         * provider specific to this host.
         */
        private SavedMealHostFragment injectSavedMealHostFragmentMembers(SavedMealHostFragment fragment) {
            DisplayProperty.injectIterableHelper(fragment, (IterableHelper) SingletonComponentImpl.iterableHelperProvider(singletonComponent).get());
            DisplayProperty.injectCoreDataStore(fragment, SingletonComponentImpl.coreDataStore(singletonComponent));
            DisplayProperty.injectSingletonDependency(fragment, SingletonComponentImpl.singletonDependency(singletonComponent));
            DisplayProperty.injectModuleDependency(fragment, di.DependencyModuleFactory.provide(SingletonComponentImpl.dependencyModule(singletonComponent)));
            DisplayProperty.injectAvoHelper(fragment, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            DisplayProperty.injectIterableMsgRouter(fragment, (IterableMsgRouter) SingletonComponentImpl.iterableMsgRouterProvider(singletonComponent).get());
            // Constructs a new MealPlanDialogProvider on every call instead of reading a binding,
            // so two injected fragments never share one provider instance.
            SavedMealHostFragmentInjector.injectMealPlanDialogProvider(fragment, new MealPlanDialogProvider());
            return fragment;
        }

        /**
         * Injects only the AvoHelper value into the upsell sheet, through its own injector class.
         */
        private SmartAssistantUpsellInfoBottomSheet injectSmartAssistantUpsellInfoBottomSheetMembers(SmartAssistantUpsellInfoBottomSheet sheet) {
            SmartAssistantUpsellInfoBottomSheetInjector.injectAvoHelper(sheet, (AvoHelper) SingletonComponentImpl.avoHelperProvider(singletonComponent).get());
            return sheet;
        }

        /**
         * The helper comes from voiceInputHelper below, which builds it on demand at each
         * injection.
         */
        private VoiceToTextBottomSheetDialog injectVoiceToTextBottomSheetDialogMembers(VoiceToTextBottomSheetDialog dialog) {
            VoiceToTextBottomSheetDialogInjector.injectVoiceInputHelper(dialog, voiceInputHelper());
            return dialog;
        }

        /**
         * Builds a fresh VoiceInputHelper on each call and caches nothing, so every dialog
         * injection gets its own helper.
         */
        private VoiceInputHelper voiceInputHelper() {
            // The context comes from the application context module held by the singleton
            // component, so the helper is given no reference to the fragment or activity here.
            return new VoiceInputHelper(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonComponentImpl.applicationContextModule(singletonComponent)));
        }

        /**
         * The public overrides are the entry points callers use; the private members helpers above
         * hold the per-type injection steps.
         */
        @Override
        public void injectFoodImageCaptureComposableFragment(FoodImageCaptureComposableFragment fragment) {
            injectFoodImageCaptureComposableFragmentMembers(fragment);
        }

        @Override
        public void injectPrivacySettingsBottomSheetsDialog(PrivacySettingsBottomSheetsDialog dialog) {
            injectPrivacySettingsBottomSheetsDialogMembers(dialog);
        }

        /**
         * This type takes nothing from this component, so the override leaves it unchanged; the
         * same holds for every other empty inject override below.
         */
        @Override
        public void injectNotificationCentreBottomSheetFragment(NotificationCentreBottomSheetFragment fragment) {}

        @Override
        public void injectExerciseAddFragment(ExerciseAddFragment fragment) {
            injectExerciseAddFragmentMembers(fragment);
        }

        @Override
        public void injectOneCourseDisplayPageFragment(OneCourseDisplayPageFragment fragment) {
            injectOneCourseDisplayPageFragmentMembers(fragment);
        }

        @Override
        public void injectFeaturedCoursesPageFragment(FeaturedCoursesPageFragment fragment) {}

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates upward instead of building a factory at fragment level, so a fragment and
            // its host activity draw default view-model factories from the same activity
            // component.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectFoodDataThanksConfirmingDialog(FoodDataThanksConfirmingDialog dialog) {}

        @Override
        public void injectComposeSettingFragment(ComposeSettingFragment fragment) {
            injectComposeSettingFragmentMembers(fragment);
        }

        @Override
        public void injectSavedCoursesFragment(SavedCoursesFragment fragment) {}

        @Override
        public void injectSavedMealHostFragment(SavedMealHostFragment fragment) {
            injectSavedMealHostFragmentMembers(fragment);
        }

        @Override
        public void injectMyAchievementsComposableFragment(MyAchievementsComposableFragment fragment) {
            injectMyAchievementsComposableFragmentMembers(fragment);
        }

        @Override
        public void injectAppInboxFragment(AppInboxFragment fragment) {
            injectAppInboxFragmentMembers(fragment);
        }

        @Override
        public void injectAbstractRegistrationFragment(AbstractRegistrationFragment fragment) {
            injectAbstractRegistrationFragmentMembers(fragment);
        }

        @Override
        public void injectExistingUserDataOptInBottomSheetDialogFragment(ExistingUserDataOptInBottomSheetDialogFragment fragment) {
            injectExistingUserDataOptInBottomSheetDialogFragmentMembers(fragment);
        }

        @Override
        public void injectVoiceToTextBottomSheetDialog(VoiceToTextBottomSheetDialog dialog) {
            injectVoiceToTextBottomSheetDialogMembers(dialog);
        }

        @Override
        public void injectNewsFeedFragment(NewsFeedFragment fragment) {
            injectNewsFeedFragmentMembers(fragment);
        }

        @Override
        public void injectNewPremiumInterceptFragment(NewPremiumInterceptFragment fragment) {
            injectNewPremiumInterceptFragmentMembers(fragment);
        }

        @Override
        public void injectSmartAssistantUpsellInfoBottomSheet(SmartAssistantUpsellInfoBottomSheet sheet) {
            injectSmartAssistantUpsellInfoBottomSheetMembers(sheet);
        }

        @Override
        public void injectAssistantSurveyDialogFragment(AssistantSurveyDialogFragment fragment) {}

        /**
         * Each call returns a new builder; the caller must set a view on it before build.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes the whole ancestor chain plus this fragment component, so view-with-fragment
            // components can reach bindings at any level.
            return new ViewWithFragmentComponentBuilderImpl(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent);
        }

        @Override
        public void injectContactUsFormFragment(ContactUsFormFragment fragment) {
            injectContactUsFormFragmentMembers(fragment);
        }

        @Override
        public void injectNewFoodSearchComposableBottomSheetFragment(NewFoodSearchComposableBottomSheetFragment fragment) {}

        @Override
        public void injectGamificationInfoBottomSheet(GamificationInfoBottomSheet sheet) {}

        @Override
        public void injectReminderOptInComposeFragment(ReminderOptInComposeFragment fragment) {
            injectReminderOptInComposeFragmentMembers(fragment);
        }

        @Override
        public void injectSavedLessonsFragment(SavedLessonsFragment fragment) {}

        @Override
        public void injectAbstractFragment(AbstractFragment fragment) {
            injectAbstractFragmentMembers(fragment);
        }

        @Override
        public void injectExploreMainPageFragment(ExploreMainPageFragment fragment) {
            injectExploreMainPageFragmentMembers(fragment);
        }

        @Override
        public void injectExploreTabOneSpecificCollectionPageFragment(ExploreTabOneSpecificCollectionPageFragment fragment) {
            injectExploreTabOneSpecificCollectionPageFragmentMembers(fragment);
        }

        @Override
        public void injectFoodDataThanksFlaggingDialog(FoodDataThanksFlaggingDialog dialog) {}

        @Override
        public void injectAllCollectionsPageFragment(AllCollectionsPageFragment fragment) {
            injectAllCollectionsPageFragmentMembers(fragment);
        }

        @Override
        public void injectComposeStreakSettingsFragment(ComposeStreakSettingsFragment fragment) {
            injectComposeStreakSettingsFragmentMembers(fragment);
        }

        /**
         * Private, so only code nested in ActivityInjectorModule can create fragment components;
         * FragmentComponentBuilderImpl.build calls it only after checking that a fragment was
         * supplied.
         */
        private FragmentComponentImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent, Fragment fragment) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            // Runs after the ancestor fields are assigned, so initialize can already read them;
            // moving this call above the assignments would expose null ancestors to it.
            initialize(fragment);
        }

        // Provides the fragment-scoped binding selected by id; only id 0 is known.
        private static final class SwitchingProvider implements mn.a_2 {
            private final SingletonComponentImpl singletonComponent;
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final ActivityComponentImpl activityComponent;
            private final FragmentComponentImpl fragmentComponent;
            /**
             * Selects which binding get returns; see the check in get.
             */
            private final int id;

            /**
             * Captures the component chain and a binding id; the provider does no work until get
             * is called.
             */
            SwitchingProvider(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent, int id) {
                this.singletonComponent = singletonComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.activityComponent = activityComponent;
                this.fragmentComponent = fragmentComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // Any id other than 0 ends in AssertionError: for id 3, get throws
                // AssertionError(3), which carries the bad id in its message.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // Returns a new anonymous Object on each call, so two get calls with id 0 never
                // return the same instance.
                return new Object() {};
            }
        }
    }

    /**
     * View-level component for views inside a fragment, built by
     * ViewWithFragmentComponentBuilderImpl; it stores the four ancestor components it is given.
     */
    private static final class ViewWithFragmentComponentImpl extends AppViewWithFragmentComponent {
        private final ViewWithFragmentComponentImpl viewWithFragmentComponent = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;

        /**
         * The builder has already checked that view is non-null before this runs.
         */
        private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent, View view) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }
    }

    /**
     * Builds view-model components under the activity-retained level; it takes no activity
     * component, so nothing activity-scoped is handed to view models from here.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        /**
         * Both this and viewModelLifecycle start null and must be set before build.
         */
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        @Override
        public AppViewModelComponent build() {
            // The checks run in this order and throw IllegalStateException: with neither input
            // set, the failure names SavedStateHandle; with only the handle set, it names
            // ViewModelLifecycle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // Each build constructs a new component; the builder keeps its inputs, so building
            // twice yields two components sharing the same handle and lifecycle.
            return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
        }

        /**
         * Rejects null at once through checkNotNull, so a null handle fails here rather than at
         * build; a second call replaces the stored handle. Returns this to allow chaining.
         */
        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        /**
         * Same null and replacement rules as savedStateHandle.
         */
        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle lifecycle) {
            viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        /**
         * Takes only the two ancestor components; the per-view-model inputs arrive later through
         * the setters.
         */
        private ViewModelComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }
    }

    /**
     * Builds components for views attached directly to an activity, with no fragment level in
     * their chain.
     */
    private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
        private View view;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Each build creates a new ViewComponentImpl; since the builder keeps its view, building
         * twice yields two components for the same view.
         */
        @Override
        public AppViewComponent build() {
            // Throws IllegalStateException when view was never set.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, view);
        }

        /**
         * A null view throws NullPointerException here; calling again overwrites the earlier view.
         */
        @Override
        public ViewComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Like ViewComponentBuilderImpl, but it also carries a fragment component, so the built
     * component sits under that fragment rather than directly under the activity.
     */
    private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
        private View view;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;

        @Override
        public AppViewWithFragmentComponent build() {
            // Fails with IllegalStateException if view was not set, before any component is
            // constructed.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, view);
        }

        @Override
        public ViewWithFragmentComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewWithFragmentComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }
    }

    /**
     * Creates fragment components under a given activity component; the fragment must be supplied
     * before build.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private Fragment fragment;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        @Override
        public AppFragmentComponent build() {
            // Without a fragment the build fails here, before the FragmentComponentImpl
            // constructor and its initialize step run.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
        }

        /**
         * Null is rejected immediately with NullPointerException; returns this for chaining.
         */
        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        private FragmentComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Creates activity components; it requires the activity and passes it to ActivityComponentImpl
     * along with both ancestors.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private Activity activity;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public AppActivityComponent build() {
            // A builder on which activity was never called fails here with IllegalStateException.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, activity);
        }

        private ActivityComponentBuilderImpl(SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }
    }

    /**
     * The only builder here with no required input: the activity-retained level needs nothing
     * beyond the singleton component.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final SingletonComponentImpl singletonComponent;

        @Override
        public AppActivityRetainedComponent build() {
            // Every call returns a new ActivityRetainedComponentImpl; an earlier one is never
            // reused.
            return new ActivityRetainedComponentImpl(singletonComponent);
        }

        private ActivityRetainedComponentBuilderImpl(SingletonComponentImpl singletonComponent) {
            this.singletonComponent = singletonComponent;
        }
    }
}
