package com.selrobex.android;

import accountdata.GetAccountUseCaseGateway;
import accountsettings.AccountSettingsMapper;
import analytics.AnalyticsClientModule;
import analytics.AnalyticsClientModuleFactory;
import analytics.AnalyticsDependenciesModule;
import analytics.AnalyticsModule;
import analyticsclient.AnalyticsClient;
import appcontext.ApplicationFactory;
import appcontext.ContextFactory;
import appcontext.ContextModule;
import appmodules.AppModule;
import appmodules.AppModuleFactory;
import appmodules.EventsModule;
import appmodules.FeatureModule;
import appmodules.LeanplumModule;
import appmodules.ServicesModule;
import base.BaseModule;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.cores.core_common_utils.utils.DiaryUtils;
import com.selrobex.android.cores.core_common_utils.utils.FoodLogHelper;
import com.selrobex.android.cores.core_common_utils.utils.RudderStackHelperImpl;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.features.feature_region.usecase.SaveMarketUseCase;
import com.selrobex.android.features.feature_weight.usecase.AccountDeleteWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountGetFullHistoryWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateGoalWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateWeightUseCase;
import com.selrobex.android.gateway.CredentialsSyncRegisterGateway;
import com.selrobex.android.gateway.CreditFoodLogStreakGateway;
import com.selrobex.android.gateway.FoodImageCaptureDisplaySaveGateway;
import com.selrobex.android.gateway.FoodJournalAddAutoCompleteGateway;
import com.selrobex.android.gateway.FoodJournalPrintExportGateway;
import com.selrobex.android.gateway.LinkWithSocialAccountGateway;
import com.selrobex.android.gateway.LoadEatenHistoryGatewayImpl;
import com.selrobex.android.gateway.MemberNameCheckGateway;
import com.selrobex.android.gateway.OnboardingMemberNameSuggestionGateway;
import com.selrobex.android.gateway.QuickAddFoodGatewayImpl;
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl;
import com.selrobex.android.gateway.RecognizeUserInputGatewayImpl;
import com.selrobex.android.gateway.RefreshCommonVariablesGateway;
import com.selrobex.android.gateway.ShouldShowSmartFoodScanUpsellGateway;
import com.selrobex.android.gateway.UndoFoodLogGatewayImpl;
import com.selrobex.android.gateway.account.AccountDetailsGateway;
import com.selrobex.android.gateway.account.GetAccountSettingsGateway;
import com.selrobex.android.gateway.account.ResetActivitySourceGateway;
import com.selrobex.android.gateway.account.SetPrivacySettingsGateway;
import com.selrobex.android.gateway.account.ShouldShowFitbitResyncDialogGateway;
import com.selrobex.android.gateway.iterable.DeleteIterableInboxMessageUseCaseGateway;
import com.selrobex.android.gateway.iterable.ReadIterableInboxMessageUseCaseGateway;
import com.selrobex.android.gateway.leanplum.LeanplumGateway;
import com.selrobex.android.gateway.survey.SubmitSuperHumanSurveyGateway;
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguageImpl;
import com.selrobex.android.ui.goal_checkin.RemoteSegmentationAnswerStatus;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCaseImpl;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditUseCase;
import com.selrobex.android.ui.sfs_trial.store.TrialQuotaLocalStore;
import com.selrobex.android.ui.user_profile.usecase.SaveProfileImageImpl;
import com.selrobex.android.usecase.ClearUserDataImpl;
import com.selrobex.android.usecase.CloseSearchSessionUseCaseImpl;
import com.selrobex.android.usecase.CredentialsOnboardUseCase;
import com.selrobex.android.usecase.CredentialsSyncRegisterUseCase;
import com.selrobex.android.usecase.CreditFoodLogStreakUseCaseImpl;
import com.selrobex.android.usecase.DeleteTalvaNexMessageUseCaseImpl;
import com.selrobex.android.usecase.FoodImageCaptureDisplaySaveUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalAddAutoCompleteUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalPrintExportUseCase;
import com.selrobex.android.usecase.GetTalvaNexMessagesUseCaseImpl;
import com.selrobex.android.usecase.LoadEatenHistoryUseCaseImpl;
import com.selrobex.android.usecase.MemberNameCheckUseCase;
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase;
import com.selrobex.android.usecase.QuickAddFoodUseCaseImpl;
import com.selrobex.android.usecase.ReadTalvaNexMessageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeFoodImageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeUserInputUseCaseImpl;
import com.selrobex.android.usecase.RefreshCommonVariablesImpl;
import com.selrobex.android.usecase.SaveMealHeadingsSettingsImpl;
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase;
import com.selrobex.android.usecase.SaveUserConsentToServerImpl;
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;
import com.selrobex.android.usecase.SetUserConsentLocallyImpl;
import com.selrobex.android.usecase.ShouldShowSmartFoodScanUpsellUseCaseImpl;
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCaseImpl;
import com.selrobex.android.usecase.UndoFoodLogUseCaseImpl;
import com.selrobex.android.usecase.account.CheckMemberNameImpl;
import com.selrobex.android.usecase.account.CredentialsLogOutImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.android.usecase.account.settings.ResetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SaveAllowCommentsImpl;
import com.selrobex.android.usecase.account.settings.SetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SetPrivacySettingsImpl;
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl;
import dagger.internal.Preconditions;
import imaging.ProcessCameraImageUseCaseFactory;
import imaging.ProcessImageFromAlbumUseCaseFactory;
import inject.InjectableBase;
import recognition.RecognitionService;
import settings.LocalSettingsStore;
import streak.StreakDataSource;
import sync.SyncGateway;

