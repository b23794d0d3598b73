/*
 * Wires the app's object graph by hand in the style of a dependency-injection component, in three
 * nested levels: application, activity-retained and view-model. AppComponentImpl stores its
 * configuration modules in final fields and keeps provider fields whose get() result accessors
 * cast to the interface a caller asks for. Other bindings are built fresh on every call by private
 * factory methods that chain gateway into use case. SwitchingProvider classes choose what to
 * construct from an integer id and throw AssertionError for ids they do not handle.
 * ViewModelComponentImpl reaches back into AppComponentImpl through static accessors to pull
 * shared values when it builds its gateways and use cases.
 */
package com.selrobex.android;

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableJwtProvider;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.AppContextHelper;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.SettingsSource;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelperFactory;
import com.selrobex.android.cores.core_common_utils.utils.MealSyncManager;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxFactory;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.cores.core_common_utils.utils.SettingsRepository;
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
import com.selrobex.android.features.feature_meal_plan.viewmodel.GetEntriesFromCheckedStatesUseCaseImpl;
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
import com.selrobex.android.gateway.LinkWithSocialAccountGateway;
import com.selrobex.android.gateway.LoadEatenHistoryGatewayImpl;
import com.selrobex.android.gateway.account.SetPrivacySettingsGateway;
import com.selrobex.android.streak.UserSettingsStreakGoalStore;
import com.selrobex.android.ui.goal_profile.save.AppGoalProfileSaveGateway;
import com.selrobex.android.ui.sfs_trial.usecase.TrialQuotaUseCaseImpl;
import com.selrobex.android.ui.widget.WidgetUpdater;
import com.selrobex.android.usecase.CredentialsOnboardUseCase;
import com.selrobex.android.usecase.FetchFoodSearchUseCase;
import com.selrobex.android.usecase.LinkWithSocialAccount;
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase;
import com.selrobex.android.usecase.ShouldShowFitbitResyncDialogUseCaseImpl;
import com.selrobex.android.usecase.SmartAssistantGetFoodShownListUseCase;
import com.selrobex.android.usecase.account.settings.SetActivitySourceImpl;
import com.selrobex.android.usecase.RecipeImageDataBuilder;
import com.selrobex.feature_premium_revamp.usecase.SaveSubscriptionPurchaseUseCase;
import com.selrobex.feature_premium_revamp.usecase.SubscriptionPromoDisplayResolverUseCase;
import com.google.common.collect.ImmutableSet;
import java.util.Set;

/**
 * Abstract holder for the private static nested components; it declares no fields of its own, so
 * all graph state lives in the nested instances.
 */
public abstract class AppActivityInjectors {

    /**
     * Application-level component. Accessors here take one of two routes: either they call a
     * private factory that constructs a new object per call, or they call get() on a stored
     * provider and cast the result. A maintainer adding a binding has to pick one of these routes,
     * and the choice decides whether callers share the object the provider returns.
     */
    private static final class AppComponentImpl extends AppModelBase {
        /**
         * Unlike the module fields these are not final, so they can be assigned after the
         * constructor's own assignments. Accessors call get() on them directly, so a field still
         * null at that point fails with NullPointerException instead of returning a value.
         */
        private kn.a_2 settingsSourceProvider;
        private kn.a_2 trialTimeSourceProvider;
        private kn.a_2 appContextHelperProvider;
        private kn.a_2 iterablePopUpMsgHelperProvider;
        private kn.a_2 iterableInboxMsgHelperProvider;
        private kn.a_2 settingsRepositoryProvider;
        private kn.a_2 iterableJwtProvider;
        private kn.a_2 fitbitResyncDialogProvider;
        private kn.a_2 iterableHelperProvider;
        private kn.a_2 analyticsTrackerProvider;
        private kn.a_2 iterableMsgRouterProvider;
        private kn.a_2 trialQuotaUseCaseProvider;
        private kn.a_2 streakHelperProvider;
        private kn.a_2 foodStreakApiProvider;
        private kn.a_2 subscriptionPromoDisplayResolverProvider;
        private kn.a_2 widgetUpdaterProvider;
        private kn.a_2 goalServiceProvider;
        /**
         * Alias for this, handed to ActivityRetainedComponentBuilder in t() so child components
         * hold a reference to this exact instance.
         */
        private final AppComponentImpl self = this;
        /**
         * Module references are final and are set exactly once in the constructor. Factory methods
         * read them on every call instead of caching what they produce.
         */
        private final modules.QuickAddGatewayModule lazyQuickAddGateway;
        private final modules.ConfigModule configModule;
        private final modules.GatewayModule gatewayModule;
        private final bn.a_2 appModuleProvider;
        private final modules.ApiModule apiModule;
        private final modules.AbstractEntityModule abstractEntityModule;
        private final app.di.UtilsProvider utilsProvider;
        private final app.di.CoreModule dataModule;
        private final app.di.AnalyticsModule analyticsModule;
        private final app.providers.fitread.FitReadModule fitReadModule;

