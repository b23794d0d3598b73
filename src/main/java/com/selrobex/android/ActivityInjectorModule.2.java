/*
 * Builds the app's object graph by hand. The nested component creates gateways from the
 * application context, sometimes adding the data-store manager or a helper taken from a provider
 * field, and wraps each gateway in its use case. initialize stores the supplied modules and
 * creates the provider fields, so it must run before any factory or accessor reads them. Most
 * private factories call new on every invocation, so callers get a fresh graph unless they go
 * through a provider field. The static access methods let any holder of a component reference
 * reach those private factories, fields and member injectors.
 */
package com.selrobex.android;

import analytics.AnalyticsHelperModule;
import analytics.AnalyticsModule;
import analytics.AnalyticsUtilsFactory;
import analytics.AnalyticsUtilsModule;
import appconfig.AppConfigModule;
import appcontext.AppContextModule;
import appcontext.ProvideApplicationFactory;
import appcontext.ProvideContextFactory;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelper;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperInjector;
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils;
import com.selrobex.android.cores.core_common_utils.utils.IIterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxMsgHelper;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase;
import com.selrobex.android.features.feature_photo_album.gateway.GetFoodImageGalleryGateway;
import com.selrobex.android.features.feature_photo_album.gateway.GetPushSettingsGateway;
import com.selrobex.android.features.feature_photo_album.usecase.GetFoodImageGalleryImpl;
import com.selrobex.android.features.feature_photo_album.usecase.GetPushSettingsImpl;
import com.selrobex.android.features.feature_region.usecase.GetCurrentMarketGateway;
import com.selrobex.android.features.feature_region.usecase.GetCurrentMarketUseCase;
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
import com.selrobex.android.gateway.GetFoodShownListGateway;
import com.selrobex.android.gateway.GetMarketGateway;
import com.selrobex.android.gateway.GetSuggestedMemberNameGateway;
import com.selrobex.android.gateway.GetUserSettingsJsonGateway;
import com.selrobex.android.gateway.GetWidgetDataGateway;
import com.selrobex.android.gateway.SaveMealHeadingsSettingsGateway;
import com.selrobex.android.gateway.SaveOnboardingSegmentationGateway;
import com.selrobex.android.gateway.account.ClearUserDataGateway;
import com.selrobex.android.gateway.account.SaveAllowCommentsGateway;
import com.selrobex.android.gateway.account.ShouldShowFitbitResyncDialogGateway;
import com.selrobex.android.gateway.iterable.GetIterableInboxMessagesUseCaseGateway;
import com.selrobex.android.gateway.leanplum.GetUserConsentsGateway;
import com.selrobex.android.gateway.leanplum.SaveUserMarketingAttributeTrackingGateway;
import com.selrobex.android.ui.UiHelper;
import com.selrobex.android.ui.app_language.gateway.SaveAppLanguageGatewayImpl;
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguageImpl;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditGateway;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealEditUseCase;
import com.selrobex.android.ui.sfs_trial.store.TrialQuotaLocalStore;
import com.selrobex.android.ui.user_profile.usecase.SaveProfileImageImpl;
import com.selrobex.android.usecase.ClearUserDataImpl;
import com.selrobex.android.usecase.CloseSearchSessionUseCaseImpl;
import com.selrobex.android.usecase.FoodImageCaptureDisplaySaveUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalAddAutoCompleteUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalPrintExportUseCase;
import com.selrobex.android.usecase.GetAppInboxMessagesUseCaseImpl;
import com.selrobex.android.usecase.GetMarketImpl;
import com.selrobex.android.usecase.GetSuggestedMemberNameUseCase;
import com.selrobex.android.usecase.GetUserConsentsImpl;
import com.selrobex.android.usecase.GetUserSettingsJsonUseCase;
import com.selrobex.android.usecase.LinkWithSocialAccount;
import com.selrobex.android.usecase.LoadEatenHistoryUseCaseImpl;
import com.selrobex.android.usecase.MemberNameCheckUseCase;
import com.selrobex.android.usecase.SaveMealHeadingsSettingsImpl;
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase;
import com.selrobex.android.usecase.SaveUserConsentToServerImpl;
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase;
import com.selrobex.android.usecase.ShouldShowSmartFoodScanUpsellUseCaseImpl;
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCaseImpl;
import com.selrobex.android.usecase.UndoFoodLogUseCaseImpl;
import com.selrobex.android.usecase.account.CheckMemberNameImpl;
import com.selrobex.android.usecase.account.CredentialsLogOutImpl;
import com.selrobex.android.usecase.account.GetCredentialsImpl;
import com.selrobex.android.usecase.account.GetWidgetDataImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.android.usecase.account.settings.SaveAllowCommentsImpl;
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl;
import composite.CompositePart;
import composite.ExtraPart;
import composite.LeafPart;
import composite.WrappedPart;
import datasource.ContextDataSource;
import events.EventHelper;
import mappers.MarketMapper;
import mappers.WidgetDataMapper;
import modules.AppModule;
import modules.CommonModule;
import modules.LeanplumModule;
import modules.LeanplumModuleFactory;
import modules.ServiceModule;
import modules.StorageModule;
import nutrition.NutritionProvider;
import providers.InstanceProvider;
import repository.DataSourceRepository;
import uihelper.UiHelperFactory;
import weight.SaveWeightGateway;