public abstract class ActivityInjectorModule {

    /**
     * Each call returns an independent builder with no modules set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only contextModule has a setter here. build() fills in every other module with its
     * no-argument constructor whenever it is still null.
     */
    public static final class Builder {
        private BaseModule baseModule;

        private ServicesModule servicesModule;

        private FeatureModule featureModule;

        private EventsModule eventsModule;

        private AppModule appModule;

        private LeanplumModule leanplumModule;

        private AnalyticsDependenciesModule analyticsDependenciesModule;

        private AnalyticsClientModule analyticsClientModule;

        private AnalyticsModule analyticsModule;

        private ContextModule contextModule;

        private Builder() {
        }

        /**
         * Returns this builder so calls can be chained. build() will not succeed until this has
         * been called.
         */
        public Builder contextModule(ContextModule module) {
            this.contextModule = Preconditions.b(module);
            return this;
        }

        /**
         * Validates the required module first, then fills every optional module that is still null
         * with a default instance. Calling build() a second time on the same builder reuses the
         * module instances created by the first call, because those fields are no longer null, so
         * both components share them.
         */
        public SingletonComponent build() {
            // Throws if contextModule(...) was never called. It runs before any default module is
            // created, so a failed build leaves the builder unchanged.
            Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
            // Default modules are created only when absent, so any module already set is kept.
            if (baseModule == null) {
                this.baseModule = new BaseModule();
            }
            if (servicesModule == null) {
                this.servicesModule = new ServicesModule();
            }
            if (featureModule == null) {
                this.featureModule = new FeatureModule();
            }
            if (eventsModule == null) {
                this.eventsModule = new EventsModule();
            }
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (leanplumModule == null) {
                this.leanplumModule = new LeanplumModule();
            }
            if (analyticsDependenciesModule == null) {
                this.analyticsDependenciesModule = new AnalyticsDependenciesModule();
            }
            if (analyticsModule == null) {
                this.analyticsModule = new AnalyticsModule();
            }
            if (analyticsClientModule == null) {
                this.analyticsClientModule = new AnalyticsClientModule();
            }
            // The modules are passed by position, and analyticsModule comes before
            // analyticsClientModule in this list. Keep this order in step with the parameters that
            // AppComponentImpl takes.
            return new AppComponentImpl(contextModule, baseModule, servicesModule, featureModule, eventsModule,
                    appModule, leanplumModule, analyticsDependenciesModule, analyticsModule, analyticsClientModule);
        }
    }

