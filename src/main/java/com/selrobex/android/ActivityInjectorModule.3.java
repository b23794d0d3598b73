/*
 * Builds and connects the app's objects through three nested component classes that hand
 * references down a chain. AppComponentImpl holds ten module objects and a set of provider fields.
 * Its getters either read those providers or construct new objects, and SingletonSwitchingProvider
 * picks which app-wide object to construct from an integer id. ActivityRetainedComponentImpl keeps
 * the app component and passes it to each activity builder it creates. ViewModelComponentImpl
 * holds both parent components plus a SavedStateHandle, and builds gateways and use cases on
 * demand from values it reads out of the app component. A provider field that is still null when a
 * getter, injector or switching case calls get() on it throws a NullPointerException, so those
 * fields must be assigned first.
 */
package com.selrobex.android;

import androidx.lifecycle.SavedStateHandle;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableJwtProvider;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.IntResourceConfig;
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelperFactory;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelperInjector;
import com.selrobex.android.cores.core_common_utils.utils.WaterDataSource;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.cores.core_common_utils.utils.TextCache;
import com.selrobex.android.cores.core_common_utils.utils.InboxHelperBinder;
import com.selrobex.android.cores.core_common_utils.utils.MessagingBridge;
import com.selrobex.android.cores.core_common_utils.utils.PlacementIds;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.TrialStatus;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxHelperFactory;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperFactory;
import com.selrobex.android.cores.core_network.api.CredentialsApi;
import com.selrobex.android.features.feature_calorie_target.AppCalorieTargetDataSource;
import com.selrobex.android.features.feature_calorie_target.analytics.AvoCalorieTargetAnalytics;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountGateway;
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountUseCase;
import com.selrobex.android.features.feature_exercise.gateway.ExerciseReadGFSpecificDateGateway;
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSaveDayGateway;
import com.selrobex.android.features.feature_exercise.gateway.ExerciseSetDefaultGateway;
import com.selrobex.android.features.feature_exercise.mapper.ExerciseStateMapper;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseReadGFSpecificDateUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSaveDayUseCaseImpl;
import com.selrobex.android.features.feature_exercise.usecase.ExerciseSetDefaultUseCaseImpl;
import com.selrobex.android.features.feature_goal_checkin.AppCheckInDataSource;
import com.selrobex.android.features.feature_goal_checkin.analytics.AvoCheckInAnalytics;
import com.selrobex.android.features.feature_meal_plan.viewmodel.GetEntriesFromCheckedStatesGateway;
import com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameSignInUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.CredentialsGateway;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingPasswordRecoveryUseCase;
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInUseCase;
import com.selrobex.android.features.feature_reminders.AddNewReminderGateway;
import com.selrobex.android.features.feature_reminders.AddNewReminderUseCase;
import com.selrobex.android.features.feature_reminders.DeleteReminderUseCase;
import com.selrobex.android.features.feature_reminders.UpdateReminderUseCase;
import com.selrobex.android.gateway.CredentialsOnboardGatewayImpl;
import com.selrobex.android.gateway.FetchFoodSearchGateway;
import com.selrobex.android.gateway.SocialAccountGateway;
import com.selrobex.android.gateway.account.CredentialsLogoutGateway;
import com.selrobex.android.streak.UserSettingsStreakGoalStore;
import com.selrobex.android.ui.goal_profile.save.AppGoalProfileSaveGateway;
import com.selrobex.android.ui.rating_survey.domain.RatingSurveySubmitter;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCaseImpl;
import com.selrobex.android.ui.sfs_trial.usecase.TrialQuotaUseCaseImpl;
import com.selrobex.android.ui.widget.WidgetUpdater;
import com.selrobex.android.usecase.FetchFoodSearchUseCase;
import com.selrobex.android.usecase.LinkWithSocialAccount;
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import com.selrobex.android.usecase.ShouldShowFitbitResyncDialogUseCaseImpl;
import com.selrobex.android.usecase.SmartAssistantGetFoodShownListUseCase;
import com.selrobex.feature_premium_revamp.usecase.SaveSubscriptionPurchaseUseCase;
import com.selrobex.feature_premium_revamp.usecase.SubscriptionPromoDisplayResolverUseCase;
import com.google.common.collect.ImmutableSet;
import java.util.Set;

/**
 * Declared abstract, so it cannot be instantiated; it only groups the three private static nested
 * component classes that make up the graph.
 */
public abstract class ActivityInjectorModule {