/**
 * Being abstract, this class cannot be instantiated itself; in the code here it only encloses the
 * component class.
 */
public abstract class ActivityInjectorModule {

    // Application-level component: builds the gateways and use cases and holds the cached providers.
    private static final class AppComponentImpl extends BaseModel {
        /**
         * Every provider field stays null until initialize assigns it, so calling get() on one
         * before that throws a NullPointerException rather than building anything.
         */
        private InstanceProvider scopedProvider13;
        private InstanceProvider scopedProvider14;
        private InstanceProvider scopedProvider15;
        /**
         * indexedProvider10, 11, 16 and 17 hold the raw IndexedProvider alongside the wrapped
         * scopedProvider of the same number, so both the unwrapped and the wrapped object stay
         * reachable from the component.
         */
        private InstanceProvider indexedProvider16;
        private InstanceProvider scopedProvider16;
        private InstanceProvider indexedProvider17;
        private InstanceProvider scopedProvider17;
        private InstanceProvider scopedProvider18;
        private InstanceProvider scopedProvider1;
        private InstanceProvider scopedProvider2;
        private InstanceProvider scopedProvider3;
        private InstanceProvider scopedProvider5;
        private InstanceProvider scopedProvider4;
        private InstanceProvider scopedProvider6;
        /**
         * Created from binding index 0. Its value is cast to IterableHelper in
         * saveAppLanguageGateway and injectCounterApplication, but to IIterableHelper in
         * getIterableInboxMessagesUseCaseGateway, so whatever index 0 yields must satisfy both
         * types or one of those casts throws ClassCastException.
         */
        private InstanceProvider iterableHelperProvider;
        /**
         * Created from binding index 7 and cast to AvoHelper wherever it is read;
         * accessAvoHelperProvider also hands out this provider object unchanged.
         */
        private InstanceProvider avoHelperProvider;
        private InstanceProvider scopedProvider9;
        private InstanceProvider scopedProvider8;
        private InstanceProvider indexedProvider10;
        private InstanceProvider scopedProvider10;
        private InstanceProvider indexedProvider11;
        private InstanceProvider scopedProvider11;
        private InstanceProvider scopedProvider12;
        /**
         * Self-reference passed to every IndexedProvider built in initialize, so each provider can
         * call back into this component to build its binding.
         */
        private final AppComponentImpl component = this;
        /**
         * The module fields are assigned only in initialize, and factories read appContext on each
         * call instead of capturing a Context once, so a factory called before initialize passes a
         * null module to ProvideContextFactory.
         */
        private AppModule appModule;
        /**
         * Read each time saveUserMarketingAttributeTrackingGateway runs, through
         * LeanplumModuleFactory.provide, so that gateway never sees a module other than the one
         * stored by initialize.
         */
        private LeanplumModule leanplumModule;
        private AppContextModule appContext;
        private AnalyticsModule analyticsModule;
        /**
         * Holds the AnalyticsUtilsModule given to initialize; analyticsUtils() pairs it with the
         * application taken from appContext on every call.
         */
        private AnalyticsUtilsModule analyticsDeps;

        /**
         * Returns a new GetCredentialsImpl on each call, so two callers of this method or of
         * accessGetCredentials never share one instance.
         */
        private GetCredentialsImpl getCredentials() {
            return new GetCredentialsImpl(privacyGateway());
        }