    /**
     * Object graph for the singleton component. Most create* methods return a new object graph on
     * every call. Only the values read through the InjectableBase fields can be shared, depending
     * on what those providers return.
     */
    private static final class AppComponentImpl extends SingletonComponent {
        private final BaseModule baseModule;

        /**
         * Keeps a typed reference to this component so nested code can pass it to the static
         * accessors below.
         */
        private final AppComponentImpl component = this;

        private final ServicesModule servicesModule;

        private final FeatureModule featureModule;

        private final EventsModule eventsModule;

        private final AppModule appModule;

        private final LeanplumModule leanplumModule;

        /**
         * The one module the builder requires. Nearly every factory turns it into a Context
         * through ContextFactory.provide, and createAnalyticsClient turns it into an Application
         * through ApplicationFactory.provide.
         */
        private final ContextModule appContext;

        private final AnalyticsDependenciesModule analyticsDeps;

        private final AnalyticsClientModule analyticsClientModule;

        private final AnalyticsModule analyticsModule;

        private InjectableBase providerM;

        private InjectableBase streakDataSourceProvider;

        private InjectableBase analyticsTrackerProvider;

        private InjectableBase diaryUtilsProvider;

        private InjectableBase providerU;

        private InjectableBase providerV;

        private InjectableBase providerQ;

        private InjectableBase providerP;

        private InjectableBase providerT;

        private InjectableBase providerA;

        private InjectableBase providerB;

        private InjectableBase recognitionServiceProvider;

        private InjectableBase providerD;

        private InjectableBase providerE;

        private InjectableBase providerF;

        private InjectableBase providerG;

        private InjectableBase providerL;

        private InjectableBase providerH;

        private InjectableBase providerO;

        private InjectableBase providerN;

        private InjectableBase providerX;

        private InjectableBase providerY;

        private InjectableBase providerZ;

        // Static accessors used by the nested provider classes.
        static InjectableBase getProviderB(AppComponentImpl component) {
            // Returns the stored field as-is. Nothing is created or checked here.
            return component.providerB;
        }

        static ProcessImageFromAlbumUseCase getProcessImageFromAlbum(AppComponentImpl component) {
            // Delegates to the private factory, so every call yields a new use case with its own
            // gateway.
            return component.createProcessImageFromAlbum();
        }

        private CredentialsOnboardUseCase createCredentialsOnboard() {
            return new CredentialsOnboardUseCase(createCredentialsOnboardGatewayImpl());
        }

        private LinkWithSocialAccountGateway createLinkWithSocialAccountGateway() {
            // Depends only on the Context, so each call yields an independent gateway.
            return new LinkWithSocialAccountGateway(ContextFactory.provide(appContext));
        }

        private SetActivitySourceImpl createSetActivitySource() {
            // The activity-source setter is built on the social-account gateway rather than on an
            // activity-source gateway.
            return new SetActivitySourceImpl(createSocialAccountGateway());
        }

        static InjectableBase getProviderO(AppComponentImpl component) {
            return component.providerO;
        }

        static QuickAddFoodUseCaseImpl getQuickAddFood(AppComponentImpl component) {
            return component.createQuickAddFood();
        }

        private CredentialsSyncRegisterGateway createCredentialsSyncRegisterGateway() {
            return new CredentialsSyncRegisterGateway(ContextFactory.provide(appContext));
        }

        private LoadEatenHistoryGatewayImpl createLoadEatenHistoryGateway() {
            return new LoadEatenHistoryGatewayImpl(ContextFactory.provide(appContext));
        }

        private SetPrivacySettingsGateway createSetPrivacySettingsGateway() {
            return new SetPrivacySettingsGateway(ContextFactory.provide(appContext));
        }

        static InjectableBase getProviderM(AppComponentImpl component) {
            return component.providerM;
        }

        static ReadTalvaNexMessageUseCaseImpl getReadTalvaNexMessage(AppComponentImpl component) {
            return component.createReadTalvaNexMessage();
        }

        private CredentialsSyncRegisterUseCase createCredentialsSyncRegister() {
            return new CredentialsSyncRegisterUseCase(createCredentialsSyncRegisterGateway());
        }