        /**
         * Static accessor that takes the component as an argument. The nested SwitchingProvider
         * classes use this pattern, for example getApiModule in case 6, to read component state.
         */
        static app.di.UtilsProvider getUtilsProvider(AppComponentImpl component) {
            return component.utilsProvider;
        }

        /**
         * Delegates to the instance method, so the result is whatever that method builds at call
         * time; nothing is stored here.
         */
        static OnboardingMemberNameSuggestionUseCase getOnboardingMemberNameSuggestionUseCase(
                AppComponentImpl component) {
            return component.onboardingMemberNameSuggestionUseCase();
        }

        /**
         * Each call builds a new gateway from the value bn.c_2.a derives from appModuleProvider,
         * plus dataStoreManager(). createCredentialsOnboardUseCase wraps the result, so every
         * onboarding use case gets its own gateway.
         */
        private CredentialsOnboardGatewayImpl createCredentialsOnboardGateway() {
            return new CredentialsOnboardGatewayImpl(bn.c_2.a(appModuleProvider), dataStoreManager());
        }

        /**
         * Two-step chain: a new LinkWithSocialAccount wrapping a new gateway from
         * createLinkWithSocialAccountGateway. No instance is reused between calls.
         */
        private LinkWithSocialAccount createLinkWithSocialAccount() {
            return new LinkWithSocialAccount(createLinkWithSocialAccountGateway());
        }

        /**
         * Takes three inputs, with the third produced by FitReadProviders.provideFitReadUtils from
         * fitReadModule. createSetActivitySource is the caller shown here, so any change to these
         * arguments also changes what SetActivitySourceImpl receives.
         */
        private com.selrobex.android.gateway.SettingsProvider createAccountGateway() {
            return new com.selrobex.android.gateway.SettingsProvider(bn.c_2.a(appModuleProvider), dataStoreManager(),
                    app.providers.fitread.FitReadProviders.provideFitReadUtils(fitReadModule));
        }

        /**
         * Returns the provider object itself rather than its get() result, so the caller decides
         * when, and how often, to call get().
         */
        static kn.a_2 getIterableHelperProvider(AppComponentImpl component) {
            return component.iterableHelperProvider;
        }

        /**
         * Pass-through to the instance method so nested classes can obtain the use case with a
         * static call.
         */
        static ProcessCameraImageUseCase getProcessCameraImageUseCase(AppComponentImpl component) {
            return component.processCameraImageUseCase();
        }

        /**
         * The use case and its gateway are created together on each call, so the two are paired
         * one to one.
         */
        private CredentialsOnboardUseCase createCredentialsOnboardUseCase() {
            return new CredentialsOnboardUseCase(createCredentialsOnboardGateway());
        }

        /**
         * Needs only the value derived from appModuleProvider, unlike
         * createCredentialsOnboardGateway, which also takes the data store.
         */
        private LinkWithSocialAccountGateway createLinkWithSocialAccountGateway() {
            return new LinkWithSocialAccountGateway(bn.c_2.a(appModuleProvider));
        }

        /**
         * Wraps a freshly built SettingsProvider, so a new account gateway comes with each
         * SetActivitySourceImpl.
         */
        private SetActivitySourceImpl createSetActivitySource() {
            return new SetActivitySourceImpl(createAccountGateway());
        }

        /**
         * Exposes apiModule so SwitchingProvider case 6 can pass it to JwtServiceFactory.provide.
         */
        static modules.ApiModule getApiModule(AppComponentImpl component) {
            return component.apiModule;
        }

        /**
         * Pass-through like getProcessCameraImageUseCase; the built object comes from the instance
         * method at call time.
         */
        static ProcessImageFromAlbumUseCase getProcessImageFromAlbumUseCase(AppComponentImpl component) {
            return component.processImageFromAlbumUseCase();
        }

        /**
         * Builds CredentialsGateway2 from appModuleProvider's derived value alone; this is a
         * different class from the CredentialsGateway that ViewModelComponentImpl builds.
         */
        private com.selrobex.android.gateway.CredentialsGateway2 createGateway() {
            return new com.selrobex.android.gateway.CredentialsGateway2(bn.c_2.a(appModuleProvider));
        }

        /**
         * Like the neighbouring gateway factories, this builds a new object from
         * appModuleProvider's derived value each time and keeps no reference to it.
         */
        private LoadEatenHistoryGatewayImpl createLoadEatenHistoryGatewayImpl() {
            return new LoadEatenHistoryGatewayImpl(bn.c_2.a(appModuleProvider));
        }

        private SetPrivacySettingsGateway createSetPrivacySettingsGateway() {
            return new SetPrivacySettingsGateway(bn.c_2.a(appModuleProvider));
        }

        /**
         * Unscoped: each call runs createGetUserConsents, so callers do not share an instance
         * through this accessor.
         */
        @Override
        public domain.GetUserConsents getUserConsents() {
            return createGetUserConsents();
        }

        /**
         * Returns the same dataStoreManager() result that the credentials and settings gateways
         * receive, so the interface callers and those gateways go through one method.
         */
        @Override
        public SuspendDataStore dataStore() {
            return dataStoreManager();
        }

