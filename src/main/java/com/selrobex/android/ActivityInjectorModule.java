package com.selrobex.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.RudderStackHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.gateway.account.ShouldShowFitbitResyncDialogGateway;
import com.selrobex.android.ui.activity.ActivityMembersInjector;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BaseActivityInjector;
import com.selrobex.android.ui.activity.BasicActivity;
import com.selrobex.android.ui.activity.BasicActivityInjector;
import com.selrobex.android.ui.activity.BottomNavNoSlideAnimActivityInjector;
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivityInjector;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivity;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivityInjector;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivity;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivityInjector;
import com.selrobex.android.ui.activity.FoodInfoActivity;
import com.selrobex.android.ui.activity.FoodInfoActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalAddActivity;
import com.selrobex.android.ui.activity.FoodJournalAddActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivityInjector;
import com.selrobex.android.ui.activity.MyGoalsActivity;
import com.selrobex.android.ui.activity.MyGoalsActivityInjector;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivityInjector;
import com.selrobex.android.ui.activity.NewRegisterSplashActivity;
import com.selrobex.android.ui.activity.NewRegisterSplashActivityInjector;
import com.selrobex.android.ui.activity.ReminderGrayActivity;
import com.selrobex.android.ui.activity.ReminderGrayActivityInjector;
import com.selrobex.android.ui.activity.RemindersOptInActivity;
import com.selrobex.android.ui.activity.RemindersOptInActivityInjector;
import com.selrobex.android.ui.activity.SfsTrialCameraActivity;
import com.selrobex.android.ui.activity.SfsTrialCameraInjector;
import com.selrobex.android.ui.activity.StartupActivity;
import com.selrobex.android.ui.activity.StartupActivityInjector;
import com.selrobex.android.ui.activity.StartupFieldSetters;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.ui.sfs_trial.usecase.TrialQuotaUseCaseImpl;
import com.selrobex.android.usecase.ShouldShowFitbitResyncDialogUseCaseImpl;
import com.selrobex.android.ui.widget.WidgetUpdater;
import app.factories.FoodStreakApi;
import app.factories.WidgetUpdater2;
import appcheck.AppCheckTokenProvider;
import com.selrobex.android.util.AppCheckTokenProviderImpl;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import javax.inject.Provider;
import accountdata.GetAccountUseCaseGateway;
import accountsettings.AccountSettingsMapper;
import analyticsclient.AnalyticsClient;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.RemoteConfigHelperImpl;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.features.feature_region.usecase.SaveMarketUseCase;
import com.selrobex.android.features.feature_region.usecase.SaveMarketUseCaseGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountDeleteWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountGetFullHistoryWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountUpdateGoalWeightGateway;
import com.selrobex.android.features.feature_weight.gateway.AccountUpdateWeightGateway;
import com.selrobex.android.features.feature_weight.usecase.AccountDeleteWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountGetFullHistoryWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateGoalWeightImpl;
import com.selrobex.android.features.feature_weight.usecase.AccountUpdateWeightUseCase;
import com.selrobex.android.gateway.CloseSearchSessionGateway;
import com.selrobex.android.gateway.CredentialsOnboardGatewayImpl;
import com.selrobex.android.gateway.CredentialsSyncRegisterGateway;
import com.selrobex.android.gateway.CreditFoodLogStreakGateway;
import com.selrobex.android.gateway.FoodImageCaptureDisplaySaveGateway;
import com.selrobex.android.gateway.FoodJournalAddAutoCompleteGateway;
import com.selrobex.android.gateway.FoodJournalPrintExportGateway;
import com.selrobex.android.gateway.GetUserSettingsJsonGateway;
import com.selrobex.android.gateway.GetWidgetDataGateway;
import com.selrobex.android.gateway.LinkWithSocialAccountGateway;
import com.selrobex.android.gateway.LoadEatenHistoryGatewayImpl;
import com.selrobex.android.gateway.MemberNameCheckGateway;
import com.selrobex.android.gateway.OnboardingMemberNameSuggestionGateway;
import com.selrobex.android.gateway.QuickAddFoodGatewayImpl;
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl;
import com.selrobex.android.gateway.RecognizeUserInputGatewayImpl;
import com.selrobex.android.gateway.RefreshCommonVariablesGateway;
import com.selrobex.android.gateway.SaveMealHeadingsSettingsGateway;
import com.selrobex.android.gateway.SaveOnboardingSegmentationGateway;
import com.selrobex.android.gateway.ShouldShowSmartFoodScanUpsellGateway;
import com.selrobex.android.gateway.SocialAccountGateway;
import com.selrobex.android.gateway.UndoFoodLogGatewayImpl;
import com.selrobex.android.gateway.account.AccountDetailsGateway;
import com.selrobex.android.gateway.account.ClearUserDataGateway;
import com.selrobex.android.gateway.account.CredentialsLogoutGateway;
import com.selrobex.android.gateway.account.GetAccountSettingsGateway;
import com.selrobex.android.gateway.account.ResetActivitySourceGateway;
import com.selrobex.android.gateway.account.SaveAllowCommentsGateway;
import com.selrobex.android.gateway.account.SetPrivacySettingsGateway;
import com.selrobex.android.gateway.iterable.DeleteIterableInboxMessageUseCaseGateway;
import com.selrobex.android.gateway.iterable.ReadIterableInboxMessageUseCaseGateway;
import com.selrobex.android.gateway.leanplum.GetUserConsentsGateway;
import com.selrobex.android.gateway.leanplum.LeanplumGateway;
import com.selrobex.android.gateway.leanplum.SaveUserMarketingAttributeTrackingGateway;
import com.selrobex.android.gateway.survey.SubmitSuperHumanSurveyGateway;
import com.selrobex.android.ui.app_language.gateway.SaveAppLanguageGatewayImpl;
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguageImpl;
import com.selrobex.android.ui.goal_checkin.RemoteSegmentationAnswerStatus;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCaseImpl;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditUseCase;
import com.selrobex.android.ui.sfs_trial.gateway.TrialQuotaGateway;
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
import com.selrobex.android.usecase.GetUserConsentsImpl;
import com.selrobex.android.usecase.GetUserSettingsJsonUseCase;
import com.selrobex.android.usecase.LinkWithSocialAccount;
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
import com.selrobex.android.usecase.account.GetWidgetDataImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.android.usecase.account.settings.ResetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SaveAllowCommentsImpl;
import com.selrobex.android.usecase.account.settings.SetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SetPrivacySettingsImpl;
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl;
import imaging.ProcessCameraImageUseCaseFactory;
import imaging.ProcessImageFromAlbumUseCaseFactory;
import mappers.WidgetDataMapper;
import settings.LocalSettingsStore;
import sync.SyncGateway;
import weight.SaveWeightGateway;