        /**
         * Each call builds a new gateway from the application context; saveAllowComments wraps a
         * fresh one rather than reusing an earlier gateway.
         */
        private SaveAllowCommentsGateway saveAllowCommentsGateway() {
            return new SaveAllowCommentsGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Forwards to the private factory on the supplied component, so code holding only a
         * component reference can obtain the use case; the component must already be initialized.
         */
        static FoodDetailsSavedMealSaveUseCase accessFoodDetailsSavedMealSaveUseCase(AppComponentImpl component) {
            return component.foodDetailsSavedMealSaveUseCase();
        }

        static ShouldShowFitbitResyncDialogGateway accessShouldShowFitbitResyncDialogGateway(AppComponentImpl component) {
            return component.shouldShowFitbitResyncDialogGateway();
        }

        /**
         * The gateway is built first and passed in, so each GetCurrentMarketUseCase owns its own
         * GetCurrentMarketGateway.
         */
        private GetCurrentMarketUseCase getCurrentMarketUseCase() {
            return new GetCurrentMarketUseCase(getCurrentMarketGateway());
        }

        private SaveAllowCommentsImpl saveAllowComments() {
            return new SaveAllowCommentsImpl(saveAllowCommentsGateway());
        }

        /**
         * Forwarding accessor: the result is whatever the component's private factory returns for
         * this call, with no caching here.
         */
        static FoodImageCaptureDisplaySaveUseCaseImpl accessFoodImageCaptureDisplaySaveUseCase(AppComponentImpl component) {
            return component.foodImageCaptureDisplaySaveUseCase();
        }

        static ShouldShowSmartFoodScanUpsellUseCaseImpl accessShouldShowSmartFoodScanUpsellUseCase(AppComponentImpl component) {
            return component.shouldShowSmartFoodScanUpsellUseCase();
        }

        /**
         * Reads the context through ProvideContextFactory rather than storing it, so the gateway
         * always reflects the module stored by initialize.
         */
        private GetCurrentMarketGateway getCurrentMarketGateway() {
            return new GetCurrentMarketGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Needs four inputs: the context, the data-store manager and both helpers. The helpers are
         * read from their provider fields, not constructed here, so every language gateway shares
         * whatever those providers return, while the gateway itself is new each call.
         */
        private SaveAppLanguageGatewayImpl saveAppLanguageGateway() {
            return new SaveAppLanguageGatewayImpl(ProvideContextFactory.provideContext(appContext), dataStoreManager(),
                    (IterableHelper) iterableHelperProvider.get(), (AvoHelper) avoHelperProvider.get());
        }

        static FoodJournalAddAutoCompleteUseCaseImpl accessFoodJournalAddAutoCompleteUseCase(AppComponentImpl component) {
            return component.foodJournalAddAutoCompleteUseCase();
        }

        static SubmitSuperhumanSurveyUseCaseImpl accessSubmitSuperhumanSurveyUseCase(AppComponentImpl component) {
            return component.submitSuperhumanSurveyUseCase();
        }

        private GetFoodImageGalleryGateway getFoodImageGalleryGateway() {
            return new GetFoodImageGalleryGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Two-step chain through saveAppLanguageGateway; because that gateway reads
         * iterableHelperProvider and avoHelperProvider, calling this before initialize fails on
         * the null provider fields.
         */
        private SaveAppLanguageImpl saveAppLanguage() {
            return new SaveAppLanguageImpl(saveAppLanguageGateway());
        }

        static FoodJournalPrintExportUseCase accessFoodJournalPrintExportUseCase(AppComponentImpl component) {
            return component.foodJournalPrintExportUseCase();
        }

        /**
         * Forwards to the component's eventHelper(); nothing is stored by this accessor.
         */
        static EventHelper accessEventHelper(AppComponentImpl component) {
            return component.eventHelper();
        }

        /**
         * Builds the gallery gateway and wraps it, one new pair per call;
         * accessGetFoodImageGallery exposes exactly this chain.
         */
        private GetFoodImageGalleryImpl getFoodImageGallery() {
            return new GetFoodImageGalleryImpl(getFoodImageGalleryGateway());
        }

        /**
         * Paired with saveMarketUseCaseGateway: saving the market and reading it through
         * getCurrentMarketUseCase use two separate gateway types, each built fresh.
         */
        private SaveMarketUseCase saveMarketUseCase() {
            return new SaveMarketUseCase(saveMarketUseCaseGateway());
        }

        static GetAccountSettingsImpl accessGetAccountSettingsUseCase(AppComponentImpl component) {
            return component.getAccountSettingsUseCase();
        }

        /**
         * Forwards to trialQuotaLocalStore(); whether the store is shared depends entirely on that
         * factory, not on this accessor.
         */
        static TrialQuotaLocalStore accessTrialQuotaLocalStore(AppComponentImpl component) {
            return component.trialQuotaLocalStore();
        }

        /**
         * Needs the data-store manager as well as the context. This gateway is exposed directly
         * through accessGetFoodShownListGateway rather than hidden behind a use case.
         */
        private GetFoodShownListGateway getFoodShownListGateway() {
            return new GetFoodShownListGateway(ProvideContextFactory.provideContext(appContext), dataStoreManager());
        }

        private SaveMarketUseCaseGateway saveMarketUseCaseGateway() {
            return new SaveMarketUseCaseGateway(ProvideContextFactory.provideContext(appContext));
        }

        static GetAccountUseCaseImpl accessGetAccountUseCase(AppComponentImpl component) {
            return component.getAccountUseCase();
        }

        static UndoFoodLogUseCaseImpl accessUndoFoodLogUseCase(AppComponentImpl component) {
            return component.undoFoodLogUseCase();
        }

        /**
         * Casts the index-0 provider value to IIterableHelper here, whereas saveAppLanguageGateway
         * casts the same provider to IterableHelper; both casts must succeed on one object.
         */
        private GetIterableInboxMessagesUseCaseGateway getIterableInboxMessagesUseCaseGateway() {
            return new GetIterableInboxMessagesUseCaseGateway(ProvideContextFactory.provideContext(appContext),
                    (IIterableHelper) iterableHelperProvider.get());
        }

        /**
         * Only savedMealEditUseCase wraps this gateway; each edit use case gets its own instance.
         */
        private SavedMealEditGateway savedMealEditGateway() {
            return new SavedMealEditGateway(ProvideContextFactory.provideContext(appContext));
        }

        static GetAppInboxMessagesUseCaseImpl accessGetAppInboxMessagesUseCase(AppComponentImpl component) {
            return component.getAppInboxMessagesUseCase();
        }

        static NutritionProvider accessNutritionProvider(AppComponentImpl component) {
            return component.nutritionProvider();
        }

        /**
         * Used only by getMarket; a different gateway type, GetCurrentMarketGateway, serves
         * getCurrentMarketUseCase.
         */
        private GetMarketGateway getMarketGateway() {
            return new GetMarketGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Like the food-shown gateway, this one takes the data-store manager in addition to the
         * context.
         */
        private SaveMealHeadingsSettingsGateway saveMealHeadingsSettingsGateway() {
            return new SaveMealHeadingsSettingsGateway(ProvideContextFactory.provideContext(appContext), dataStoreManager());
        }

        static GetCredentialsImpl accessGetCredentials(AppComponentImpl component) {
            return component.getCredentials();
        }

        private AccountDeleteWeightGateway accountDeleteWeightGateway() {
            return new AccountDeleteWeightGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Pairs a fresh gateway with a fresh MarketMapper, so no mapper instance is shared between
         * two GetMarketImpl objects.
         */
        private GetMarketImpl getMarket() {
            return new GetMarketImpl(getMarketGateway(), new MarketMapper());
        }

        /**
         * Wraps a new headings gateway; since the gateway reads dataStoreManager(), that factory
         * runs once per call of this method.
         */
        private SaveMealHeadingsSettingsImpl saveMealHeadingsSettings() {
            return new SaveMealHeadingsSettingsImpl(saveMealHeadingsSettingsGateway());
        }

        static GetCurrentMarketUseCase accessGetCurrentMarketUseCase(AppComponentImpl component) {
            return component.getCurrentMarketUseCase();
        }

        /**
         * Delete, full-history, goal and update weight operations each have their own gateway
         * type, and each use case here receives a newly built gateway.
         */
        private AccountDeleteWeightImpl accountDeleteWeight() {
            return new AccountDeleteWeightImpl(accountDeleteWeightGateway());
        }

        private GetPushSettingsGateway getPushSettingsGateway() {
            return new GetPushSettingsGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Plain context-backed gateway, wrapped only by saveOnboardingSegmentationUseCase below.
         */
        private SaveOnboardingSegmentationGateway saveOnboardingSegmentationGateway() {
            return new SaveOnboardingSegmentationGateway(ProvideContextFactory.provideContext(appContext));
        }

        static GetFoodImageGalleryImpl accessGetFoodImageGallery(AppComponentImpl component) {
            return component.getFoodImageGallery();
        }

        private AccountGetFullHistoryWeightGateway accountGetFullHistoryWeightGateway() {
            return new AccountGetFullHistoryWeightGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Wraps a new push-settings gateway; accessGetPushSettings exposes this same chain.
         */
        private GetPushSettingsImpl getPushSettings() {
            return new GetPushSettingsImpl(getPushSettingsGateway());
        }

        private SaveOnboardingSegmentationUseCase saveOnboardingSegmentationUseCase() {
            return new SaveOnboardingSegmentationUseCase(saveOnboardingSegmentationGateway());
        }

        static GetFoodShownListGateway accessGetFoodShownListGateway(AppComponentImpl component) {
            return component.getFoodShownListGateway();
        }

        /**
         * One new history gateway per use case; no history gateway instance is shared between
         * calls.
         */
        private AccountGetFullHistoryWeightImpl accountGetFullHistoryWeight() {
            return new AccountGetFullHistoryWeightImpl(accountGetFullHistoryWeightGateway());
        }

        /**
         * The gateway behind it creates its own AccountApi, so every suggested-name use case talks
         * through a separate AccountApi object.
         */
        private GetSuggestedMemberNameUseCase getSuggestedMemberNameUseCase() {
            return new GetSuggestedMemberNameUseCase(getSuggestedMemberNameGateway());
        }

        /**
         * Takes only the context; unlike its neighbours, there is no gateway layer between this
         * use case and the context.
         */
        private SaveProfileImageImpl saveProfileImage() {
            return new SaveProfileImageImpl(ProvideContextFactory.provideContext(appContext));
        }

        static GetMarketImpl accessGetMarket(AppComponentImpl component) {
            return component.getMarket();
        }

        private AccountUpdateGoalWeightGateway accountUpdateGoalWeightGateway() {
            return new AccountUpdateGoalWeightGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Constructs a new AccountApi for each gateway; checkMemberName does the same, so the two
         * never share an AccountApi instance.
         */
        private GetSuggestedMemberNameGateway getSuggestedMemberNameGateway() {
            return new GetSuggestedMemberNameGateway(ProvideContextFactory.provideContext(appContext), new AccountApi());
        }

        /**
         * Context-only gateway built on demand; each call creates a new purchase gateway.
         */
        private SaveSubscriptionPurchaseGatewayImpl saveSubscriptionPurchaseGateway() {
            return new SaveSubscriptionPurchaseGatewayImpl(ProvideContextFactory.provideContext(appContext));
        }

        static GetPushSettingsImpl accessGetPushSettings(AppComponentImpl component) {
            return component.getPushSettings();
        }

        /**
         * Wraps a fresh goal-weight gateway, mirroring the other weight use cases in this
         * component.
         */
        private AccountUpdateGoalWeightImpl accountUpdateGoalWeight() {
            return new AccountUpdateGoalWeightImpl(accountUpdateGoalWeightGateway());
        }

        /**
         * Needs the data-store manager as well as the context; getUserConsents wraps it and
         * accessGetUserConsents exposes that result.
         */
        private GetUserConsentsGateway getUserConsentsGateway() {
            return new GetUserConsentsGateway(ProvideContextFactory.provideContext(appContext), dataStoreManager());
        }

        /**
         * Built only as an input to saveThirdPartyExerciseActivitySourceUseCase, which in turn
         * feeds googleHealthConnectHelper.
         */
        private SaveThirdPartyExerciseActivitySourceGateway saveThirdPartyExerciseActivitySourceGateway() {
            return new SaveThirdPartyExerciseActivitySourceGateway(ProvideContextFactory.provideContext(appContext));
        }

        static GetSuggestedMemberNameUseCase accessGetSuggestedMemberNameUseCase(AppComponentImpl component) {
            return component.getSuggestedMemberNameUseCase();
        }

        private AccountUpdateWeightGateway accountUpdateWeightGateway() {
            return new AccountUpdateWeightGateway(ProvideContextFactory.provideContext(appContext));
        }

        private GetUserConsentsImpl getUserConsents() {
            return new GetUserConsentsImpl(getUserConsentsGateway());
        }

        /**
         * Each call yields a new use case over a new source gateway; googleHealthConnectHelper
         * calls this once per helper it builds.
         */
        private SaveThirdPartyExerciseActivitySourceUseCase saveThirdPartyExerciseActivitySourceUseCase() {
            return new SaveThirdPartyExerciseActivitySourceUseCase(saveThirdPartyExerciseActivitySourceGateway());
        }

        static GetUserConsentsImpl accessGetUserConsents(AppComponentImpl component) {
            return component.getUserConsents();
        }

        /**
         * Unlike the other weight use cases, this one also takes the context directly next to its
         * gateway, so the context is resolved twice per call, once for each.
         */
        private AccountUpdateWeightUseCase accountUpdateWeightUseCase() {
            return new AccountUpdateWeightUseCase(ProvideContextFactory.provideContext(appContext), accountUpdateWeightGateway());
        }

        private GetUserSettingsJsonGateway getUserSettingsJsonGateway() {
            return new GetUserSettingsJsonGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Built only as an input to saveThirdPartyExerciseDataUseCase, the second exercise use
         * case that googleHealthConnectHelper needs.
         */
        private SaveThirdPartyExerciseDataGateway saveThirdPartyExerciseDataGateway() {
            return new SaveThirdPartyExerciseDataGateway(ProvideContextFactory.provideContext(appContext));
        }

        static GetUserSettingsJsonUseCase accessGetUserSettingsJsonUseCase(AppComponentImpl component) {
            return component.getUserSettingsJsonUseCase();
        }

        /**
         * Builds a whole tree on each call: a new LeafPart inside a new WrappedPart, then a
         * CompositePart holding that and a new ExtraPart; nothing in the tree is reused.
         */
        private CompositePart compositePart() {
            return new CompositePart(wrappedPart(), new ExtraPart());
        }

        /**
         * Wraps a new settings-JSON gateway; accessGetUserSettingsJsonUseCase exposes this chain
         * to holders of a component.
         */
        private GetUserSettingsJsonUseCase getUserSettingsJsonUseCase() {
            return new GetUserSettingsJsonUseCase(getUserSettingsJsonGateway());
        }

        private SaveThirdPartyExerciseDataUseCase saveThirdPartyExerciseDataUseCase() {
            return new SaveThirdPartyExerciseDataUseCase(saveThirdPartyExerciseDataGateway());
        }

        static GetWidgetDataImpl accessGetWidgetData(AppComponentImpl component) {
            return component.getWidgetData();
        }

        /**
         * Only compositePart calls this here, so each composite gets its own WrappedPart and
         * LeafPart.
         */
        private WrappedPart wrappedPart() {
            return new WrappedPart(new LeafPart());
        }

        private GetWidgetDataGateway getWidgetDataGateway() {
            return new GetWidgetDataGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Wraps whatever leanplumGateway() returns in a new use case; nothing is cached here.
         */
        private SaveUserConsentToServerImpl saveUserConsentToServer() {
            return new SaveUserConsentToServerImpl(leanplumGateway());
        }

        static GoogleHealthConnectHelper accessGoogleHealthConnectHelper(AppComponentImpl component) {
            return component.googleHealthConnectHelper();
        }

        /**
         * Takes the context and a new AccountApi directly, with no separate gateway factory in
         * between.
         */
        private CheckMemberNameImpl checkMemberName() {
            return new CheckMemberNameImpl(ProvideContextFactory.provideContext(appContext), new AccountApi());
        }

        /**
         * Pairs a fresh widget gateway with a fresh WidgetDataMapper on each call.
         */
        private GetWidgetDataImpl getWidgetData() {
            return new GetWidgetDataImpl(getWidgetDataGateway(), new WidgetDataMapper());
        }

        /**
         * Resolves the Leanplum dependency through LeanplumModuleFactory.provide(leanplumModule)
         * every time the gateway is built, so leanplumModule must already be set by initialize.
         */
        private SaveUserMarketingAttributeTrackingGateway saveUserMarketingAttributeTrackingGateway() {
            return new SaveUserMarketingAttributeTrackingGateway(ProvideContextFactory.provideContext(appContext),
                    LeanplumModuleFactory.provide(leanplumModule));
        }

        static IAnalyticsUtils accessAnalyticsUtils(AppComponentImpl component) {
            return component.analyticsUtils();
        }

        private ClearUserDataGateway clearUserDataGateway() {
            return new ClearUserDataGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Composes the context, two freshly built exercise use cases and the data-store manager;
         * each helper therefore has its own exercise use cases and gateways rather than sharing
         * them with another helper.
         */
        private GoogleHealthConnectHelper googleHealthConnectHelper() {
            return new GoogleHealthConnectHelper(ProvideContextFactory.provideContext(appContext),
                    saveThirdPartyExerciseDataUseCase(), saveThirdPartyExerciseActivitySourceUseCase(), dataStoreManager());
        }

        /**
         * Built fresh for each CounterApplication injection, unlike the two helpers that injection
         * reads from providers.
         */
        private SaveUserMarketingAttributeTrackingToServerUseCase saveUserMarketingAttributeTrackingToServerUseCase() {
            return new SaveUserMarketingAttributeTrackingToServerUseCase(saveUserMarketingAttributeTrackingGateway());
        }

        /**
         * Forwards to injectAvoHelper, returning the same AvoHelperImpl it was given after its
         * helper is set.
         */
        static AvoHelperImpl accessInjectAvoHelper(AppComponentImpl component, AvoHelperImpl impl) {
            return component.injectAvoHelper(impl);
        }

        /**
         * Wraps a new clear-data gateway; each call constructs both objects anew.
         */
        private ClearUserDataImpl clearUserData() {
            return new ClearUserDataImpl(clearUserDataGateway());
        }

        /**
         * Asks appContext for the application, not just the context, and passes it with
         * analyticsDeps to AnalyticsUtilsFactory on every call, so reuse depends on that factory.
         */
        private IAnalyticsUtils analyticsUtils() {
            return AnalyticsUtilsFactory.provideAnalyticsUtils(analyticsDeps,
                    ProvideApplicationFactory.provideApplication(appContext));
        }

        private SaveWeightGateway saveWeightGateway() {
            return new SaveWeightGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Forwards to injectIterableHelper with the caller's instance and returns its result.
         */
        static IterableHelper accessInjectIterableHelper(AppComponentImpl component, IterableHelper helper) {
            return component.injectIterableHelper(helper);
        }

        /**
         * Takes the data-store manager as well as the context; closeSearchSessionUseCase wraps one
         * new gateway per call.
         */
        private CloseSearchSessionGateway closeSearchSessionGateway() {
            return new CloseSearchSessionGateway(ProvideContextFactory.provideContext(appContext), dataStoreManager());
        }

        /**
         * Construction is delegated to UiHelperFactory.create with the context instead of a direct
         * constructor call.
         */
        private UiHelper uiHelper() {
            return UiHelperFactory.create(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Like accountUpdateWeightUseCase, this takes the context directly in addition to its
         * gateway.
         */
        private SaveWeightUseCaseImpl saveWeightUseCase() {
            return new SaveWeightUseCaseImpl(ProvideContextFactory.provideContext(appContext), saveWeightGateway());
        }

        /**
         * Exposes the stored AppContextModule itself; it is null until initialize has run.
         */
        static AppContextModule accessAppContext(AppComponentImpl component) {
            return component.appContext;
        }

        static IterableInboxMsgHelper accessInjectIterableInboxMsgHelper(AppComponentImpl component,
                IterableInboxMsgHelper helper) {
            return component.injectIterableInboxMsgHelper(helper);
        }

        private CloseSearchSessionUseCaseImpl closeSearchSessionUseCase() {
            return new CloseSearchSessionUseCaseImpl(closeSearchSessionGateway());
        }

        // Each index tells IndexedProvider which binding to build; most are cached after the first get().
        private void initialize(AppContextModule appContextModule, AppConfigModule appConfigModule,
                CommonModule commonModule, ServiceModule serviceModule, StorageModule storageModule,
                AppModule appModule, LeanplumModule leanplumModule, AnalyticsUtilsModule analyticsUtilsModule,
                AnalyticsModule analyticsModule, AnalyticsHelperModule analyticsHelperModule) {
            // The module arguments are stored before any provider is created; factories read these
            // fields on each call, so this assignment must happen before any factory runs.
            this.appContext = appContextModule;
            this.appModule = appModule;
            this.leanplumModule = leanplumModule;
            this.analyticsDeps = analyticsUtilsModule;
            this.analyticsModule = analyticsModule;
            // Each provider is built with this component and a binding index, passed through
            // dagger.internal.a_2.a, and the returned InstanceProvider is what the field holds.
            scopedProvider1 = dagger.internal.a_2.a(new IndexedProvider(component, 1));
            scopedProvider2 = dagger.internal.a_2.a(new IndexedProvider(component, 2));
            scopedProvider3 = dagger.internal.a_2.a(new IndexedProvider(component, 3));
            scopedProvider5 = dagger.internal.a_2.a(new IndexedProvider(component, 5));
            // Index 5 is wired before index 4, and index 9 before 8 below; each field still
            // receives the index written on its own line, whatever order the lines run in.
            scopedProvider4 = dagger.internal.a_2.a(new IndexedProvider(component, 4));
            scopedProvider6 = dagger.internal.a_2.a(new IndexedProvider(component, 6));
            // Index 0 backs iterableHelperProvider and index 7 avoHelperProvider, the two
            // providers whose values other methods in this component cast and inject.
            iterableHelperProvider = dagger.internal.a_2.a(new IndexedProvider(component, 0));
            avoHelperProvider = dagger.internal.a_2.a(new IndexedProvider(component, 7));
            scopedProvider9 = dagger.internal.a_2.a(new IndexedProvider(component, 9));
            scopedProvider8 = dagger.internal.a_2.a(new IndexedProvider(component, 8));
            // The inner assignment keeps the raw IndexedProvider in indexedProvider10 while
            // scopedProvider10 gets the wrapped result; the lines for 11, 16 and 17 do the same.
            scopedProvider10 = dagger.internal.a_2.a(indexedProvider10 = new IndexedProvider(component, 10));
            scopedProvider11 = dagger.internal.a_2.a(indexedProvider11 = new IndexedProvider(component, 11));
            scopedProvider12 = dagger.internal.a_2.a(new IndexedProvider(component, 12));
            scopedProvider13 = dagger.internal.a_2.a(new IndexedProvider(component, 13));
            scopedProvider14 = dagger.internal.a_2.a(new IndexedProvider(component, 14));
            scopedProvider15 = dagger.internal.a_2.a(new IndexedProvider(component, 15));
            scopedProvider16 = dagger.internal.a_2.a(indexedProvider16 = new IndexedProvider(component, 16));
            scopedProvider17 = dagger.internal.a_2.a(indexedProvider17 = new IndexedProvider(component, 17));
            // After this line indices 0 through 18 each have exactly one provider, 19 in all, with
            // index 18 the highest.
            scopedProvider18 = dagger.internal.a_2.a(new IndexedProvider(component, 18));
        }

        /**
         * Only savedMealDeleteUseCase wraps this gateway, one new instance per use case.
         */
        private SavedMealDeleteGateway savedMealDeleteGateway() {
            return new SavedMealDeleteGateway(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Returns the provider object, not its value, so the caller decides when and how often to
         * call get().
         */
        static InstanceProvider accessAvoHelperProvider(AppComponentImpl component) {
            return component.avoHelperProvider;
        }

        static LinkWithSocialAccount accessLinkWithSocialAccount(AppComponentImpl component) {
            return component.createLinkWithSocialAccount();
        }

        /**
         * Context-backed data source that dataSourceRepository wraps; each repository gets its own
         * data source.
         */
        private ContextDataSource contextDataSource() {
            return new ContextDataSource(ProvideContextFactory.provideContext(appContext));
        }

        /**
         * Member injection: sets the RudderStack helper on an existing AvoHelperImpl and returns
         * that same object, so a caller can inject and keep using it in one expression.
         */
        private AvoHelperImpl injectAvoHelper(AvoHelperImpl impl) {
            AvoHelperInjector.injectRudderStackHelper(impl, rudderStackHelper());
            return impl;
        }

        private SavedMealDeleteUseCase savedMealDeleteUseCase() {
            return new SavedMealDeleteUseCase(savedMealDeleteGateway());
        }

        /**
         * Hands out scopedProvider11 itself, the wrapped provider for index 11, not the raw one
         * kept in indexedProvider11.
         */
        static InstanceProvider accessScopedProvider11(AppComponentImpl component) {
            return component.scopedProvider11;
        }

        static LoadEatenHistoryUseCaseImpl accessLoadEatenHistoryUseCase(AppComponentImpl component) {
            return component.loadEatenHistoryUseCase();
        }

        /**
         * Chain DataSourceRepository, then ContextDataSource, then the context; each call builds
         * all three layers anew.
         */
        private DataSourceRepository dataSourceRepository() {
            return new DataSourceRepository(contextDataSource());
        }

        /**
         * Injects three members into an existing CounterApplication: both helpers come from their
         * providers, while the marketing-attribute use case is built fresh, and the same
         * application object is returned.
         */
        private CounterApplication injectCounterApplication(CounterApplication application) {
            CounterApplicationInjector.injectIterableHelper(application, (IterableHelper) iterableHelperProvider.get());
            CounterApplicationInjector.injectSaveUserMarketingAttributeTrackingToServerUseCase(application,
                    saveUserMarketingAttributeTrackingToServerUseCase());
            CounterApplicationInjector.injectAvoHelper(application, (AvoHelper) avoHelperProvider.get());
            return application;
        }

        /**
         * Wraps a new edit gateway; edit and delete of saved meals use separate gateway types.
         */
        private SavedMealEditUseCase savedMealEditUseCase() {
            return new SavedMealEditUseCase(savedMealEditGateway());
        }

        /**
         * Returns the stored AnalyticsModule, which is null until initialize has run.
         */
        static AnalyticsModule accessAnalyticsModule(AppComponentImpl component) {
            return component.analyticsModule;
        }

        static MemberNameCheckUseCase accessMemberNameCheckUseCase(AppComponentImpl component) {
            return component.memberNameCheckUseCase();
        }

        /**
         * Wraps the gateway from createCredentialsLogoutGateway() in a new CredentialsLogOutImpl
         * on each call.
         */
        private CredentialsLogOutImpl credentialsLogOut() {
            return new CredentialsLogOutImpl(createCredentialsLogoutGateway());
        }
    }
}