        private LoadEatenHistoryUseCaseImpl createLoadEatenHistory() {
            return new LoadEatenHistoryUseCaseImpl(createLoadEatenHistoryGateway());
        }

        private SetPrivacySettingsImpl createSetPrivacySettings() {
            return new SetPrivacySettingsImpl(createSetPrivacySettingsGateway());
        }

        static InjectableBase getProviderT(AppComponentImpl component) {
            return component.providerT;
        }

        static RecognizeFoodImageUseCaseImpl getRecognizeFoodImage(AppComponentImpl component) {
            return component.createRecognizeFoodImage();
        }

        private CreditFoodLogStreakGateway createCreditFoodLogStreakGateway() {
            // StreakDataSource is read from its provider each time a gateway is built. The cast
            // throws ClassCastException if that provider yields any other type.
            return new CreditFoodLogStreakGateway(ContextFactory.provide(appContext),
                    (StreakDataSource) streakDataSourceProvider.get());
        }

        private MemberNameCheckGateway createMemberNameCheckGateway() {
            // A new AccountApi is constructed for every gateway. No API instance is kept between
            // calls.
            return new MemberNameCheckGateway(ContextFactory.provide(appContext), new AccountApi());
        }

        private LeanplumGateway createLeanplumGateway() {
            // The second argument comes from appModule, so changing AppModule's provided value
            // changes what every LeanplumGateway receives.
            return new LeanplumGateway(ContextFactory.provide(appContext), AppModuleFactory.provide(appModule));
        }

        static InjectableBase getProviderE(AppComponentImpl component) {
            return component.providerE;
        }

        static RecognizeUserInputUseCaseImpl getRecognizeUserInput(AppComponentImpl component) {
            return component.createRecognizeUserInput();
        }

        private CreditFoodLogStreakUseCaseImpl createCreditFoodLogStreak() {
            return new CreditFoodLogStreakUseCaseImpl(createCreditFoodLogStreakGateway());
        }

        private MemberNameCheckUseCase createMemberNameCheck() {
            // The Context is handed both to the use case and, separately, to its gateway.
            return new MemberNameCheckUseCase(ContextFactory.provide(appContext), createMemberNameCheckGateway());
        }

        private SetUserConsentLocallyImpl createSetUserConsentLocally() {
            // Consent is stored through a new DataStoreManager per use case.
            return new SetUserConsentLocallyImpl(ContextFactory.provide(appContext), dataStoreManager());
        }

        static InjectableBase getProviderG(AppComponentImpl component) {
            return component.providerG;
        }

        static RefreshCommonVariablesImpl getRefreshCommonVariables(AppComponentImpl component) {
            return component.createRefreshCommonVariables();
        }

        /**
         * Returns a new DataStoreManager on every call and keeps no reference to it. Each factory
         * method that calls this gets its own instance; nothing here shares one between consumers.
         */
        private DataStoreManager dataStoreManager() {
            return new DataStoreManager(ContextFactory.provide(appContext));
        }

        private OnboardingMemberNameSuggestionGateway createOnboardingMemberNameSuggestionGateway() {
            return new OnboardingMemberNameSuggestionGateway(ContextFactory.provide(appContext));
        }

        private ShouldShowFitbitResyncDialogGateway createShouldShowFitbitResyncDialogGateway() {
            return new ShouldShowFitbitResyncDialogGateway(ContextFactory.provide(appContext), dataStoreManager());
        }

        static InjectableBase getProviderH(AppComponentImpl component) {
            return component.providerH;
        }

        static FoodLogHelper getFoodLogHelper(AppComponentImpl component) {
            return component.createFoodLogHelper();
        }

        private DeleteTalvaNexMessageUseCaseImpl createDeleteTalvaNexMessage() {
            return new DeleteTalvaNexMessageUseCaseImpl(createDeleteIterableInboxMessageGateway());
        }

        private OnboardingMemberNameSuggestionUseCase createOnboardingMemberNameSuggestion() {
            return new OnboardingMemberNameSuggestionUseCase(createOnboardingMemberNameSuggestionGateway());
        }