        /**
         * The MealSyncManager interface is satisfied by whatever createGoogleHealthConnectHelper
         * returns; nothing is cached here.
         */
        @Override
        public MealSyncManager mealSyncManager() {
            return createGoogleHealthConnectHelper();
        }

        /**
         * Casts the result of iterableHelperProvider. createDeleteAccountUseCase casts the result
         * of that same provider to IterableHelper, so the object it returns must implement both
         * interfaces or one of the casts throws ClassCastException.
         */
        @Override
        public com.selrobex.android.cores.core_common_utils.utils.IterableIntegration iterableIntegration() {
            return (com.selrobex.android.cores.core_common_utils.utils.IterableIntegration) iterableHelperProvider.get();
        }

        @Override
        public app.streak.GoalService goalService() {
            // Cast from the provider's Object result; a provider returning a different type fails
            // here at runtime, not at compile time.
            return (app.streak.GoalService) goalServiceProvider.get();
        }

        @Override
        public domain.TrialQuotaReader trialQuotaReader() {
            // trialQuotaTracker reads the same trialQuotaUseCaseProvider. Whatever it returns must
            // implement both domain.TrialQuotaReader and domain.TrialQuotaTracker, so reader and
            // tracker callers see one object whenever the provider hands back the same one.
            return (domain.TrialQuotaReader) trialQuotaUseCaseProvider.get();
        }

        @Override
        public Set g() {
            // Returns Guava's empty immutable set; callers that try to add to it get
            // UnsupportedOperationException.
            return ImmutableSet.of();
        }

        @Override
        public domain.TrialQuotaTracker trialQuotaTracker() {
            // Same provider as trialQuotaReader, cast to the tracker interface; see the note
            // there.
            return (domain.TrialQuotaTracker) trialQuotaUseCaseProvider.get();
        }

        @Override
        public app.inbox.destination.AppInboxMessageMapper appInboxMessageMapper() {
            // Builds a new mapper around createAppInboxMessageBodyMapper() on each call.
            // ViewModelComponentImpl.createAppInboxViewStateMapper goes through this method, so
            // each view-state mapper gets its own message mapper.
            return new app.inbox.destination.AppInboxMessageMapper(createAppInboxMessageBodyMapper());
        }

        @Override
        public com.selrobex.android.cores.core_common_utils.abstract_entity.EntityLoader getDataSource() {
            // The loader comes from EntityLoaderFactory.provide applied to abstractEntityModule;
            // this component adds no caching of its own.
            return modules.EntityLoaderFactory.provide(abstractEntityModule);
        }

        @Override
        public extractors.DataExtractor dataExtractor() {
            // Needs no module or provider input, so a new DefaultDataExtractor is built on each
            // call.
            return new com.selrobex.android.util.DefaultDataExtractor();
        }

        @Override
        public domain.MarketingAttributeUpdater marketingAttributeUpdater() {
            return createMarketingAttributeUpdater();
        }

        @Override
        public app.factories.FoodStreakApi foodStreakApi() {
            // Provider-backed like goalService; the cast fixes the expected type to
            // app.factories.FoodStreakApi.
            return (app.factories.FoodStreakApi) foodStreakApiProvider.get();
        }

        @Override
        public com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker getAnalyticsTracker() {
            // The same analyticsTrackerProvider feeds StreakHelper in SwitchingProvider case 10
            // and both Avo analytics factories in ViewModelComponentImpl.
            return (com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker) analyticsTrackerProvider.get();
        }

        @Override
        public TrialVariantChecker trialVariantChecker() {
            // The checker is whatever sharedStateHelper() returns; the interface type hides the
            // concrete class.
            return sharedStateHelper();
        }

        @Override
        public domain.SaveUserConsent saveUserConsent() {
            // Unscoped like getUserConsents: createSaveUserConsentToServer runs on every call.
            return createSaveUserConsentToServer();
        }

        @Override
        public void inject(CounterApplication application) {
            // Delegates the field population of the application object to injectApplication.
            injectApplication(application);
        }

        @Override
        public app.factories.WidgetUpdater2 getWidgetUpdater() {
            // createAppGoalProfileSaveGateway reads this same widgetUpdaterProvider with the same
            // cast, so both paths depend on it returning an app.factories.WidgetUpdater2.
            return (app.factories.WidgetUpdater2) widgetUpdaterProvider.get();
        }

        @Override
        public domain.GetUserSettingsJsonUseCase2 getUserSettingsJson() {
            // Each call builds a new use case through createGetUserSettingsJsonUseCase.
            return createGetUserSettingsJsonUseCase();
        }

        @Override
        public ym.b_2 t() {
            // Creates a new builder on every call and binds it to self, so any retained components
            // it produces point at this application component.
            return new ActivityRetainedComponentBuilder(self);
        }