/**
 * The app's dependency graph, as Hilt would generate it: the singleton component that BaseApplication
 * builds, and the activity-retained, activity, fragment, view and view-model components that the Hilt
 * managers build from it. No annotation processor runs here, so this class is kept by hand.
 */
public abstract class ActivityInjectorModule {

    /**
     * Each call returns an independent builder with no modules set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The application context module is the only module: every other dependency is built from the
     * application context.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule module) {
            this.applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws if applicationContextModule(...) was never called.
         */
        public AppModelBase build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new AppComponentImpl(applicationContextModule);
        }
    }

    /**
     * Object graph for the singleton component. Most create* methods return a new object graph on
     * every call; the helpers held in the providers below are created once per application.
     */
    private static final class AppComponentImpl extends AppModelBase {
        /**
         * Keeps a typed reference to this component so nested code can pass it to the static
         * accessors below.
         */
        private final AppComponentImpl component = this;

        /**
         * The one module the builder requires. Nearly every factory turns it into a Context
         * through context(), and createAnalyticsClient turns it into an Application.
         */
        private final ApplicationContextModule appContext;

        private final Provider<IterableHelper> iterableHelperProvider;

        private final Provider<AvoHelperImpl> avoHelperProvider;

        private final Provider<IterablePopUpMsgHelper> popUpMsgHelperProvider;

        private final Provider<foodlog.FoodEntryMapper> recognitionServiceProvider;

        AppComponentImpl(ApplicationContextModule appContext) {
            this.appContext = appContext;
            this.iterableHelperProvider = DoubleCheck.provider(IterableHelper::new);
            this.avoHelperProvider = DoubleCheck.provider(() -> injectAvoHelper(new AvoHelperImpl(context())));
            this.popUpMsgHelperProvider = DoubleCheck.provider(() -> new IterablePopUpMsgHelper(context()));
            this.recognitionServiceProvider = DoubleCheck.provider(() -> new foodlog.FoodEntryMapper(context()));
        }

        private Context context() {
            return ApplicationContextModule_ProvideContextFactory.provideContext(appContext);
        }

        private AvoHelperImpl injectAvoHelper(AvoHelperImpl impl) {
            impl.rudderStackHelperImpl = rudderStackHelper();
            return impl;
        }

        /**
         * Three members are set on the application. The two helpers are the application-wide
         * ones; the marketing tracking use case is built new here, together with its own gateway.
         */
        @Override
        public void inject(CounterApplication application) {
            application.iterableHelper = iterableHelperProvider.get();
            application.saveUserMarketingAttributeTrackingToServer = saveUserMarketingAttributeTrackingToServerUseCase();
            application.avoHelper = avoHelperProvider.get();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(this);
        }

        /**
         * No module disables Hilt's fragment getContext fix.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        @Override
        public FoodStreakApi foodStreakApi() {
            return createStreakHelper();
        }

        @Override
        public WidgetUpdater2 getWidgetUpdater() {
            return new WidgetUpdater(context());
        }

        @Override
        public AppCheckTokenProvider appCheckTokenProvider() {
            return new AppCheckTokenProviderImpl();
        }

        @Override
        public com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker getAnalyticsTracker() {
            return iterableHelperProvider.get();
        }

        @Override
        public domain.SaveUserConsent saveUserConsent() {
            return saveUserConsentToServer();
        }

        @Override
        public domain.MarketingAttributeUpdater marketingAttributeUpdater() {
            return saveUserMarketingAttributeTrackingToServerUseCase();
        }

        @Override
        public domain.GetUserSettingsJsonUseCase2 getUserSettingsJson() {
            return getUserSettingsJsonUseCase();
        }

        /** The data store of the base activities and the stores built on it. */
        SuspendDataStore suspendDataStore() {
            return dataStoreManager();
        }

        IterablePopUpMsgHelper popUpMsgHelper() {
            return popUpMsgHelperProvider.get();
        }

        AsyncDataLoader avoHelper() {
            return avoHelperProvider.get();
        }

        ShouldShowFitbitResyncDialogUseCaseImpl shouldShowFitbitResyncDialogUseCase() {
            return new ShouldShowFitbitResyncDialogUseCaseImpl(
                    new ShouldShowFitbitResyncDialogGateway(context(), dataStoreManager()));
        }

        // Static accessors used by the nested provider classes.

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
            return new LinkWithSocialAccountGateway(context());
        }

        private SetActivitySourceImpl createSetActivitySource() {
            // The activity-source setter is built on the social-account gateway rather than on an
            // activity-source gateway.
            return new SetActivitySourceImpl(createSocialAccountGateway());
        }


        static QuickAddFoodUseCaseImpl getQuickAddFood(AppComponentImpl component) {
            return component.createQuickAddFood();
        }

        private CredentialsSyncRegisterGateway createCredentialsSyncRegisterGateway() {
            return new CredentialsSyncRegisterGateway(context());
        }

        private LoadEatenHistoryGatewayImpl createLoadEatenHistoryGateway() {
            return new LoadEatenHistoryGatewayImpl(context());
        }

        private SetPrivacySettingsGateway createSetPrivacySettingsGateway() {
            return new SetPrivacySettingsGateway(context());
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


        static RecognizeFoodImageUseCaseImpl getRecognizeFoodImage(AppComponentImpl component) {
            return component.createRecognizeFoodImage();
        }

        private CreditFoodLogStreakGateway createCreditFoodLogStreakGateway() {
            // StreakDataSource is read from its provider each time a gateway is built. The cast
            // throws ClassCastException if that provider yields any other type.
            return new CreditFoodLogStreakGateway(context(),
                    streakDataSourceProvider.get());
        }

        private MemberNameCheckGateway createMemberNameCheckGateway() {
            // A new AccountApi is constructed for every gateway. No API instance is kept between
            // calls.
            return new MemberNameCheckGateway(context(), new AccountApi());
        }

        private LeanplumGateway createLeanplumGateway() {
            // The second argument comes from appModule, so changing AppModule's provided value
            // changes what every LeanplumGateway receives.
            return new LeanplumGateway(context(), AppModuleFactory.provide(appModule));
        }


        static RecognizeUserInputUseCaseImpl getRecognizeUserInput(AppComponentImpl component) {
            return component.createRecognizeUserInput();
        }

        private CreditFoodLogStreakUseCaseImpl createCreditFoodLogStreak() {
            return new CreditFoodLogStreakUseCaseImpl(createCreditFoodLogStreakGateway());
        }

        private MemberNameCheckUseCase createMemberNameCheck() {
            // The Context is handed both to the use case and, separately, to its gateway.
            return new MemberNameCheckUseCase(context(), createMemberNameCheckGateway());
        }

        private SetUserConsentLocallyImpl createSetUserConsentLocally() {
            // Consent is stored through a new DataStoreManager per use case.
            return new SetUserConsentLocallyImpl(context(), dataStoreManager());
        }


        static RefreshCommonVariablesImpl getRefreshCommonVariables(AppComponentImpl component) {
            return component.createRefreshCommonVariables();
        }

        /**
         * Returns a new DataStoreManager on every call and keeps no reference to it. Each factory
         * method that calls this gets its own instance; nothing here shares one between consumers.
         */
        private DataStoreManager dataStoreManager() {
            return new DataStoreManager(context());
        }

        private OnboardingMemberNameSuggestionGateway createOnboardingMemberNameSuggestionGateway() {
            return new OnboardingMemberNameSuggestionGateway(context());
        }

        private ShouldShowFitbitResyncDialogGateway createShouldShowFitbitResyncDialogGateway() {
            return new ShouldShowFitbitResyncDialogGateway(context(), dataStoreManager());
        }


        static RemoteConfigHelperImpl getFoodLogHelper(AppComponentImpl component) {
            return component.createFoodLogHelper();
        }

        private DeleteTalvaNexMessageUseCaseImpl createDeleteTalvaNexMessage() {
            return new DeleteTalvaNexMessageUseCaseImpl(createDeleteIterableInboxMessageGateway());
        }

        private OnboardingMemberNameSuggestionUseCase createOnboardingMemberNameSuggestion() {
            return new OnboardingMemberNameSuggestionUseCase(createOnboardingMemberNameSuggestionGateway());
        }

        private ShouldShowSmartFoodScanUpsellGateway createShouldShowSmartFoodScanUpsellGateway() {
            return new ShouldShowSmartFoodScanUpsellGateway(context(), dataStoreManager());
        }


        static RemoteSegmentationAnswerStatus getRemoteSegmentationAnswerStatus(AppComponentImpl component) {
            return component.createRemoteSegmentationAnswerStatus();
        }

        private DeleteIterableInboxMessageUseCaseGateway createDeleteIterableInboxMessageGateway() {
            // The tracker is fetched from analyticsTrackerProvider and cast on each call. The
            // DataStoreManager, however, is always a new instance.
            return new DeleteIterableInboxMessageUseCaseGateway(context(),
                    iterableHelperProvider.get(), dataStoreManager());
        }

        private ProcessCameraImageUseCase createProcessCameraImage() {
            // Camera and album processing are both built from createFoodJournalGateway(), and each
            // call builds its own gateway.
            return ProcessCameraImageUseCaseFactory.provide(createFoodJournalGateway());
        }

        private ShouldShowSmartFoodScanUpsellUseCaseImpl createShouldShowSmartFoodScanUpsell() {
            return new ShouldShowSmartFoodScanUpsellUseCaseImpl(createShouldShowSmartFoodScanUpsellGateway());
        }


        static ResetActivitySourceImpl getResetActivitySource(AppComponentImpl component) {
            return component.createResetActivitySource();
        }

        private FoodDetailsDeleteGateway createFoodDetailsDeleteGateway() {
            return new FoodDetailsDeleteGateway(context());
        }

        private ProcessImageFromAlbumUseCase createProcessImageFromAlbum() {
            // Uses the same gateway factory as createProcessCameraImage, so changes to that
            // gateway affect both image sources.
            return ProcessImageFromAlbumUseCaseFactory.provide(createFoodJournalGateway());
        }

        private StreakHelper createStreakHelper() {
            // Combines a new DataStoreManager, DiaryUtils from its provider, and the Context.
            return new StreakHelper(dataStoreManager(), avoHelperProvider.get(),
                    context());
        }


        static SaveAllowCommentsImpl getSaveAllowComments(AppComponentImpl component) {
            return component.saveAllowComments();
        }

        private FoodDetailsDeleteUseCase createFoodDetailsDelete() {
            return new FoodDetailsDeleteUseCase(context(), createFoodDetailsDeleteGateway());
        }

        private QuickAddFoodGatewayImpl createQuickAddFoodGateway() {
            // Takes four dependencies: the Context, a new DataStoreManager, and DiaryUtils and
            // AnalyticsTracker from their providers. Both provider values are cast on each call.
            return new QuickAddFoodGatewayImpl(context(), dataStoreManager(),
                    avoHelperProvider.get(), iterableHelperProvider.get());
        }

        private SubmitSuperHumanSurveyGateway createSubmitSuperHumanSurveyGateway() {
            return new SubmitSuperHumanSurveyGateway(context(), dataStoreManager());
        }

        static AccountDeleteWeightImpl getAccountDeleteWeight(AppComponentImpl component) {
            return component.accountDeleteWeight();
        }

        static SaveAppLanguageImpl getSaveAppLanguage(AppComponentImpl component) {
            return component.saveAppLanguage();
        }

        private FoodDetailsSavedMealSaveGateway createFoodDetailsSavedMealSaveGateway() {
            return new FoodDetailsSavedMealSaveGateway(context());
        }

        private QuickAddFoodUseCaseImpl createQuickAddFood() {
            return new QuickAddFoodUseCaseImpl(createQuickAddFoodGateway());
        }

        private SubmitSuperhumanSurveyUseCaseImpl createSubmitSuperhumanSurvey() {
            return new SubmitSuperhumanSurveyUseCaseImpl(createSubmitSuperHumanSurveyGateway());
        }

        static AccountGetFullHistoryWeightImpl getAccountGetFullHistoryWeight(AppComponentImpl component) {
            return component.accountGetFullHistoryWeight();
        }

        static SaveMarketUseCase getSaveMarket(AppComponentImpl component) {
            return component.saveMarketUseCase();
        }

        private FoodDetailsSavedMealSaveUseCase createFoodDetailsSavedMealSave() {
            return new FoodDetailsSavedMealSaveUseCase(createFoodDetailsSavedMealSaveGateway());
        }

        private ReadTalvaNexMessageUseCaseImpl createReadTalvaNexMessage() {
            return new ReadTalvaNexMessageUseCaseImpl(createReadIterableInboxMessageGateway());
        }

        private LocalSettingsStore createLocalSettingsStore() {
            return new LocalSettingsStore(context());
        }

        static AccountUpdateGoalWeightImpl getAccountUpdateGoalWeight(AppComponentImpl component) {
            return component.accountUpdateGoalWeight();
        }

        static SaveMealHeadingsSettingsImpl getSaveMealHeadingsSettings(AppComponentImpl component) {
            return component.saveMealHeadingsSettings();
        }

        private FoodImageCaptureDisplaySaveGateway createFoodImageCaptureDisplaySaveGateway() {
            return new FoodImageCaptureDisplaySaveGateway(context(), dataStoreManager());
        }

        private ReadIterableInboxMessageUseCaseGateway createReadIterableInboxMessageGateway() {
            // Takes the same three kinds of dependency as the delete gateway above: a Context, a
            // tracker from the shared provider, and a new DataStoreManager.
            return new ReadIterableInboxMessageUseCaseGateway(context(),
                    iterableHelperProvider.get(), dataStoreManager());
        }

        private TrialQuotaLocalStore createTrialQuotaLocalStore() {
            // The trial quota store gets its own DataStoreManager. Two stores built from this
            // method do not share one.
            return new TrialQuotaLocalStore(context(), dataStoreManager());
        }

        static AccountUpdateWeightUseCase getAccountUpdateWeight(AppComponentImpl component) {
            return component.accountUpdateWeightUseCase();
        }

        static SaveOnboardingSegmentationUseCase getSaveOnboardingSegmentation(AppComponentImpl component) {
            return component.saveOnboardingSegmentationUseCase();
        }

        private FoodImageCaptureDisplaySaveUseCaseImpl createFoodImageCaptureDisplaySave() {
            // This builds two separate DataStoreManager objects: one goes into the gateway through
            // createFoodImageCaptureDisplaySaveGateway(), and a second is passed directly to the
            // use case. One call to this method therefore creates 1 use case, 1 gateway and 2
            // stores.
            return new FoodImageCaptureDisplaySaveUseCaseImpl(context(),
                    createFoodImageCaptureDisplaySaveGateway(), dataStoreManager());
        }

        private RecognizeFoodImageGatewayImpl createRecognizeFoodImageGateway() {
            // The recognition service comes from recognitionServiceProvider, the same provider
            // that createRecognizeUserInputGateway uses. Whether the two gateways receive one
            // shared instance depends on that provider.
            return new RecognizeFoodImageGatewayImpl(context(),
                    recognitionServiceProvider.get());
        }

        private UndoFoodLogGatewayImpl createUndoFoodLogGateway() {
            // The FoodLogHelper passed here is created fresh for this gateway and is not the
            // instance returned by getFoodLogHelper. DiaryUtils, by contrast, comes from
            // diaryUtilsProvider, so whether it is shared depends on that provider.
            return new UndoFoodLogGatewayImpl(context(),
                    avoHelperProvider.get(), createFoodLogHelper(), dataStoreManager());
        }

        static CheckMemberNameImpl getCheckMemberName(AppComponentImpl component) {
            return component.checkMemberName();
        }

        static SaveProfileImageImpl getSaveProfileImage(AppComponentImpl component) {
            return component.saveProfileImage();
        }

        private FoodJournalAddAutoCompleteGateway createFoodJournalAddAutoCompleteGateway() {
            return new FoodJournalAddAutoCompleteGateway(context());
        }

        private RecognizeFoodImageUseCaseImpl createRecognizeFoodImage() {
            return new RecognizeFoodImageUseCaseImpl(context(),
                    createRecognizeFoodImageGateway());
        }

        private UndoFoodLogUseCaseImpl createUndoFoodLog() {
            return new UndoFoodLogUseCaseImpl(createUndoFoodLogGateway());
        }

        static ClearUserDataImpl getClearUserData(AppComponentImpl component) {
            return component.clearUserData();
        }

        static SaveSubscriptionPurchaseGatewayImpl getSaveSubscriptionPurchase(AppComponentImpl component) {
            return component.saveSubscriptionPurchaseGateway();
        }

        private FoodJournalAddAutoCompleteUseCaseImpl createFoodJournalAddAutoComplete() {
            return new FoodJournalAddAutoCompleteUseCaseImpl(createFoodJournalAddAutoCompleteGateway());
        }

        private RecognizeUserInputGatewayImpl createRecognizeUserInputGateway() {
            return new RecognizeUserInputGatewayImpl(context(),
                    recognitionServiceProvider.get());
        }

        private AnalyticsClient createAnalyticsClient() {
            // Unlike the other factories, this one passes the Application rather than a plain
            // Context, and it routes through analyticsClientModule. A builder whose
            // analyticsClientModule was left unset gets the default created in build().
            return AnalyticsClientModuleFactory.provide(analyticsClientModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(appContext));
        }

        static CloseSearchSessionUseCaseImpl getCloseSearchSession(AppComponentImpl component) {
            return component.closeSearchSessionUseCase();
        }

        static SaveUserConsentToServerImpl getSaveUserConsentToServer(AppComponentImpl component) {
            return component.saveUserConsentToServer();
        }

        private FoodJournalPrintExportGateway createFoodJournalPrintExportGateway() {
            return new FoodJournalPrintExportGateway(context());
        }

        private RecognizeUserInputUseCaseImpl createRecognizeUserInput() {
            return new RecognizeUserInputUseCaseImpl(context(),
                    createRecognizeUserInputGateway());
        }

        static SyncGateway getSyncGateway(AppComponentImpl component) {
            return component.syncGateway();
        }

        static SaveUserMarketingAttributeTrackingToServerUseCase getSaveMarketingAttributeTracking(
                AppComponentImpl component) {
            return component.saveUserMarketingAttributeTrackingToServerUseCase();
        }

        private FoodJournalPrintExportUseCase createFoodJournalPrintExport() {
            return new FoodJournalPrintExportUseCase(context(),
                    createFoodJournalPrintExportGateway());
        }

        private RefreshCommonVariablesGateway createRefreshCommonVariablesGateway() {
            return new RefreshCommonVariablesGateway(context(), dataStoreManager());
        }

        static CredentialsLogOutImpl getCredentialsLogOut(AppComponentImpl component) {
            return component.credentialsLogOut();
        }

        static SaveWeightUseCaseImpl getSaveWeight(AppComponentImpl component) {
            return component.saveWeightUseCase();
        }

        private GetAccountSettingsGateway createGetAccountSettingsGateway() {
            return new GetAccountSettingsGateway(context());
        }

        private RefreshCommonVariablesImpl createRefreshCommonVariables() {
            // The gateway is passed first and the Context second, the reverse of most other use
            // cases here.
            return new RefreshCommonVariablesImpl(createRefreshCommonVariablesGateway(),
                    context());
        }

        static CredentialsOnboardUseCase getCredentialsOnboard(AppComponentImpl component) {
            return component.createCredentialsOnboard();
        }

        static SavedMealDeleteUseCase getSavedMealDelete(AppComponentImpl component) {
            return component.savedMealDeleteUseCase();
        }

        private GetAccountSettingsImpl createGetAccountSettings() {
            // A new AccountSettingsMapper is created alongside each gateway. The mapper is not
            // shared between GetAccountSettingsImpl instances.
            return new GetAccountSettingsImpl(createGetAccountSettingsGateway(), new AccountSettingsMapper());
        }

        private RemoteConfigHelperImpl createFoodLogHelper() {
            return new RemoteConfigHelperImpl(context());
        }

        static CredentialsSyncRegisterUseCase getCredentialsSyncRegister(AppComponentImpl component) {
            return component.createCredentialsSyncRegister();
        }

        static SavedMealEditUseCase getSavedMealEdit(AppComponentImpl component) {
            return component.savedMealEditUseCase();
        }

        private GetAccountUseCaseGateway createGetAccountUseCaseGateway() {
            return new GetAccountUseCaseGateway(context());
        }

        private RemoteSegmentationAnswerStatus createRemoteSegmentationAnswerStatus() {
            // Each call builds a new status object backed by its own DataStoreManager.
            return new RemoteSegmentationAnswerStatus(context(), dataStoreManager());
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
            return new ResetActivitySourceGateway(context());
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
            return new AccountDetailsGateway(context());
        }

        private RudderStackHelperImpl rudderStackHelper() {
            // A new RudderStackHelperImpl is created per call, with no shared instance.
            return new RudderStackHelperImpl(context());
        }

        static FoodDetailsDeleteUseCase getFoodDetailsDelete(AppComponentImpl component) {
            return component.createFoodDetailsDelete();
        }

        static SetUserConsentLocallyImpl getSetUserConsentLocally(AppComponentImpl component) {
            return component.createSetUserConsentLocally();
        }

        // ---- moved from the pieces .2 and .3 ----
        private AccountDeleteWeightImpl accountDeleteWeight() {
            return new AccountDeleteWeightImpl(accountDeleteWeightGateway());
        }        private AccountDeleteWeightGateway accountDeleteWeightGateway() {
            return new AccountDeleteWeightGateway(context());
        }        private AccountGetFullHistoryWeightImpl accountGetFullHistoryWeight() {
            return new AccountGetFullHistoryWeightImpl(accountGetFullHistoryWeightGateway());
        }        private AccountGetFullHistoryWeightGateway accountGetFullHistoryWeightGateway() {
            return new AccountGetFullHistoryWeightGateway(context());
        }        private AccountUpdateGoalWeightImpl accountUpdateGoalWeight() {
            return new AccountUpdateGoalWeightImpl(accountUpdateGoalWeightGateway());
        }        private AccountUpdateGoalWeightGateway accountUpdateGoalWeightGateway() {
            return new AccountUpdateGoalWeightGateway(context());
        }        private AccountUpdateWeightUseCase accountUpdateWeightUseCase() {
            // The use case and its gateway both receive the context. The gateway is built fresh
            // for each use case and is not shared with other use cases.
            return new AccountUpdateWeightUseCase(context(), accountUpdateWeightGateway());
        }        private AccountUpdateWeightGateway accountUpdateWeightGateway() {
            return new AccountUpdateWeightGateway(context());
        }        private CheckMemberNameImpl checkMemberName() {
            return new CheckMemberNameImpl(context(), new AccountApi());
        }        private ClearUserDataImpl clearUserData() {
            return new ClearUserDataImpl(clearUserDataGateway());
        }        private ClearUserDataGateway clearUserDataGateway() {
            return new ClearUserDataGateway(context());
        }        private CloseSearchSessionUseCaseImpl closeSearchSessionUseCase() {
            return new CloseSearchSessionUseCaseImpl(closeSearchSessionGateway());
        }        private CloseSearchSessionGateway closeSearchSessionGateway() {
            return new CloseSearchSessionGateway(context(), dataStoreManager());
        }        private CredentialsLogOutImpl credentialsLogOut() {
            // This is unscoped like the other use case factories, so every call builds a new
            // CredentialsLogOutImpl around a new gateway.
            return new CredentialsLogOutImpl(createCredentialsLogoutGateway());
        }        private SaveAllowCommentsImpl saveAllowComments() {
            return new SaveAllowCommentsImpl(saveAllowCommentsGateway());
        }        private SaveAllowCommentsGateway saveAllowCommentsGateway() {
            // The gateways here take the context from ProvideContextFactory on each call rather
            // than keeping it in a field.
            return new SaveAllowCommentsGateway(context());
        }        private SaveAppLanguageImpl saveAppLanguage() {
            return new SaveAppLanguageImpl(saveAppLanguageGateway());
        }        private SaveAppLanguageGatewayImpl saveAppLanguageGateway() {
            // This reads both helper providers, so it fails with NullPointerException if it runs
            // before initialize has assigned them.
            return new SaveAppLanguageGatewayImpl(context(), dataStoreManager(),
                    iterableHelperProvider.get(), avoHelperProvider.get());
        }        private SaveMarketUseCase saveMarketUseCase() {
            return new SaveMarketUseCase(saveMarketUseCaseGateway());
        }        private SaveMarketUseCaseGateway saveMarketUseCaseGateway() {
            return new SaveMarketUseCaseGateway(context());
        }        private SaveUserMarketingAttributeTrackingToServerUseCase saveUserMarketingAttributeTrackingToServerUseCase() {
            return new SaveUserMarketingAttributeTrackingToServerUseCase(saveUserMarketingAttributeTrackingGateway());
        }        private SaveUserMarketingAttributeTrackingGateway saveUserMarketingAttributeTrackingGateway() {
            // LeanplumModuleFactory.provide runs again for every gateway built here, with the same
            // leanplumModule each time.
            return new SaveUserMarketingAttributeTrackingGateway(context(),
                    leanplumGateway());
        }        private SaveMealHeadingsSettingsImpl saveMealHeadingsSettings() {
            return new SaveMealHeadingsSettingsImpl(saveMealHeadingsSettingsGateway());
        }        private SaveMealHeadingsSettingsGateway saveMealHeadingsSettingsGateway() {
            return new SaveMealHeadingsSettingsGateway(context(), dataStoreManager());
        }        private SaveOnboardingSegmentationUseCase saveOnboardingSegmentationUseCase() {
            return new SaveOnboardingSegmentationUseCase(saveOnboardingSegmentationGateway());
        }        private SaveOnboardingSegmentationGateway saveOnboardingSegmentationGateway() {
            return new SaveOnboardingSegmentationGateway(context());
        }        private SaveProfileImageImpl saveProfileImage() {
            return new SaveProfileImageImpl(context());
        }        private SaveSubscriptionPurchaseGatewayImpl saveSubscriptionPurchaseGateway() {
            return new SaveSubscriptionPurchaseGatewayImpl(context());
        }        private SaveUserConsentToServerImpl saveUserConsentToServer() {
            return new SaveUserConsentToServerImpl(leanplumGateway());
        }        private SaveWeightUseCaseImpl saveWeightUseCase() {
            return new SaveWeightUseCaseImpl(context(), saveWeightGateway());
        }        private SaveWeightGateway saveWeightGateway() {
            return new SaveWeightGateway(context());
        }        private SavedMealDeleteUseCase savedMealDeleteUseCase() {
            return new SavedMealDeleteUseCase(savedMealDeleteGateway());
        }        private SavedMealDeleteGateway savedMealDeleteGateway() {
            return new SavedMealDeleteGateway(context());
        }        private SavedMealEditUseCase savedMealEditUseCase() {
            return new SavedMealEditUseCase(savedMealEditGateway());
        }        private SavedMealEditGateway savedMealEditGateway() {
            return new SavedMealEditGateway(context());
        }        @Override
        public GetUserConsentsImpl getUserConsents() {
            return new GetUserConsentsImpl(getUserConsentsGateway());
        }        private GetUserConsentsGateway getUserConsentsGateway() {
            return new GetUserConsentsGateway(context(), dataStoreManager());
        }        private GetUserSettingsJsonUseCase getUserSettingsJsonUseCase() {
            return new GetUserSettingsJsonUseCase(getUserSettingsJsonGateway());
        }        private GetUserSettingsJsonGateway getUserSettingsJsonGateway() {
            return new GetUserSettingsJsonGateway(context());
        }        private GetWidgetDataImpl getWidgetData() {
            // Like getMarket, this pairs a fresh gateway with a fresh WidgetDataMapper on every
            // call.
            return new GetWidgetDataImpl(getWidgetDataGateway(), new WidgetDataMapper());
        }        private GetWidgetDataGateway getWidgetDataGateway() {
            return new GetWidgetDataGateway(context());
        }        private CredentialsLogoutGateway createCredentialsLogoutGateway() {
            return new CredentialsLogoutGateway(context());
        }        private CredentialsOnboardGatewayImpl createCredentialsOnboardGatewayImpl() {
            return new CredentialsOnboardGatewayImpl(context(), dataStoreManager());
        }        private SocialAccountGateway createSocialAccountGateway() {
            return new SocialAccountGateway(context(), dataStoreManager(), consent.ConsentModuleProviders.provideConsents(consentModule));
        }        /**
         * A new gateway is made per call, but the AvoHelper inside comes from the shared provider.
         * Every gateway made here shares that one helper.
         */
        private SavedMealSaveGateway createSavedMealSaveGateway() {
            return new SavedMealSaveGateway(context(), streakHelper(), avoHelperProvider.get(), dataStoreManager());
        }        private SavedMealSaveUseCaseImpl createSavedMealSaveUseCaseImpl() {
            return new SavedMealSaveUseCaseImpl(createSavedMealSaveGateway());
        }        private LinkWithSocialAccount createLinkWithSocialAccount() {
            return new LinkWithSocialAccount(linkWithSocialAccountGateway());
        }
        // ---- the helpers the activities share ----

        private Provider<SfsTrialUseCase> sfsTrialUseCaseProvider;

        /** The remote-config trial checks (RemoteConfigHelperImpl). */
        TrialVariantChecker trialVariantChecker() {
            return createFoodLogHelper();
        }

        /**
         * One trial-quota use case for the application: the server task, the local store and the
         * system clock.
         */
        SfsTrialUseCase sfsTrialUseCase() {
            if (sfsTrialUseCaseProvider == null) {
                sfsTrialUseCaseProvider = DoubleCheck.provider(() -> new TrialQuotaUseCaseImpl(
                        new TrialQuotaGateway(context()), createTrialQuotaLocalStore(), System::currentTimeMillis));
            }
            return sfsTrialUseCaseProvider.get();
        }
    }

    /**
     * Holds the retained lifecycle and builds the activity components of one activity's
     * lifetime across configuration changes.
     */
    private static final class ActivityRetainedComponentImpl extends BaseCounterComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent = this;

        private final Provider<ActivityRetainedLifecycle> lifecycleProvider;

        private ActivityRetainedComponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder savedStateHandleHolder) {
            this.appComponent = appComponent;
            this.lifecycleProvider = DoubleCheck.provider(
                    ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(appComponent, activityRetainedComponent);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycleProvider.get();
        }
    }

    /**
     * Per-activity component. Each inject method fills in fields on an activity that already
     * exists: the five BaseActivity fields first, then the activity's own.
     */
    private static final class ActivityComponentImpl extends AppComponentBase implements
            BaseActivityInjector, StartupActivityInjector, BasicActivityInjector,
            BottomNavNoSlideAnimActivityInjector, CalendarHistoryActivityInjector,
            CommunicationPreferencesActivityInjector, CustomEntryEditAdvancedActivityInjector,
            FoodImageCaptureActivityInjector, FoodImageCaptureDisplayActivityInjector,
            FoodInfoActivityInjector, FoodJournalAddActivityInjector,
            FoodJournalSearchComposeActivityInjector, MyGoalsActivityInjector,
            NewDialogDoubleLineTitlesActivityInjector, NewRegisterSplashActivityInjector,
            ReminderGrayActivityInjector, RemindersOptInActivityInjector, SfsTrialCameraInjector {
        private final ActivityComponentImpl activityComponent = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private ActivityComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, Activity activity) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        /**
         * The five fields declared on BaseActivity, in a fixed order: data store, remote config,
         * analytics helper, start-up use case, pop-up helper.
         */
        private <T extends BaseActivity> T injectBaseActivityMembers(T activity) {
            ActivityMembersInjector.setSecondaryHelper(activity, appComponent.suspendDataStore());
            ActivityMembersInjector.setTertiaryHelper(activity, appComponent.trialVariantChecker());
            ActivityMembersInjector.setPrimaryHelper(activity, appComponent.avoHelper());
            ActivityMembersInjector.setUseCase(activity, appComponent.shouldShowFitbitResyncDialogUseCase());
            ActivityMembersInjector.setIterablePopUpMsgHelper(activity, appComponent.popUpMsgHelper());
            return activity;
        }

        @Override
        public void inject(BaseActivity instance) {
            injectBaseActivityMembers(instance);
        }

        /**
         * StartupActivity receives the BaseActivity fields first and its own two after them.
         */
        @Override
        public void inject(StartupActivity instance) {
            injectBaseActivityMembers(instance);
            StartupFieldSetters.setTrialUseCase(instance, appComponent.sfsTrialUseCase());
            StartupFieldSetters.setStartupHelper(instance, appComponent.trialVariantChecker());
        }

        @Override
        public void inject(BasicActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(BottomNavigationItemNoSlideInAnimActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CalendarHistoryActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CommunicationPreferencesActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(CustomEntryEditAdvancedActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodImageCaptureActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodImageCaptureDisplayActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodInfoActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodJournalAddActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(FoodJournalSearchComposeActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(MyGoalsActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(NewDialogDoubleLineTitlesActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(NewRegisterSplashActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(ReminderGrayActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void inject(RemindersOptInActivity instance) {
            injectBaseActivityMembers(instance);
        }

        @Override
        public void injectSfsTrialCamera(SfsTrialCameraActivity activity) {
            injectBaseActivityMembers(activity);
        }

        /**
         * The view models this graph builds; Hilt's factory hands every other class to the
         * activity's default factory.
         */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return ViewModelComponentImpl.viewModelKeys();
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelComponentBuilderImpl(appComponent, activityRetainedComponent);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    getViewModelKeys(), getViewModelComponentBuilder());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewComponentBuilderImpl(appComponent, activityRetainedComponent, activityComponent);
        }
    }

    /**
     * Per-fragment component: fragments share their activity's view-model factory and build the
     * components of the views they inflate.
     */
    private static final class FragmentComponentImpl extends BaseFragmentContracts {
        private final FragmentComponentImpl fragmentComponent = this;

        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final ActivityComponentImpl activityComponent;

        private FragmentComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, Fragment fragment) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentComponentBuilderImpl(appComponent, activityRetainedComponent,
                    activityComponent, fragmentComponent);
        }
    }

    private static final class ViewComponentImpl extends BaseOverlayU {
        private ViewComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, View view) {
        }
    }

    private static final class ViewWithFragmentComponentImpl implements
            dagger.hilt.android.components.ViewWithFragmentComponent,
            dagger.hilt.internal.GeneratedComponent {
        private ViewWithFragmentComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent,
                View view) {
        }
    }

    /**
     * Builds the view models of one ViewModelStoreOwner; each provider makes a new view model.
     */
    private static final class ViewModelComponentImpl extends BaseOverlayT {
        private final AppComponentImpl appComponent;

        private final SavedStateHandle savedStateHandle;

        private ViewModelComponentImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.appComponent = appComponent;
            this.savedStateHandle = savedStateHandle;
        }

        /** The classes getHiltViewModelMap provides, each mapped to true. */
        static Map<Class<?>, Boolean> viewModelKeys() {
            return Collections.emptyMap();
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return Collections.emptyMap();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle lifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        /**
         * Both the handle and the lifecycle must be set before build.
         */
        @Override
        public ViewModelComponentImpl build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(appComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
        }
    }

    private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private View view;

        private ViewComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public ViewComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewComponentImpl build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(appComponent, activityRetainedComponent, activityComponent, view);
        }
    }

    private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;
        private View view;

        private ViewWithFragmentComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                FragmentComponentImpl fragmentComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }

        @Override
        public ViewWithFragmentComponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewWithFragmentComponentImpl build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(appComponent, activityRetainedComponent, activityComponent,
                    fragmentComponent, view);
        }
    }

    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private Fragment fragment;

        private FragmentComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public FragmentComponentImpl build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, activityRetainedComponent, activityComponent, fragment);
        }
    }

    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private Activity activity;

        private ActivityComponentBuilderImpl(AppComponentImpl appComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentImpl build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, activityRetainedComponent, activity);
        }
    }

    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponent;
        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedComponentBuilderImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder holder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(holder);
            return this;
        }

        @Override
        public ActivityRetainedComponentImpl build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(appComponent, savedStateHandleHolder);
        }
    }
}