        private ShouldShowSmartFoodScanUpsellGateway createShouldShowSmartFoodScanUpsellGateway() {
            return new ShouldShowSmartFoodScanUpsellGateway(ContextFactory.provide(appContext), dataStoreManager());
        }

        static InjectableBase getProviderA(AppComponentImpl component) {
            return component.providerA;
        }

        static RemoteSegmentationAnswerStatus getRemoteSegmentationAnswerStatus(AppComponentImpl component) {
            return component.createRemoteSegmentationAnswerStatus();
        }

        private DeleteIterableInboxMessageUseCaseGateway createDeleteIterableInboxMessageGateway() {
            // The tracker is fetched from analyticsTrackerProvider and cast on each call. The
            // DataStoreManager, however, is always a new instance.
            return new DeleteIterableInboxMessageUseCaseGateway(ContextFactory.provide(appContext),
                    (AnalyticsTracker) analyticsTrackerProvider.get(), dataStoreManager());
        }

        private ProcessCameraImageUseCase createProcessCameraImage() {
            // Camera and album processing are both built from createFoodJournalGateway(), and each
            // call builds its own gateway.
            return ProcessCameraImageUseCaseFactory.provide(createFoodJournalGateway());
        }

        private ShouldShowSmartFoodScanUpsellUseCaseImpl createShouldShowSmartFoodScanUpsell() {
            return new ShouldShowSmartFoodScanUpsellUseCaseImpl(createShouldShowSmartFoodScanUpsellGateway());
        }

        static InjectableBase getProviderU(AppComponentImpl component) {
            return component.providerU;
        }

        static ResetActivitySourceImpl getResetActivitySource(AppComponentImpl component) {
            return component.createResetActivitySource();
        }

        private FoodDetailsDeleteGateway createFoodDetailsDeleteGateway() {
            return new FoodDetailsDeleteGateway(ContextFactory.provide(appContext));
        }

        private ProcessImageFromAlbumUseCase createProcessImageFromAlbum() {
            // Uses the same gateway factory as createProcessCameraImage, so changes to that
            // gateway affect both image sources.
            return ProcessImageFromAlbumUseCaseFactory.provide(createFoodJournalGateway());
        }

        private StreakHelper createStreakHelper() {
            // Combines a new DataStoreManager, DiaryUtils from its provider, and the Context.
            return new StreakHelper(dataStoreManager(), (DiaryUtils) diaryUtilsProvider.get(),
                    ContextFactory.provide(appContext));
        }

        static InjectableBase getProviderZ(AppComponentImpl component) {
            return component.providerZ;
        }

        static SaveAllowCommentsImpl getSaveAllowComments(AppComponentImpl component) {
            return component.createSaveAllowComments();
        }

        private FoodDetailsDeleteUseCase createFoodDetailsDelete() {
            return new FoodDetailsDeleteUseCase(ContextFactory.provide(appContext), createFoodDetailsDeleteGateway());
        }

        private QuickAddFoodGatewayImpl createQuickAddFoodGateway() {
            // Takes four dependencies: the Context, a new DataStoreManager, and DiaryUtils and
            // AnalyticsTracker from their providers. Both provider values are cast on each call.
            return new QuickAddFoodGatewayImpl(ContextFactory.provide(appContext), dataStoreManager(),
                    (DiaryUtils) diaryUtilsProvider.get(), (AnalyticsTracker) analyticsTrackerProvider.get());
        }

        private SubmitSuperHumanSurveyGateway createSubmitSuperHumanSurveyGateway() {
            return new SubmitSuperHumanSurveyGateway(ContextFactory.provide(appContext), dataStoreManager());
        }

        static AccountDeleteWeightImpl getAccountDeleteWeight(AppComponentImpl component) {
            return component.createAccountDeleteWeight();
        }

        static SaveAppLanguageImpl getSaveAppLanguage(AppComponentImpl component) {
            return component.createSaveAppLanguage();
        }

        private FoodDetailsSavedMealSaveGateway createFoodDetailsSavedMealSaveGateway() {
            return new FoodDetailsSavedMealSaveGateway(ContextFactory.provide(appContext));
        }

        private QuickAddFoodUseCaseImpl createQuickAddFood() {
            return new QuickAddFoodUseCaseImpl(createQuickAddFoodGateway());
        }