        /**
         * All ten modules are constructor parameters; none has a default, so the component cannot
         * exist without a full set.
         */
        private AppComponentImpl(bn.a_2 appModuleProviderParam, app.providers.fitread.FitReadModule fitReadModuleParam,
                modules.AbstractEntityModule abstractEntityModuleParam, modules.ApiModule apiModuleParam,
                modules.ConfigModule configModuleParam, modules.QuickAddGatewayModule lazyQuickAddGatewayParam,
                modules.GatewayModule gatewayModuleParam, app.di.AnalyticsModule analyticsModuleParam,
                app.di.UtilsProvider utilsProviderParam, app.di.CoreModule dataModuleParam) {
            // The ten final fields are assigned before initializeProviders runs, so anything that
            // call reaches through this component sees them set. Moving the call above these
            // assignments would expose null module fields to any such read.
            lazyQuickAddGateway = lazyQuickAddGatewayParam;
            configModule = configModuleParam;
            gatewayModule = gatewayModuleParam;
            appModuleProvider = appModuleProviderParam;
            apiModule = apiModuleParam;
            abstractEntityModule = abstractEntityModuleParam;
            utilsProvider = utilsProviderParam;
            dataModule = dataModuleParam;
            analyticsModule = analyticsModuleParam;
            fitReadModule = fitReadModuleParam;
            // Receives the same parameter values that were just stored, so the provider setup and
            // the fields refer to identical module instances.
            initializeProviders(appModuleProviderParam, fitReadModuleParam, abstractEntityModuleParam, apiModuleParam,
                    configModuleParam, lazyQuickAddGatewayParam, gatewayModuleParam, analyticsModuleParam,
                    utilsProviderParam, dataModuleParam);
        }