    /**
     * Root of the graph: the other components and the switching providers receive this instance
     * and read its modules and providers. Module fields are final and set once by the constructor.
     * Provider fields are mutable and are read by the getters, by the injection helpers and by
     * SingletonSwitchingProvider.
     */
    private static final class AppComponentImpl
            extends BaseModel {

        /**
         * Field initializers run before the constructor body, so this self-reference is already
         * non-null when initialize is called and when t() hands it to a new
         * ServiceComponentBuilder.
         */
        private final AppComponentImpl appComponentImpl = this;

        /**
         * The module objects are final and assigned before initialize runs. The helpers pass them
         * to static provider functions on each call, and this class keeps no result of those
         * calls.
         */
        private final di.AppModule appModule;

        private final di.LoaderModule loaderModule;

        private final di.LeanplumModule leanplumModule;

        /**
         * Most constructors built here take the value dn.c_2.a derives from this module as their
         * first argument. No copy is stored, so every factory call derives it again.
         */
        private final dn.a_2 appContextModule;

        private final di.FeatureModule featureModule;

        private final di.ApiHostModule apiHostModule;

        private final analytics.AnalyticsModule analyticsModule;

        private final analytics.AnalyticsConfigModule analyticsConfigModule;

        private final analytics.AnalyticsDeps analyticsDeps;

        private final consent.ConsentModule consentModule;

        /**
         * None of the provider fields is final, and none has a value at construction. Each one
         * must be assigned before any getter, injector or switch case calls get() on it, or that
         * call throws NullPointerException.
         */
        private mn.a_2 scopedProvider3;

        private mn.a_2 scopedProvider4;

        private mn.a_2 intResourceConfigProvider;

        private mn.a_2 iterablePopUpMsgHelperProvider;

        private mn.a_2 iterableInboxMsgHelperProvider;

        private mn.a_2 placementIdsProvider;

        private mn.a_2 messagingBridgeProvider;

        private mn.a_2 textCacheProvider;

        /**
         * analyticsTracker() casts this provider's object to AnalyticsTracker, and
         * ViewModelComponentImpl casts it to IterableHelper through getIterableHelperProvider. The
         * one object must therefore implement both types, or one of the casts throws
         * ClassCastException.
         */
        private mn.a_2 iterableHelperProvider;

        private mn.a_2 avoHelperProvider;
        
        private mn.a_2 scopedProvider1;

        /**
         * featureFlags() and featureFlagsReader() both read this provider, each with its own cast,
         * so the object it yields must be both a core.FeatureFlags and a core.FeatureFlagsReader.
         */
        private mn.a_2 featureFlagsProvider;

        private mn.a_2 scopedProvider2;

        private mn.a_2 syncRepositoryProvider;

        private mn.a_2 syncSchedulerProvider;
        
        private mn.a_2 remoteConfigProvider;

        /**
         * Fills an IterableHelper that has already been created by calling static
         * IterableHelperInjector setters, then returns that same instance, which lets switch case
         * 0 create and inject in a single expression. Six of the values come from provider fields,
         * so resolving this helper resolves those six providers first, and each of them must
         * already be assigned.
         */
        private IterableHelper injectIterableHelper(IterableHelper instance) {
            IterableHelperInjector.injectSyncer(instance, di.AppModuleProviders.provideSyncer(appModule));
            IterableHelperInjector.injectLoader(instance, di.LoaderModuleProviders.provideLoader(loaderModule));
            IterableHelperInjector.injectProvider(instance, di.LeanplumProviders.provideProvider(leanplumModule));
            IterableHelperInjector.injectDefaults(instance, dataStoreManager());
            // Each cast assumes its provider yields exactly this type. A provider wired to a
            // different object fails here with ClassCastException only when the helper is
            // injected, not when the component is built.
            IterableHelperInjector.injectAdapter(instance, (IntResourceConfig) intResourceConfigProvider.get());
            IterableHelperInjector.injectContext(instance, dn.c_2.a(appContextModule));
            IterableHelperInjector.injectPopUpHelper(instance, (IterablePopUpMsgHelper) iterablePopUpMsgHelperProvider.get());
            IterableHelperInjector.injectInboxHelper(instance, (IterableInboxMsgHelper) iterableInboxMsgHelperProvider.get());
            IterableHelperInjector.injectInboxFactory(instance, (MessagingBridge) messagingBridgeProvider.get());
            IterableHelperInjector.injectConfig(instance, (PlacementIds) placementIdsProvider.get());
            IterableHelperInjector.injectTracker(instance, (TextCache) textCacheProvider.get());
            return instance;
        }

        /**
         * Builds a new gateway on every call. Only the AvoHelper comes from a provider field; the
         * other arguments come from helper methods and the appContextModule value.
         */
        private SavedMealSaveGateway createSavedMealSaveGateway() {
            return new SavedMealSaveGateway(dn.c_2.a(appContextModule), streakHelper(), (AvoHelper) avoHelperProvider.get(), dataStoreManager());
        }

        /**
         * Hands out the provider itself rather than its object, so the caller decides when get()
         * runs; ViewModelComponentImpl.createDeleteAccountUseCase uses it that way.
         */
        static mn.a_2 getIterableHelperProvider(AppComponentImpl component) {
            return component.iterableHelperProvider;
        }

        /**
         * Static form of the private factory that takes the component explicitly; every call
         * builds a new use case.
         */
        static OnboardingMemberNameSuggestionUseCase getOnboardingMemberNameSuggestionUseCase(AppComponentImpl component) {
            return component.createOnboardingMemberNameSuggestionUseCase();
        }

        /**
         * Needs only the appContextModule value; a separate gateway is created on each call.
         */
        private CredentialsLogoutGateway createCredentialsLogoutGateway() {
            return new CredentialsLogoutGateway(dn.c_2.a(appContextModule));
        }

        /**
         * Binds the result of dataStoreManager() into the inbox helper and returns the same
         * instance, following the create-then-inject pattern that switch case 3 depends on.
         */
        private IterableInboxMsgHelper injectIterableInboxMsgHelper(IterableInboxMsgHelper instance) {
            InboxHelperBinder.assignHelperTarget(instance, dataStoreManager());
            return instance;
        }

        /**
         * Each call also creates its own SavedMealSaveGateway, so no two use cases built here
         * share a gateway.
         */
        private SavedMealSaveUseCaseImpl createSavedMealSaveUseCaseImpl() {
            return new SavedMealSaveUseCaseImpl(createSavedMealSaveGateway());
        }

        /**
         * Lets SingletonSwitchingProvider case 6 reach the final module field, which it asks for
         * the fetcher passed to IterableJwtProvider.
         */
        static di.FeatureModule getFeatureModule(AppComponentImpl component) {
            return component.featureModule;
        }

        static ProcessCameraImageUseCase getProcessCameraImageUseCase(AppComponentImpl component) {
            return component.createProcessCameraImageUseCase();
        }

        /**
         * Combines the appContextModule value with the data store; a separate gateway is built on
         * each call.
         */
        private CredentialsOnboardGatewayImpl createCredentialsOnboardGatewayImpl() {
            return new CredentialsOnboardGatewayImpl(dn.c_2.a(appContextModule), dataStoreManager());
        }

        private LinkWithSocialAccount createLinkWithSocialAccount() {
            return new LinkWithSocialAccount(linkWithSocialAccountGateway());
        }

        /**
         * Asks the consent module for its consents on each call, alongside the appContextModule
         * value and the data store, so every gateway receives whatever the module returns at that
         * moment.
         */
        private SocialAccountGateway createSocialAccountGateway() {
            return new SocialAccountGateway(dn.c_2.a(appContextModule), dataStoreManager(), consent.ConsentModuleProviders.provideConsents(consentModule));
        }

        /**
         * Not cached: each call delegates to createUserConsents.
         */
        @Override
        public core.UserConsents userConsents() {
            return createUserConsents();
        }

        @Override
        public CoreDataStore coreDataStore() {
            return dataStoreManager();
        }

        @Override
        public WaterDataSource waterDataSource() {
            return createWaterDataSource();
        }

        /**
         * Reads the same provider that backs IterableHelper, cast to AnalyticsTracker; the object
         * must implement both types.
         */
        @Override
        public AnalyticsTracker analyticsTracker() {
            return (AnalyticsTracker) iterableHelperProvider.get();
        }

        @Override
        public config.RemoteConfig remoteConfig() {
            return (config.RemoteConfig) remoteConfigProvider.get();
        }

        /**
         * Uses the same provider as featureFlagsReader(), so both getters return the object from
         * one get() path under two interface types.
         */
        @Override
        public core.FeatureFlags featureFlags() {
            return (core.FeatureFlags) featureFlagsProvider.get();
        }

        /**
         * Always returns Guava's empty ImmutableSet. Callers iterate over no elements, and any
         * attempt to add to it throws UnsupportedOperationException.
         */
        @Override
        public Set g() {
            return ImmutableSet.of();
        }

        @Override
        public core.FeatureFlagsReader featureFlagsReader() {
            return (core.FeatureFlagsReader) featureFlagsProvider.get();
        }

        /**
         * Not cached: each call wraps a new settings provider in a new interactor.
         * ViewModelComponentImpl.createSettingsUseCase calls this, so each SettingsUseCase it
         * builds gets its own interactor.
         */
        @Override
        public settings.SettingsInteractor settingsInteractor() {
            return new settings.SettingsInteractor(createSettingsProvider());
        }

        @Override
        public com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost apiHost() {
            return di.ApiHostModuleProviders.provideApiHost(apiHostModule);
        }

        /**
         * Needs no dependencies; a separate utility object is returned on each call.
         */
        @Override
        public reporting.AnalyticsUtils analyticsUtils() {
            return new com.selrobex.android.util.AnalyticsUtilsImpl();
        }

        @Override
        public core.MarketingTrackingSaver marketingTrackingSaver() {
            return createSaveMarketingAttributeTracking();
        }

        @Override
        public sync.SyncRepository syncRepository() {
            return (sync.SyncRepository) syncRepositoryProvider.get();
        }

        @Override
        public AvoHelper avoHelper() {
            return (AvoHelper) avoHelperProvider.get();
        }

        @Override
        public TrialStatus trialStatus() {
            return foodLogHelper();
        }

        @Override
        public core.ConsentSaver consentSaver() {
            return createSaveUserConsentToServer();
        }

        /**
         * Injects fields into the application object in place by delegating to
         * injectCounterApplication; it returns nothing.
         */
        @Override
        public void injectApplication(CounterApplication application) {
            injectCounterApplication(application);
        }

        @Override
        public sync.SyncScheduler syncScheduler() {
            return (sync.SyncScheduler) syncSchedulerProvider.get();
        }

        @Override
        public core.SubscriptionClient subscriptionClient() {
            return createUserSettingsJson();
        }

        /**
         * Each call returns a new ServiceComponentBuilder bound to this component through the
         * self-reference field.
         */
        @Override
        public an.b_2 t() {
            return new ServiceComponentBuilder(appComponentImpl);
        }

        /**
         * Private, so only code inside ActivityInjectorModule can construct this component. All
         * ten modules are stored before initialize is called with the same arguments, so anything
         * initialize triggers that reads these fields finds them already assigned.
         */
        private AppComponentImpl(dn.a_2 appContextModuleParam, consent.ConsentModule consentModuleParam, di.ApiHostModule apiHostModuleParam, di.FeatureModule featureModuleParam, di.LoaderModule loaderModuleParam, di.AppModule appModuleParam, di.LeanplumModule leanplumModuleParam, analytics.AnalyticsDeps analyticsDepsParam, analytics.AnalyticsModule analyticsModuleParam, analytics.AnalyticsConfigModule analyticsConfigModuleParam) {
            this.appModule = appModuleParam;
            this.loaderModule = loaderModuleParam;
            this.leanplumModule = leanplumModuleParam;
            this.appContextModule = appContextModuleParam;
            this.featureModule = featureModuleParam;
            this.apiHostModule = apiHostModuleParam;
            this.analyticsModule = analyticsModuleParam;
            this.analyticsConfigModule = analyticsConfigModuleParam;
            this.analyticsDeps = analyticsDepsParam;
            this.consentModule = consentModuleParam;
            initialize(appContextModuleParam, consentModuleParam, apiHostModuleParam, featureModuleParam, loaderModuleParam, appModuleParam, leanplumModuleParam, analyticsDepsParam, analyticsModuleParam, analyticsConfigModuleParam);

        }


        /**
         * Creates the singleton-scoped binding selected by {@code id}.
         */
        private static final class SingletonSwitchingProvider implements mn.a_2 {
            /**
             * One class serves every app-wide binding: each instance pairs the component with an
             * id, and get() branches on that id. get() keeps no result, so each call constructs a
             * new object; any single-instance behaviour has to come from whatever holds the
             * provider.
             */
            private final AppComponentImpl appComponentImpl;
            private final int id;

            SingletonSwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Valid ids run from 0 to 18. Any other id reaches the default branch, so a wrong
                // id fails only when get() is first called, not when the provider is created.
                switch (id) {
                    case 0:
                        // IterableHelperFactory creates the helper, then injectIterableHelper
                        // fills it. That injection calls get() on six provider fields, so
                        // resolving id 0 resolves those six first.
                        return AppComponentImpl.accessInjectIterableHelper(appComponentImpl, IterableHelperFactory.createIterableHelper());
                    case 1:
                        return new IntResourceConfig(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 2:
                        return new IterablePopUpMsgHelper(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 3:
                        // Follows the create-then-inject pattern of case 0: the factory takes the
                        // appContextModule value, and injectIterableInboxMsgHelper then binds the
                        // data store.
                        return AppComponentImpl.accessInjectIterableInboxMsgHelper(appComponentImpl, IterableInboxHelperFactory.createInboxHelper(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl))));
                    case 4:
                        // Reads the placement-ids provider inside get(). If that field is still
                        // null, resolving id 4 throws NullPointerException, so the provider must
                        // be assigned first.
                        return new MessagingBridge((PlacementIds) AppComponentImpl.getPlacementIdsProvider(appComponentImpl).get());
                    case 5:
                        return new PlacementIds(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 6:
                        // Fetches the fetcher from the feature module each time this case runs;
                        // nothing here holds on to it.
                        return new IterableJwtProvider(di.FeatureModuleProviders.provideFetcher(AppComponentImpl.getFeatureModule(appComponentImpl)));
                    case 7:
                        // Another create-then-inject case: AvoHelperFactory builds the object, and
                        // accessInjectAvoHelperImpl completes it before it is returned.
                        return AppComponentImpl.accessInjectAvoHelperImpl(appComponentImpl, AvoHelperFactory.createAvoHelper(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl))));
                    case 8:
                        // Like cases 4 and 10, this case reads another provider inside get(), so
                        // the SfsTrialUseCase.Factory provider must be assigned beforehand. The
                        // cast fails if that provider yields a different type.
                        return new TrialQuotaUseCaseImpl(
                                AppComponentImpl.getTrialQuotaGateway(appComponentImpl),
                                AppComponentImpl.getTrialQuotaLocalStore(appComponentImpl),
                                (com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase.Factory) AppComponentImpl.getSfsTrialFactoryProvider(appComponentImpl).get()
                        );
                    case 9:
                        // Delegates entirely to FeatureCoreModule.provide() and uses no component
                        // state.
                        return featurecore.FeatureCoreModule.provide();
                    case 10:
                        // Combines the data store, the AvoHelper provider's object and the
                        // appContextModule value, so resolving id 10 also runs get() on the
                        // AvoHelper provider.
                        return new StreakHelper(AppComponentImpl.getDataStoreManager(appComponentImpl), (AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponentImpl).get(), dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 11:
                        return new WidgetUpdater(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 12:
                        // Gets the appContextModule value and the data store through the
                        // component's static accessors.
                        return new UserSettingsStreakGoalStore(
                                dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)),
                                AppComponentImpl.getDataStoreManager(appComponentImpl));
                    case 13:
                        // Wraps the gateway returned by getShouldShowFitbitResyncGateway.
                        return new ShouldShowFitbitResyncDialogUseCaseImpl(AppComponentImpl.getShouldShowFitbitResyncGateway(appComponentImpl));
                    case 14:
                        // Takes no arguments and depends on no component state.
                        return new IterableMsgRouter();
                        case 15:
                            // Needs only the appContextModule value.
                            return new connectivity.NetworkStatusMonitor(
                                    dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 16:
                        // Pairs the appContextModule value with the purchase gateway returned by
                        // the component accessor.
                        return new SaveSubscriptionPurchaseUseCase(
                                dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)),
                                AppComponentImpl.getSaveSubscriptionPurchaseGateway(appComponentImpl));
                    case 17:
                        return new SubscriptionPromoDisplayResolverUseCase(
                                AppComponentImpl.getDataStoreManager(appComponentImpl),
                                dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
                    case 18:
                        // Besides the appContextModule value and the survey use case, this case
                        // also takes RatingSurveyScopeProvider.scope(), read each time the case
                        // runs.
                        return new RatingSurveySubmitter(
                                dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)),
                                AppComponentImpl.getSubmitSuperhumanSurveyUseCase(appComponentImpl),
                                com.selrobex.android.ui.rating_survey.domain.RatingSurveyScopeProvider.scope());
                    default:
                        // Reports the bad id as the AssertionError's detail message.
                        throw new AssertionError(id);
                }
            }
        }
    }


    /**
     * Child of the app component. It keeps the parent reference, creates activity-level builders
     * from it, and exposes one binding through a single switching provider.
     */
    private static final class ActivityRetainedComponentImpl
            extends BaseComponent {

        private final AppComponentImpl appComponentImpl;

        /**
         * Set by a field initializer before the constructor body runs, so it is non-null when
         * initialize passes it to the switching provider.
         */
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

        private mn.a_2 provider;

        /**
         * Must run after appComponentImpl is set, because the switching provider captures that
         * reference; the constructor calls it in that order. The provider is passed through
         * dagger.internal.a_2.a before it is stored.
         */
        private void initialize() {
            provider = dagger.internal.a_2.a(new ActivityRetainedSwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
        }

        /**
         * Each call returns a new ActivityComponentBuilder that carries both this component and
         * its parent.
         */
        @Override
        public an.a_2 a() {
            return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
        }

        /**
         * Reads the single binding with id 0 and casts it, which assumes cn.c_2.a() yields a
         * wm.a_2.
         */
        @Override
        public wm.a_2 b() {
            return (wm.a_2) provider.get();
        }

        /**
         * Assigns the parent first and only then calls initialize, which depends on that field.
         */
        private ActivityRetainedComponentImpl(AppComponentImpl appComponentImplParam) {
            this.appComponentImpl = appComponentImplParam;

            initialize();

        }

        /**
         * Switching provider with exactly one valid id; it stores both component references
         * alongside that id.
         */
        private static final class ActivityRetainedSwitchingProvider implements mn.a_2 {
            private final AppComponentImpl appComponentImpl;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final int id;

            ActivityRetainedSwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // initialize passes 0, so the AssertionError below is reached only if some other
                // id is supplied.
                if (id == 0) {
                    return cn.c_2.a();
                }
                throw new AssertionError(id);
            }
        }
        

    }


    /**
     * Holds one view-model scope: both parent components and its own SavedStateHandle. Its
     * factories read app-level state through static AppComponentImpl accessors, and most of them
     * start from the value dn.c_2.a derives from the app component's appContextModule.
     */
    private static final class ViewModelComponentImpl
            extends BaseViewModelComponent {

        // One provider per view model, in generated order.
        private mn.a_2 viewModelProvider01;
        private mn.a_2 viewModelProvider02;
        private mn.a_2 viewModelProvider03;
        private mn.a_2 viewModelProvider04;
        private mn.a_2 viewModelProvider05;
        private mn.a_2 viewModelProvider06;
        private mn.a_2 viewModelProvider07;
        private mn.a_2 viewModelProvider08;
        private mn.a_2 viewModelProvider09;
        private mn.a_2 viewModelProvider10;
        private mn.a_2 viewModelProvider11;
        private mn.a_2 viewModelProvider12;
        private mn.a_2 viewModelProvider13;
        private mn.a_2 viewModelProvider14;
        private mn.a_2 viewModelProvider15;
        private mn.a_2 viewModelProvider16;
        private mn.a_2 viewModelProvider17;
        private mn.a_2 viewModelProvider18;
        private mn.a_2 viewModelProvider19;
        private mn.a_2 viewModelProvider20;
        private mn.a_2 viewModelProvider21;
        private mn.a_2 viewModelProvider22;
        private mn.a_2 viewModelProvider23;
        private mn.a_2 viewModelProvider24;
        private mn.a_2 viewModelProvider25;
        private mn.a_2 viewModelProvider26;
        private mn.a_2 viewModelProvider27;
        private mn.a_2 viewModelProvider28;
        private mn.a_2 viewModelProvider29;
        private mn.a_2 viewModelProvider30;
        private mn.a_2 viewModelProvider31;
        private mn.a_2 viewModelProvider32;
        private mn.a_2 viewModelProvider33;
        private mn.a_2 viewModelProvider34;
        private mn.a_2 viewModelProvider35;
        private mn.a_2 viewModelProvider36;
        private mn.a_2 viewModelProvider37;
        private mn.a_2 viewModelProvider38;
        private mn.a_2 viewModelProvider39;
        private mn.a_2 viewModelProvider40;
        private mn.a_2 viewModelProvider41;
        private mn.a_2 viewModelProvider42;
        private mn.a_2 viewModelProvider43;
        private mn.a_2 viewModelProvider44;
        private mn.a_2 viewModelProvider45;
        private mn.a_2 viewModelProvider46;
        private mn.a_2 viewModelProvider47;
        private mn.a_2 viewModelProvider48;
        private mn.a_2 viewModelProvider49;
        private mn.a_2 viewModelProvider50;
        private mn.a_2 viewModelProvider51;
        private mn.a_2 viewModelProvider52;
        private mn.a_2 viewModelProvider53;
        private mn.a_2 viewModelProvider54;
        private mn.a_2 viewModelProvider55;
        private mn.a_2 viewModelProvider56;
        private mn.a_2 viewModelProvider57;
        private mn.a_2 viewModelProvider58;
        private mn.a_2 viewModelProvider59;
        private mn.a_2 viewModelProvider60;
        private mn.a_2 viewModelProvider61;
        private mn.a_2 viewModelProvider62;
        private mn.a_2 viewModelProvider63;
        private mn.a_2 viewModelProvider64;
        private mn.a_2 viewModelProvider65;
        private mn.a_2 viewModelProvider66;
        private mn.a_2 viewModelProvider67;
        private mn.a_2 viewModelProvider68;
        private mn.a_2 viewModelProvider69;
        private mn.a_2 viewModelProvider70;
        private mn.a_2 viewModelProvider71;
        private mn.a_2 viewModelProvider72;
        private mn.a_2 viewModelProvider73;
        private mn.a_2 viewModelProvider74;
        private mn.a_2 viewModelProvider75;
        private mn.a_2 viewModelProvider76;
        private mn.a_2 viewModelProvider77;
        private mn.a_2 viewModelProvider78;
        private mn.a_2 viewModelProvider79;

        /**
         * Set by a field initializer before the constructor body runs, like the self-references in
         * the other components.
         */
        private final ViewModelComponentImpl viewModelComponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Passed in at construction and returned unchanged by getSavedStateHandle, so each
         * view-model component carries its own handle.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * Only stores its three inputs; nothing is constructed until a factory or accessor is
         * called.
         */
        private ViewModelComponentImpl(AppComponentImpl appComponentImplParam, ActivityRetainedComponentImpl activityRetainedComponentImplParam, SavedStateHandle savedStateHandleParam) {
            this.appComponentImpl = appComponentImplParam;
            this.activityRetainedComponentImpl = activityRetainedComponentImplParam;
            this.savedStateHandle = savedStateHandleParam;
        }

        /**
         * Like the other static accessors here, this one takes the component as an argument and
         * calls its private factory, so each call builds a whole new chain of objects.
         */
        static OnboardingPasswordRecoveryUseCase getOnboardingPasswordRecoveryUseCase(ViewModelComponentImpl component) {
            return component.createOnboardingPasswordRecoveryUseCase();
        }

        static OnboardingSignInUseCase getOnboardingSignInUseCase(ViewModelComponentImpl component) {
            return component.createOnboardingSignInUseCase();
        }

        static com.selrobex.android.usecase.SessionUseCase getSessionUseCase(ViewModelComponentImpl component) {
            return component.createSessionUseCase();
        }

        static SmartAssistantGetFoodShownListUseCase getSmartAssistantGetFoodShownListUseCase(ViewModelComponentImpl component) {
            return component.createSmartAssistantGetFoodShownListUseCase();
        }

        static com.selrobex.android.ui.terms_agreement.TermsAgreementUseCase getTermsAgreementUseCase(ViewModelComponentImpl component) {
            return component.createTermsAgreementUseCase();
        }

        static UpdateReminderUseCase getUpdateReminderUseCase(ViewModelComponentImpl component) {
            return component.createUpdateReminderUseCase();
        }

        static VoiceInputHelper getVoiceInputHelper(ViewModelComponentImpl component) {
            return component.createVoiceInputHelper();
        }

        /**
         * createAddNewReminderUseCase calls this for every use case it builds, so each call to
         * getAddNewReminderUseCase creates one use case and one gateway.
         */
        private AddNewReminderGateway createAddNewReminderGateway() {
            return new AddNewReminderGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        private AddNewReminderUseCase createAddNewReminderUseCase() {
            return new AddNewReminderUseCase(createAddNewReminderGateway());
        }

        /**
         * Combines the appContextModule value with the data store that getDataStoreManager
         * returns; a separate data source is built on each call.
         */
        private AppCalorieTargetDataSource createAppCalorieTargetDataSource() {
            return new AppCalorieTargetDataSource(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), AppComponentImpl.getDataStoreManager(appComponentImpl));
        }

        /**
         * Takes the same two inputs as createAppCalorieTargetDataSource, in the same order.
         */
        private AppCheckInDataSource createAppCheckInDataSource() {
            return new AppCheckInDataSource(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), AppComponentImpl.getDataStoreManager(appComponentImpl));
        }

        /**
         * Pulls four values from the app component and runs get() on the sync scheduler provider,
         * casting the result to sync.SyncScheduler. That provider must be assigned before this
         * runs.
         */
        private AppGoalProfileSaveGateway createAppGoalProfileSaveGateway() {
            return new AppGoalProfileSaveGateway(
                    dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)),
                    AppComponentImpl.getRefreshCommonVariables(appComponentImpl),
                    AppComponentImpl.getAccountUpdateWeight(appComponentImpl),
                    AppComponentImpl.getDataStoreManager(appComponentImpl),
                    (sync.SyncScheduler) AppComponentImpl.getSyncSchedulerProvider(appComponentImpl).get()
            );
        }

        /**
         * Goes through appComponentImpl.settingsInteractor(), which builds a new interactor each
         * time, so each use case wraps a separate interactor.
         */
        private settings.SettingsUseCase createSettingsUseCase() {
            return new settings.SettingsUseCase(appComponentImpl.settingsInteractor());
        }

        private support.AppContextHelper createAppContextHelper() {
            return new support.AppContextHelper(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * A separate analytics wrapper per call, each holding the AvoHelper object that the app
         * component's provider yields.
         */
        private AvoCalorieTargetAnalytics createAvoCalorieTargetAnalytics() {
            return new AvoCalorieTargetAnalytics((AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponentImpl).get());
        }

        /**
         * Uses the same AvoHelper provider as createAvoCalorieTargetAnalytics, so both wrappers
         * hold whatever object that provider returns.
         */
        private AvoCheckInAnalytics createAvoCheckInAnalytics() {
            return new AvoCheckInAnalytics((AvoHelper) AppComponentImpl.getAvoHelperProvider(appComponentImpl).get());
        }

        private member.MemberNameGateway createMemberNameGateway() {
            return new member.MemberNameGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * Builds a credentials gateway, which in turn builds a CredentialsApi. Each sign-in use
         * case therefore gets its own gateway, API and four network helpers.
         */
        private ChangeMemberNameSignInUseCase createChangeMemberNameSignInUseCase() {
            return new ChangeMemberNameSignInUseCase(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), createCredentialsGateway());
        }

        private member.MemberNameUseCase createMemberNameUseCase() {
            return new member.MemberNameUseCase(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), createMemberNameGateway());
        }

        /**
         * Creates four network collaborators with no arguments on every call, so no two
         * CredentialsApi instances share them.
         */
        private CredentialsApi createCredentialsApi() {
            return new CredentialsApi(new network.RequestSigner(), new network.ResponseParser(), new network.ErrorParser(), new network.HeaderProvider());
        }

        /**
         * Pairs the appContextModule value with a newly built CredentialsApi.
         */
        private CredentialsGateway createCredentialsGateway() {
            return new CredentialsGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), createCredentialsApi());
        }

        private DeleteAccountGateway createDeleteAccountGateway() {
            return new DeleteAccountGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * Pairs a fresh gateway with the object from the app component's IterableHelper provider,
         * the same provider that analyticsTracker() reads.
         */
        private DeleteAccountUseCase createDeleteAccountUseCase() {
            return new DeleteAccountUseCase(createDeleteAccountGateway(), (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponentImpl).get());
        }

        /**
         * Takes the appContextModule value directly, with no gateway between.
         */
        private DeleteReminderUseCase createDeleteReminderUseCase() {
            return new DeleteReminderUseCase(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        private ExerciseReadGFSpecificDateGateway createExerciseReadGFSpecificDateGateway() {
            return new ExerciseReadGFSpecificDateGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * Each use case gets its own read gateway, built just before it.
         */
        private ExerciseReadGFSpecificDateUseCaseImpl createExerciseReadGFSpecificDateUseCaseImpl() {
            return new ExerciseReadGFSpecificDateUseCaseImpl(createExerciseReadGFSpecificDateGateway());
        }

        private ExerciseSaveDayGateway createExerciseSaveDayGateway() {
            return new ExerciseSaveDayGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * Returns the stored provider field without calling get(), so the caller receives the
         * provider itself, or null if that field was never assigned.
         */
        static mn.a_2 getViewModelProvider56(ViewModelComponentImpl component) {
            return component.viewModelProvider56;
        }

        /**
         * Receives the appContextModule value directly in addition to the gateway, which also
         * receives that value.
         */
        private ExerciseSaveDayUseCaseImpl createExerciseSaveDayUseCaseImpl() {
            return new ExerciseSaveDayUseCaseImpl(createExerciseSaveDayGateway(), dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        /**
         * Exposes the handle given to the constructor unchanged.
         */
        static SavedStateHandle getSavedStateHandle(ViewModelComponentImpl component) {
            return component.savedStateHandle;
        }

        private ExerciseSetDefaultGateway createExerciseSetDefaultGateway() {
            return new ExerciseSetDefaultGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        static AddNewReminderUseCase getAddNewReminderUseCase(ViewModelComponentImpl component) {
            return component.createAddNewReminderUseCase();
        }

        /**
         * Each use case gets its own set-default gateway.
         */
        private ExerciseSetDefaultUseCaseImpl createExerciseSetDefaultUseCaseImpl() {
            return new ExerciseSetDefaultUseCaseImpl(createExerciseSetDefaultGateway());
        }

        static AppCalorieTargetDataSource getAppCalorieTargetDataSource(ViewModelComponentImpl component) {
            return component.createAppCalorieTargetDataSource();
        }

        /**
         * Needs only the appContextModule value; a separate mapper is built on each call.
         */
        private ExerciseStateMapper createExerciseStateMapper() {
            return new ExerciseStateMapper(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        static AppCheckInDataSource getAppCheckInDataSource(ViewModelComponentImpl component) {
            return component.createAppCheckInDataSource();
        }

        private FetchFoodSearchGateway createFetchFoodSearchGateway() {
            return new FetchFoodSearchGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        static settings.SettingsUseCase getSettingsUseCase(ViewModelComponentImpl component) {
            return component.createSettingsUseCase();
        }

        /**
         * Receives the appContextModule value and a newly built search gateway, which receives the
         * same value.
         */
        private FetchFoodSearchUseCase createFetchFoodSearchUseCase() {
            return new FetchFoodSearchUseCase(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)), createFetchFoodSearchGateway());
        }

        static support.AppContextHelper getAppContextHelper(ViewModelComponentImpl component) {
            return component.createAppContextHelper();
        }

        /**
         * Needs only the appContextModule value; a separate gateway is built on each call.
         */
        private com.selrobex.android.ui.gamification.GamificationGateway createGamificationGateway() {
            return new com.selrobex.android.ui.gamification.GamificationGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }

        static AvoCalorieTargetAnalytics getAvoCalorieTargetAnalytics(ViewModelComponentImpl component) {
            return component.createAvoCalorieTargetAnalytics();
        }

        /**
         * Needs only the appContextModule value; a separate gateway is built on each call.
         */
        private GetEntriesFromCheckedStatesGateway createGetEntriesFromCheckedStatesGateway() {
            return new GetEntriesFromCheckedStatesGateway(dn.c_2.a(AppComponentImpl.getApplicationContextModule(appComponentImpl)));
        }
    }

}