        private SubmitSuperhumanSurveyUseCaseImpl createSubmitSuperhumanSurvey() {
            return new SubmitSuperhumanSurveyUseCaseImpl(createSubmitSuperHumanSurveyGateway());
        }

        static AccountGetFullHistoryWeightImpl getAccountGetFullHistoryWeight(AppComponentImpl component) {
            return component.createAccountFullHistoryWeight();
        }

        static SaveMarketUseCase getSaveMarket(AppComponentImpl component) {
            return component.createSaveMarket();
        }

        private FoodDetailsSavedMealSaveUseCase createFoodDetailsSavedMealSave() {
            return new FoodDetailsSavedMealSaveUseCase(createFoodDetailsSavedMealSaveGateway());
        }

        private ReadTalvaNexMessageUseCaseImpl createReadTalvaNexMessage() {
            return new ReadTalvaNexMessageUseCaseImpl(createReadIterableInboxMessageGateway());
        }

        private LocalSettingsStore createLocalSettingsStore() {
            return new LocalSettingsStore(ContextFactory.provide(appContext));
        }

        static AccountUpdateGoalWeightImpl getAccountUpdateGoalWeight(AppComponentImpl component) {
            return component.createAccountUpdateGoalWeight();
        }

        static SaveMealHeadingsSettingsImpl getSaveMealHeadingsSettings(AppComponentImpl component) {
            return component.createSaveMealHeadingsSettings();
        }

        private FoodImageCaptureDisplaySaveGateway createFoodImageCaptureDisplaySaveGateway() {
            return new FoodImageCaptureDisplaySaveGateway(ContextFactory.provide(appContext), dataStoreManager());
        }

        private ReadIterableInboxMessageUseCaseGateway createReadIterableInboxMessageGateway() {
            // Takes the same three kinds of dependency as the delete gateway above: a Context, a
            // tracker from the shared provider, and a new DataStoreManager.
            return new ReadIterableInboxMessageUseCaseGateway(ContextFactory.provide(appContext),
                    (AnalyticsTracker) analyticsTrackerProvider.get(), dataStoreManager());
        }

        private TrialQuotaLocalStore createTrialQuotaLocalStore() {
            // The trial quota store gets its own DataStoreManager. Two stores built from this
            // method do not share one.
            return new TrialQuotaLocalStore(ContextFactory.provide(appContext), dataStoreManager());
        }

        static AccountUpdateWeightUseCase getAccountUpdateWeight(AppComponentImpl component) {
            return component.createAccountUpdateWeight();
        }

        static SaveOnboardingSegmentationUseCase getSaveOnboardingSegmentation(AppComponentImpl component) {
            return component.createSaveOnboardingSegmentation();
        }

        private FoodImageCaptureDisplaySaveUseCaseImpl createFoodImageCaptureDisplaySave() {
            // This builds two separate DataStoreManager objects: one goes into the gateway through
            // createFoodImageCaptureDisplaySaveGateway(), and a second is passed directly to the
            // use case. One call to this method therefore creates 1 use case, 1 gateway and 2
            // stores.
            return new FoodImageCaptureDisplaySaveUseCaseImpl(ContextFactory.provide(appContext),
                    createFoodImageCaptureDisplaySaveGateway(), dataStoreManager());
        }

        private RecognizeFoodImageGatewayImpl createRecognizeFoodImageGateway() {
            // The recognition service comes from recognitionServiceProvider, the same provider
            // that createRecognizeUserInputGateway uses. Whether the two gateways receive one
            // shared instance depends on that provider.
            return new RecognizeFoodImageGatewayImpl(ContextFactory.provide(appContext),
                    (RecognitionService) recognitionServiceProvider.get());
        }

        private UndoFoodLogGatewayImpl createUndoFoodLogGateway() {
            // The FoodLogHelper passed here is created fresh for this gateway and is not the
            // instance returned by getFoodLogHelper. DiaryUtils, by contrast, comes from
            // diaryUtilsProvider, so whether it is shared depends on that provider.
            return new UndoFoodLogGatewayImpl(ContextFactory.provide(appContext),
                    (DiaryUtils) diaryUtilsProvider.get(), createFoodLogHelper(), dataStoreManager());
        }