        /**
         * One provider class serves many bindings. The id chosen at construction selects which
         * branch of get() runs, and get() rebuilds from the component on every invocation it
         * receives.
         */
        private static final class SwitchingProvider implements kn.a_2 {
            private final AppComponentImpl appComponent;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            // Builds the singleton binding that belongs to this provider's id.
            @Override
            public Object get() {
                // Handles ids 0 through 17. Several branches read other providers through the
                // component, so the provider fields they name must already be set when those ids
                // are requested.
                switch (id) {
                    case 0:
                        // Id 0 builds the helper through IterableHelperFactory and then hands it,
                        // together with the component, to injectIterableHelper before returning
                        // it.
                        return AppComponentImpl.injectIterableHelper(appComponent,
                                IterableHelperFactory.createIterableHelper());
                    case 1:
                        // Ids 1, 2, 5 and 11 each construct their object from the value bn.c_2.a
                        // derives from the app module provider alone.
                        return new AppContextHelper(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 2:
                        return new IterablePopUpMsgHelper(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 3:
                        {
                            AppComponentImpl component = appComponent;
                            // Id 3 follows the same two-step pattern as id 0: a factory builds the
                            // inbox helper, and injectIterableInboxMsgHelper then processes it
                            // with the component before it is returned.
                            return AppComponentImpl.injectIterableInboxMsgHelper(component,
                                    IterableInboxFactory.createInboxHelper(
                                            bn.c_2.a(AppComponentImpl.getAppModuleProvider(component))));
                        }
                    case 4:
                        // Id 4 calls get() on settingsSourceProvider at construction time, so that
                        // field must be non-null before id 4 is requested, or a
                        // NullPointerException is thrown here.
                        return new SettingsRepository(
                                (SettingsSource) AppComponentImpl.getSettingsSourceProvider(appComponent).get());
                    case 5:
                        return new SettingsSource(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 6:
                        // Id 6 takes its JWT service from JwtServiceFactory.provide applied to the
                        // component's ApiModule.
                        return new IterableJwtProvider(
                                modules.JwtServiceFactory.provide(AppComponentImpl.getApiModule(appComponent)));
                    case 7:
                        {
                            AppComponentImpl component = appComponent;
                            // Id 7 repeats the factory-then-inject shape, passing the
                            // AvoHelperFactory result through injectAvoHelperImpl.
                            return AppComponentImpl.injectAvoHelperImpl(component,
                                    com.selrobex.android.cores.core_common_utils.utils.AvoHelperFactory.createAvoHelper(
                                            bn.c_2.a(AppComponentImpl.getAppModuleProvider(component))));
                        }
                    case 8:
                        // Id 8 combines the trial quota gateway and store with the result of
                        // trialTimeSourceProvider, cast to TrialQuota.TrialTimeSource; a wrong
                        // type from that provider fails the cast here.
                        return new TrialQuotaUseCaseImpl(AppComponentImpl.getTrialQuotaGateway(appComponent),
                                AppComponentImpl.getTrialQuotaStore(appComponent),
                                (com.selrobex.android.ui.sfs_trial.usecase.TrialQuota.TrialTimeSource) AppComponentImpl
                                        .getTrialTimeSourceProvider(appComponent).get());
                    case 9:
                        // Id 9 reads no component state at all; DefaultsFactory.create alone
                        // decides the result.
                        return defaults.DefaultsFactory.create();
                    case 10:
                        // Id 10 needs the data store, the analytics tracker from
                        // analyticsTrackerProvider and the app module value, so
                        // analyticsTrackerProvider must be set before this id is requested.
                        return new StreakHelper(AppComponentImpl.getDataStoreManager(appComponent),
                                (com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker) AppComponentImpl
                                        .getAnalyticsTrackerProvider(appComponent).get(),
                                bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 11:
                        return new WidgetUpdater(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 12:
                        // Id 12 takes the app module value and dataStoreManager in that order,
                        // matching the UserSettingsStreakGoalStore constructor.
                        return new UserSettingsStreakGoalStore(
                                bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                                AppComponentImpl.getDataStoreManager(appComponent));
                    case 13:
                        // Id 13 builds the Fitbit resync use case around the gateway from
                        // getShouldShowFitbitResyncDialogGateway.
                        return new ShouldShowFitbitResyncDialogUseCaseImpl(
                                AppComponentImpl.getShouldShowFitbitResyncDialogGateway(appComponent));
                    case 14:
                        // Id 14 constructs IterableMsgRouter with no arguments, independent of the
                        // component.
                        return new IterableMsgRouter();
                    case 15:
                        // Id 15 depends only on the app module value.
                        return new messaging.MessagingHelper(
                                bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    case 16:
                        // Id 16 pairs the app module value with the gateway from
                        // getSaveSubscriptionPurchaseGateway.
                        return new SaveSubscriptionPurchaseUseCase(
                                bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                                AppComponentImpl.getSaveSubscriptionPurchaseGateway(appComponent));
                    case 17:
                        // Id 17 takes the data store first and the app module value second.
                        return new SubscriptionPromoDisplayResolverUseCase(
                                AppComponentImpl.getDataStoreManager(appComponent),
                                bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
                    default:
                        // An id outside 0 to 17 is a wiring error; for example id 18 raises
                        // AssertionError whose message is "18".
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for the activity-retained level. It keeps a back reference to the application
     * component and one provider for the retained lifecycle, which is created during construction.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
        private kn.a_2 lifecycleProvider;
        private final ActivityRetainedComponentImpl self = this;
        private final AppComponentImpl appComponent;

        private void initialize() {
            // Wraps a SwitchingProvider for id 0, the one id its get() accepts. b() casts this
            // field's get() result to um.a_2.
            lifecycleProvider = dagger.internal.a_2.a(new SwitchingProvider(appComponent, self, 0));
        }

        @Override
        public ym.a_2 a() {
            // Each call returns a new builder carrying both the application component and this
            // retained component, so activity components built from it can reach both levels.
            return new ActivityComponentBuilder(appComponent, self);
        }

        @Override
        public um.a_2 b() {
            // Reads lifecycleProvider, which initialize() sets; calling this before the
            // constructor finishes would meet a null field.
            return (um.a_2) lifecycleProvider.get();
        }

        /**
         * appComponent is assigned before initialize() runs because initialize passes it into the
         * SwitchingProvider; swapping the two lines would hand that provider a null component.
         */
        private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
            initialize();
        }

        /**
         * Stores both component references for symmetry with the application-level provider,
         * although get() reads neither of them.
         */
        private static final class SwitchingProvider implements kn.a_2 {
            private final AppComponentImpl appComponent;
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                    int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.id = id;
            }

            // Only id 0, the retained lifecycle, is bound here.
            @Override
            public Object get() {
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // The result does not depend on either stored component, so the fields of this
                // provider play no part in what it returns.
                return an.c_2.a();
            }
        }
    }

    /**
     * View-model-level component. It holds one provider field per view model, back references to
     * the application and retained components, and the SavedStateHandle it was created with. Its
     * factories construct a new gateway and use case on each call and pull shared values from
     * AppComponentImpl through that class's static accessors.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponentBase {
        /**
         * Provider fields, one per view model; like the application-level providers they are not
         * final and are not assigned in the code shown in this class.
         */
        private kn.a_2 accountSettingsViewModelProvider;
        private kn.a_2 addNewReminderViewModelProvider;
        private kn.a_2 appInboxViewModelProvider;
        private kn.a_2 appRatingViewModelProvider;
        private kn.a_2 barcodeScanViewModelProvider;
        private kn.a_2 calendarViewModelProvider;
        private kn.a_2 calorieTargetViewModelProvider;
        private kn.a_2 obtaToViewModelProvider;
        private kn.a_2 checkInViewModelProvider;
        private kn.a_2 communityViewModelProvider;
        private kn.a_2 cookbookViewModelProvider;
        private kn.a_2 createAccountViewModelProvider;
        private kn.a_2 credentialsViewModelProvider;
        private kn.a_2 customMealViewModelProvider;
        private kn.a_2 deleteAccountViewModelProvider;
        private kn.a_2 diaryViewModelProvider;
        private kn.a_2 emailVerificationViewModelProvider;
        private kn.a_2 exerciseViewModelProvider;
        private kn.a_2 exerciseSearchViewModelProvider;
        private kn.a_2 favoritesViewModelProvider;
        private kn.a_2 feedbackViewModelProvider;
        private kn.a_2 fitbitViewModelProvider;
        private kn.a_2 foodDetailsViewModelProvider;
        private kn.a_2 foodImageCaptureViewModelProvider;
        private kn.a_2 foodJournalViewModelProvider;
        private kn.a_2 foodSearchViewModelProvider;
        private kn.a_2 gamificationViewModelProvider;
        private kn.a_2 garminViewModelProvider;
        private kn.a_2 goalProfileViewModelProvider;
        private kn.a_2 healthConnectViewModelProvider;
        private kn.a_2 homeViewModelProvider;
        private kn.a_2 languageViewModelProvider;
        private kn.a_2 lessonViewModelProvider;
        private kn.a_2 linkSocialAccountViewModelProvider;
        private kn.a_2 mealPlanViewModelProvider;
        private kn.a_2 mealPlanEditViewModelProvider;
        private kn.a_2 memberNameSuggestionViewModelProvider;
        private kn.a_2 moreViewModelProvider;
        private kn.a_2 newsFeedViewModelProvider;
        private kn.a_2 notificationSettingsViewModelProvider;
        private kn.a_2 nutritionFactsViewModelProvider;
        private kn.a_2 onboardingViewModelProvider;
        private kn.a_2 passwordRecoveryViewModelProvider;
        private kn.a_2 photoAlbumViewModelProvider;
        private kn.a_2 premiumHomeViewModelProvider;
        private kn.a_2 privacySettingsViewModelProvider;
        private kn.a_2 profileViewModelProvider;
        private kn.a_2 progressViewModelProvider;
        private kn.a_2 quickAddViewModelProvider;
        private kn.a_2 recipeDetailsViewModelProvider;
        private kn.a_2 recipeSearchViewModelProvider;
        private kn.a_2 regionViewModelProvider;
        private kn.a_2 remindersViewModelProvider;
        private kn.a_2 reportViewModelProvider;
        private kn.a_2 savedMealsViewModelProvider;
        private kn.a_2 settingsViewModelProvider;
        private kn.a_2 shoppingListViewModelProvider;
        private kn.a_2 signInViewModelProvider;
        private kn.a_2 smartAssistantViewModelProvider;
        private kn.a_2 streakViewModelProvider;
        private kn.a_2 subscriptionViewModelProvider;
        private kn.a_2 surveyViewModelProvider;
        private kn.a_2 termsAgreementViewModelProvider;
        private kn.a_2 trialViewModelProvider;
        private kn.a_2 unitsViewModelProvider;
        private kn.a_2 voiceInputViewModelProvider;
        private kn.a_2 waterViewModelProvider;
        private kn.a_2 solriLorViewModelProvider;
        private kn.a_2 weightHistoryViewModelProvider;
        private kn.a_2 widgetSettingsViewModelProvider;
        private kn.a_2 activitySourceViewModelProvider;
        private kn.a_2 eatenHistoryViewModelProvider;
        private kn.a_2 fastingViewModelProvider;
        private kn.a_2 macroGoalsViewModelProvider;
        private kn.a_2 recentFoodsViewModelProvider;
        private kn.a_2 scanResultViewModelProvider;
        private kn.a_2 splashViewModelProvider;
        private kn.a_2 tutorialViewModelProvider;
        /**
         * Alias for this, matching the self field in the other components.
         */
        private final ViewModelComponentImpl self = this;
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Held so view models created through this component can read it through
         * getSavedStateHandle.
         */
        private final androidx.lifecycle.SavedStateHandle savedStateHandle;

        /**
         * Static pass-through so nested provider code can obtain a fresh password-recovery use
         * case from the component.
         */
        static OnboardingPasswordRecoveryUseCase getOnboardingPasswordRecoveryUseCase(ViewModelComponentImpl component) {
            return component.createOnboardingPasswordRecoveryUseCase();
        }

        static OnboardingSignInUseCase getOnboardingSignInUseCase(ViewModelComponentImpl component) {
            return component.createOnboardingSignInUseCase();
        }

        /**
         * Returns the result of createUserDataUseCase under the RecipeImageDataBuilder type, so
         * that method's return type must be assignable to RecipeImageDataBuilder.
         */
        static RecipeImageDataBuilder getRecipeImageDataBuilder(ViewModelComponentImpl component) {
            return component.createUserDataUseCase();
        }

        static SmartAssistantGetFoodShownListUseCase getSmartAssistantGetFoodShownListUseCase(
                ViewModelComponentImpl component) {
            return component.smartAssistantGetFoodShownListUseCase();
        }

        static com.selrobex.android.ui.terms_agreement.ViewStateMapper getTermsAgreementHelper(
                ViewModelComponentImpl component) {
            return component.createTermsAgreementHelper();
        }

        /**
         * Each call yields a new UpdateReminderUseCase built by createUpdateReminderUseCase.
         */
        static UpdateReminderUseCase getUpdateReminderUseCase(ViewModelComponentImpl component) {
            return component.createUpdateReminderUseCase();
        }

        /**
         * Delegates to createVoiceInputHelper; nothing is cached between calls.
         */
        static VoiceInputHelper getVoiceInputHelper(ViewModelComponentImpl component) {
            return component.createVoiceInputHelper();
        }

        /**
         * Builds the reminder gateway from the application component's app module value, read
         * through the static getter.
         */
        private AddNewReminderGateway createAddNewReminderGateway() {
            return new AddNewReminderGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * The gateway and use case are built together, so each AddNewReminderUseCase owns its own
         * gateway.
         */
        private AddNewReminderUseCase createAddNewReminderUseCase() {
            return new AddNewReminderUseCase(createAddNewReminderGateway());
        }

        /**
         * Takes the same two inputs as createAppCheckInDataSource: the app module value and the
         * shared data store manager.
         */
        private AppCalorieTargetDataSource createAppCalorieTargetDataSource() {
            return new AppCalorieTargetDataSource(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    AppComponentImpl.getDataStoreManager(appComponent));
        }

        private AppCheckInDataSource createAppCheckInDataSource() {
            return new AppCheckInDataSource(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    AppComponentImpl.getDataStoreManager(appComponent));
        }

        /**
         * Pulls five values from the application component, including the widget updater from
         * widgetUpdaterProvider cast to WidgetUpdater2. It therefore depends on that provider
         * being set and returning that type.
         */
        private AppGoalProfileSaveGateway createAppGoalProfileSaveGateway() {
            return new AppGoalProfileSaveGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    AppComponentImpl.getRefreshCommonVariables(appComponent),
                    AppComponentImpl.getAccountUpdateWeightUseCase(appComponent),
                    AppComponentImpl.getDataStoreManager(appComponent),
                    (app.factories.WidgetUpdater2) AppComponentImpl.getWidgetUpdaterProvider(appComponent).get());
        }

        /**
         * Goes through appComponent.appInboxMessageMapper(), which builds a new message mapper per
         * call, so view-state mappers never share one.
         */
        private app.inbox.destination.AppInboxViewStateMapper createAppInboxViewStateMapper() {
            return new app.inbox.destination.AppInboxViewStateMapper(appComponent.appInboxMessageMapper());
        }

        /**
         * Depends only on the app module value, so it can be built without any application-level
         * provider being set.
         */
        private resources.ResourceHelper createResourceHelper() {
            return new resources.ResourceHelper(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Both Avo analytics factories read analyticsTrackerProvider and cast its result, so
         * calendar-target and check-in analytics report through whatever tracker that provider
         * returns.
         */
        private AvoCalorieTargetAnalytics createAvoCalorieTargetAnalytics() {
            return new AvoCalorieTargetAnalytics(
                    (com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker) AppComponentImpl
                            .getAnalyticsTrackerProvider(appComponent).get());
        }

        private AvoCheckInAnalytics createAvoCheckInAnalytics() {
            return new AvoCheckInAnalytics(
                    (com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker) AppComponentImpl
                            .getAnalyticsTrackerProvider(appComponent).get());
        }

        /**
         * The name-change gateway is built fresh here and again inside
         * createChangeMemberNameStateMapper, so the two never share an instance.
         */
        private membername.ChangeMemberNameGateway createChangeMemberNameGateway() {
            return new membername.ChangeMemberNameGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * The sign-in name-change use case gets a new CredentialsGateway, which in turn brings a
         * new CredentialsApi.
         */
        private ChangeMemberNameSignInUseCase createChangeMemberNameSignInUseCase() {
            return new ChangeMemberNameSignInUseCase(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    createCredentialsGateway());
        }

        /**
         * Needs both the app module value and a new ChangeMemberNameGateway.
         */
        private membername.ChangeMemberNameStateMapper createChangeMemberNameStateMapper() {
            return new membername.ChangeMemberNameStateMapper(
                    bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)), createChangeMemberNameGateway());
        }

        /**
         * All four collaborators are constructed inline with no arguments, so every CredentialsApi
         * has its own mapper, login factory, credentials store and error mapper.
         */
        private CredentialsApi createCredentialsApi() {
            return new CredentialsApi(new app.mapper.RegisterAccountMapper(), new app.mapper.LoginDtoFactory(),
                    new app.mapper.ApiCredentialsStore(), new app.mapper.ApiErrorMapper());
        }

        /**
         * Combines the app module value with a new CredentialsApi; every CredentialsGateway
         * therefore starts with its own API object.
         */
        private CredentialsGateway createCredentialsGateway() {
            return new CredentialsGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    createCredentialsApi());
        }

        private DeleteAccountGateway createDeleteAccountGateway() {
            return new DeleteAccountGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Pairs a new delete-account gateway with the result of iterableHelperProvider cast to
         * IterableHelper; that provider must be set before this runs.
         */
        private DeleteAccountUseCase createDeleteAccountUseCase() {
            return new DeleteAccountUseCase(createDeleteAccountGateway(),
                    (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
        }

        /**
         * Unlike add and update, the delete reminder use case takes the app module value directly,
         * with no gateway in between.
         */
        private DeleteReminderUseCase deleteReminderUseCase() {
            return new DeleteReminderUseCase(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * The gateway for the specific-date exercise read depends only on the app module value.
         */
        private ExerciseReadGFSpecificDateGateway createExerciseReadGFSpecificDateGateway() {
            return new ExerciseReadGFSpecificDateGateway(
                    bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Wraps a new gateway on each call.
         */
        private ExerciseReadGFSpecificDateUseCaseImpl createExerciseReadGFSpecificDateUseCase() {
            return new ExerciseReadGFSpecificDateUseCaseImpl(createExerciseReadGFSpecificDateGateway());
        }

        /**
         * This gateway is also built fresh on each call, for createExerciseSaveDayUseCase below.
         */
        private ExerciseSaveDayGateway createExerciseSaveDayGateway() {
            return new ExerciseSaveDayGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Returns the provider object, not a view model, so the caller controls when get() runs.
         */
        static kn.a_2 getOnboardingViewModelProvider(ViewModelComponentImpl component) {
            return component.onboardingViewModelProvider;
        }

        /**
         * Gets the app module value twice over: once inside the new gateway and once directly as
         * the second argument.
         */
        private ExerciseSaveDayUseCaseImpl createExerciseSaveDayUseCase() {
            return new ExerciseSaveDayUseCaseImpl(createExerciseSaveDayGateway(),
                    bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Exposes the handle supplied when this component was built; every caller of this accessor
         * sees the same instance.
         */
        static androidx.lifecycle.SavedStateHandle getSavedStateHandle(ViewModelComponentImpl component) {
            return component.savedStateHandle;
        }

        /**
         * Gateway for setting exercise defaults, built from the app module value.
         */
        private ExerciseSetDefaultGateway createExerciseSetDefaultGateway() {
            return new ExerciseSetDefaultGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Static pass-through returning a new AddNewReminderUseCase per call.
         */
        static AddNewReminderUseCase getAddNewReminderUseCase(ViewModelComponentImpl component) {
            return component.createAddNewReminderUseCase();
        }

        /**
         * Each ExerciseSetDefaultUseCaseImpl owns a freshly built gateway.
         */
        private ExerciseSetDefaultUseCaseImpl createExerciseSetDefaultUseCase() {
            return new ExerciseSetDefaultUseCaseImpl(createExerciseSetDefaultGateway());
        }

        /**
         * Pass-through to the data-source factory; each call builds a new data source over the
         * shared data store manager.
         */
        static AppCalorieTargetDataSource getAppCalorieTargetDataSource(ViewModelComponentImpl component) {
            return component.createAppCalorieTargetDataSource();
        }

        /**
         * The mapper needs only the app module value.
         */
        private ExerciseStateMapper createExerciseStateMapper() {
            return new ExerciseStateMapper(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Same pattern as getAppCalorieTargetDataSource, for check-in data.
         */
        static AppCheckInDataSource getAppCheckInDataSource(ViewModelComponentImpl component) {
            return component.createAppCheckInDataSource();
        }

        /**
         * Built fresh for each FetchFoodSearchUseCase.
         */
        private FetchFoodSearchGateway createFetchFoodSearchGateway() {
            return new FetchFoodSearchGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        static app.inbox.destination.AppInboxViewStateMapper getAppInboxViewStateMapper(ViewModelComponentImpl component) {
            return component.createAppInboxViewStateMapper();
        }

        /**
         * The use case receives the app module value in addition to its own new gateway.
         */
        private FetchFoodSearchUseCase createFetchFoodSearchUseCase() {
            return new FetchFoodSearchUseCase(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)),
                    createFetchFoodSearchGateway());
        }

        /**
         * Each call builds a new ResourceHelper around the app module value.
         */
        static resources.ResourceHelper getResourceHelper(ViewModelComponentImpl component) {
            return component.createResourceHelper();
        }

        /**
         * The gamification helper depends only on the app module value.
         */
        private com.selrobex.android.ui.gamification.GamificationHelper createGamificationHelper() {
            return new com.selrobex.android.ui.gamification.GamificationHelper(
                    bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Static route to a new calorie-target analytics object tied to the shared tracker
         * provider.
         */
        static AvoCalorieTargetAnalytics getAvoCalorieTargetAnalytics(ViewModelComponentImpl component) {
            return component.createAvoCalorieTargetAnalytics();
        }

        /**
         * Gateway built from the app module value; createGetEntriesFromCheckedStatesUseCase wraps
         * it.
         */
        private GetEntriesFromCheckedStatesGateway createGetEntriesFromCheckedStatesGateway() {
            return new GetEntriesFromCheckedStatesGateway(bn.c_2.a(AppComponentImpl.getAppModuleProvider(appComponent)));
        }

        /**
         * Static route to a new check-in analytics object, which uses the same tracker provider as
         * the calorie-target one.
         */
        static AvoCheckInAnalytics getAvoCheckInAnalytics(ViewModelComponentImpl component) {
            return component.createAvoCheckInAnalytics();
        }

        /**
         * Wraps a new gateway on each call, so no state carries between use case instances through
         * this factory.
         */
        private GetEntriesFromCheckedStatesUseCaseImpl createGetEntriesFromCheckedStatesUseCase() {
            return new GetEntriesFromCheckedStatesUseCaseImpl(createGetEntriesFromCheckedStatesGateway());
        }
    }
}