        static CheckMemberNameImpl getCheckMemberName(AppComponentImpl component) {
            return component.createCheckMemberName();
        }

        static SaveProfileImageImpl getSaveProfileImage(AppComponentImpl component) {
            return component.createSaveProfileImage();
        }

        private FoodJournalAddAutoCompleteGateway createFoodJournalAddAutoCompleteGateway() {
            return new FoodJournalAddAutoCompleteGateway(ContextFactory.provide(appContext));
        }

        private RecognizeFoodImageUseCaseImpl createRecognizeFoodImage() {
            return new RecognizeFoodImageUseCaseImpl(ContextFactory.provide(appContext),
                    createRecognizeFoodImageGateway());
        }

        private UndoFoodLogUseCaseImpl createUndoFoodLog() {
            return new UndoFoodLogUseCaseImpl(createUndoFoodLogGateway());
        }

        static ClearUserDataImpl getClearUserData(AppComponentImpl component) {
            return component.createClearUserData();
        }

        static SaveSubscriptionPurchaseGatewayImpl getSaveSubscriptionPurchase(AppComponentImpl component) {
            return component.createSaveSubscriptionPurchase();
        }

        private FoodJournalAddAutoCompleteUseCaseImpl createFoodJournalAddAutoComplete() {
            return new FoodJournalAddAutoCompleteUseCaseImpl(createFoodJournalAddAutoCompleteGateway());
        }

        private RecognizeUserInputGatewayImpl createRecognizeUserInputGateway() {
            return new RecognizeUserInputGatewayImpl(ContextFactory.provide(appContext),
                    (RecognitionService) recognitionServiceProvider.get());
        }

        private AnalyticsClient createAnalyticsClient() {
            // Unlike the other factories, this one passes the Application rather than a plain
            // Context, and it routes through analyticsClientModule. A builder whose
            // analyticsClientModule was left unset gets the default created in build().
            return AnalyticsClientModuleFactory.provide(analyticsClientModule, ApplicationFactory.provide(appContext));
        }

        static CloseSearchSessionUseCaseImpl getCloseSearchSession(AppComponentImpl component) {
            return component.createCloseSearchSession();
        }

        static SaveUserConsentToServerImpl getSaveUserConsentToServer(AppComponentImpl component) {
            return component.createSaveUserConsentToServer();
        }

        private FoodJournalPrintExportGateway createFoodJournalPrintExportGateway() {
            return new FoodJournalPrintExportGateway(ContextFactory.provide(appContext));
        }

        private RecognizeUserInputUseCaseImpl createRecognizeUserInput() {
            return new RecognizeUserInputUseCaseImpl(ContextFactory.provide(appContext),
                    createRecognizeUserInputGateway());
        }

        static SyncGateway getSyncGateway(AppComponentImpl component) {
            return component.createSyncGateway();
        }

        static SaveUserMarketingAttributeTrackingToServerUseCase getSaveMarketingAttributeTracking(
                AppComponentImpl component) {
            return component.createSaveMarketingAttributeTracking();
        }

        private FoodJournalPrintExportUseCase createFoodJournalPrintExport() {
            return new FoodJournalPrintExportUseCase(ContextFactory.provide(appContext),
                    createFoodJournalPrintExportGateway());
        }

        private RefreshCommonVariablesGateway createRefreshCommonVariablesGateway() {
            return new RefreshCommonVariablesGateway(ContextFactory.provide(appContext), dataStoreManager());
        }

        static CredentialsLogOutImpl getCredentialsLogOut(AppComponentImpl component) {
            return component.createCredentialsLogOut();
        }

        static SaveWeightUseCaseImpl getSaveWeight(AppComponentImpl component) {
            return component.createSaveWeight();
        }

        private GetAccountSettingsGateway createGetAccountSettingsGateway() {
            return new GetAccountSettingsGateway(ContextFactory.provide(appContext));
        }

        private RefreshCommonVariablesImpl createRefreshCommonVariables() {
            // The gateway is passed first and the Context second, the reverse of most other use
            // cases here.
            return new RefreshCommonVariablesImpl(createRefreshCommonVariablesGateway(),
                    ContextFactory.provide(appContext));
        }

        static CredentialsOnboardUseCase getCredentialsOnboard(AppComponentImpl component) {
            return component.createCredentialsOnboard();
        }

        static SavedMealDeleteUseCase getSavedMealDelete(AppComponentImpl component) {
            return component.createSavedMealDelete();
        }

        private GetAccountSettingsImpl createGetAccountSettings() {
            // A new AccountSettingsMapper is created alongside each gateway. The mapper is not
            // shared between GetAccountSettingsImpl instances.
            return new GetAccountSettingsImpl(createGetAccountSettingsGateway(), new AccountSettingsMapper());
        }

        private FoodLogHelper createFoodLogHelper() {
            return new FoodLogHelper(ContextFactory.provide(appContext));
        }

        static CredentialsSyncRegisterUseCase getCredentialsSyncRegister(AppComponentImpl component) {
            return component.createCredentialsSyncRegister();
        }

        static SavedMealEditUseCase getSavedMealEdit(AppComponentImpl component) {
            return component.createSavedMealEdit();
        }

        private GetAccountUseCaseGateway createGetAccountUseCaseGateway() {
            return new GetAccountUseCaseGateway(ContextFactory.provide(appContext));
        }

        private RemoteSegmentationAnswerStatus createRemoteSegmentationAnswerStatus() {
            // Each call builds a new status object backed by its own DataStoreManager.
            return new RemoteSegmentationAnswerStatus(ContextFactory.provide(appContext), dataStoreManager());
        }

        static CreditFoodLogStreakUseCaseImpl getCreditFoodLogStreak(AppComponentImpl component) {
            return component.createCreditFoodLogStreak();
        }

        static SavedMealSaveUseCaseImpl getSavedMealSave(AppComponentImpl component) {
            return component.createSavedMealSaveUseCaseImpl();
        }

        private GetAccountUseCaseImpl createGetAccount() {
            return new GetAccountUseCaseImpl(createGetAccountUseCaseGateway());
        }

        private ResetActivitySourceGateway createResetActivitySourceGateway() {
            return new ResetActivitySourceGateway(ContextFactory.provide(appContext));
        }

        static DataStoreManager getDataStoreManager(AppComponentImpl component) {
            // Each call hands out a different DataStoreManager, so callers must not expect state
            // held in one instance to be visible through another.
            return component.dataStoreManager();
        }

        static SetActivitySourceImpl getSetActivitySource(AppComponentImpl component) {
            return component.createSetActivitySource();
        }

        private GetTalvaNexMessagesUseCaseImpl createGetTalvaNexMessages() {
            // Builds its inbox gateway through createIterableInboxMessagesGateway(), so every call
            // yields a new gateway.
            return new GetTalvaNexMessagesUseCaseImpl(createIterableInboxMessagesGateway());
        }

        private ResetActivitySourceImpl createResetActivitySource() {
            return new ResetActivitySourceImpl(createResetActivitySourceGateway());
        }

        static DeleteTalvaNexMessageUseCaseImpl getDeleteTalvaNexMessage(AppComponentImpl component) {
            return component.createDeleteTalvaNexMessage();
        }

        static SetPrivacySettingsImpl getSetPrivacySettings(AppComponentImpl component) {
            return component.createSetPrivacySettings();
        }

        private AccountDetailsGateway createAccountDetailsGateway() {
            return new AccountDetailsGateway(ContextFactory.provide(appContext));
        }

        private RudderStackHelperImpl rudderStackHelper() {
            // A new RudderStackHelperImpl is created per call, with no shared instance.
            return new RudderStackHelperImpl(ContextFactory.provide(appContext));
        }

        static FoodDetailsDeleteUseCase getFoodDetailsDelete(AppComponentImpl component) {
            return component.createFoodDetailsDelete();
        }

        static SetUserConsentLocallyImpl getSetUserConsentLocally(AppComponentImpl component) {
            return component.createSetUserConsentLocally();
        }
    }
}
