/*
 * Builds the app's dependency graph: one private component holds a few module instances and
 * constructs gateways, use cases and helpers on request. Most factory methods create a new object
 * on each call and hand it a context holder from the app module, often stacking a use case on a
 * gateway built the same way. Eighteen provider fields are filled once in the constructor with
 * SwitchingProvider instances keyed by integer ids; methods read them through get() and cast the
 * result. Static access methods let outside code reach the private factories and member-injection
 * methods. The member-injection methods fill setters on objects created elsewhere.
 */
package com.selrobex.android;
import com.selrobex.android.cores.core_common_utils.utils.AvoHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.ResourceIntConfig;
import com.selrobex.android.cores.core_common_utils.utils.PlacementIds;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelperBinder;
import com.selrobex.android.cores.core_common_utils.utils.IterableInboxBinder;
import com.selrobex.android.cores.core_common_utils.utils.InAppMessageManager;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataGateway;
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase;
import com.selrobex.android.features.feature_photo_album.gateway.GetFoodImageGalleryGateway;
import com.selrobex.android.features.feature_photo_album.usecase.GetFoodImageGalleryImpl;
import com.selrobex.android.features.feature_photo_album.usecase.GetPushSettingsImpl;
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
import com.selrobex.android.gateway.GetFoodShownListGateway;
import com.selrobex.android.gateway.GetWidgetDataGateway;
import com.selrobex.android.gateway.SaveMealHeadingsSettingsGateway;
import com.selrobex.android.gateway.account.CredentialsLogoutGateway;
import com.selrobex.android.gateway.iterable.GetIterableInboxMessagesUseCaseGateway;
import com.selrobex.android.gateway.leanplum.GetUserConsentsGateway;
import com.selrobex.android.ui.app_language.gateway.SaveAppLanguageGatewayImpl;
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguageImpl;
import com.selrobex.android.ui.ImageProcessingRepository;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveGateway;
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCaseImpl;
import com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealDeleteUseCase;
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
import com.selrobex.android.usecase.UndoFoodLogUseCaseImpl;
import com.selrobex.android.usecase.account.CheckMemberNameImpl;
import com.selrobex.android.usecase.account.CredentialsLogOutImpl;
import com.selrobex.android.usecase.account.GetCredentialsImpl;
import com.selrobex.android.usecase.account.GetWidgetDataImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl;

/**
 * Serves only as the enclosing type for the component below; it declares no members of its own.
 */
public abstract class AppActivityInjectors {

    /**
     * Module fields are final and set once in the constructor, while provider fields are assigned
     * in initializeProviders. Any method that reads a provider field depends on that step having
     * finished.
     */
    private static final class AppComponentImpl extends ComponentBase {
        /**
         * Holds the component itself and is passed to every SwitchingProvider created in
         * initializeProviders, together with that provider's id.
         */
        private final AppComponentImpl self = this;
        /**
         * Nearly every factory below passes this module to
         * AppModule_ProvideContextHolderFactory.provideContextHolder, so gateways get their
         * context holder from here. analyticsUtils also reads it to get the application, and
         * accessAppModuleProvider returns it to outside callers.
         */
        private final di.AppModule appModuleProvider;
        /**
         * Read only by analyticsUtils, which passes it to AnalyticsModuleFactory together with the
         * application.
         */
        private final app.di.AnalyticsModule analyticsModule;
        /**
         * Holds the QuickAddModule passed in as quickAddModule, despite its name. It is read only
         * in injectIterableHelperMembers, through QuickAddModuleFactory.provideQuickAdd.
         */
        private final appconfig.QuickAddModule lazyQuickAddGateway;
        /**
         * Read only in injectIterableHelperMembers, where ConfigModuleFactory.provideConfig turns
         * it into the helper's config.
         */
        private final appconfig.ConfigModule configModule;
        /**
         * Passed to GatewayModuleFactory.provideGateway in two places: leanplumConsentGateway and
         * injectIterableHelperMembers.
         */
        private final appconfig.GatewayModule gatewayModule;

        /**
         * Every Injectable field stays null until initializeProviders runs. Callers cast the
         * Object from get() to the type they need, so a wrong id binding would only show up as a
         * ClassCastException at the cast.
         */
        private inject.Injectable resourceIntConfigProvider;
        /**
         * Bound to id 2. Despite its name, injectIterableHelperMembers casts its value to
         * IterablePopUpMsgHelper.
         */
        private inject.Injectable iterableJwtProvider;
        private inject.Injectable iterableInboxHelperProvider;
        private inject.Injectable inAppMessageManagerProvider;
        private inject.Injectable placementIdsProvider;
        private inject.Injectable fitbitResyncProvider;
        /**
         * Bound to id 0. Its value is cast to IterableHelper in saveAppLanguageGateway and
         * injectApplication, and to IIterableHelper in provideGetIterableInboxMessagesGateway.
         */
        private inject.Injectable iterableHelperProvider;
        /**
         * Bound to id 7. Each use site casts its value to AsyncDataLoader, and
         * accessCommonUtilsProvider returns the provider itself.
         */
        private inject.Injectable commonUtilsProvider;
        private inject.Injectable getContextHolder;
        private inject.Injectable secondaryContextProvider;
        /**
         * Holds the SwitchingProvider with id 10 as created, while cacheProvider holds what
         * dagger.internal.a_2.a returned for it.
         */
        private inject.Injectable getSecondaryProvider;
        /**
         * Holds the SwitchingProvider with id 11 as created. scopedPromoProvider holds the result
         * of passing it to dagger.internal.a_2.a, and only that wrapped field is exposed through
         * accessScopedPromoProvider.
         */
        private inject.Injectable promoProvider;
        private inject.Injectable cacheProvider;
        private inject.Injectable scopedPromoProvider;
        private inject.Injectable resourceConfigProvider;
        private inject.Injectable userSettingsProvider;
        private inject.Injectable placementConfigProvider;
        private inject.Injectable fitbitAccountSourceProvider;
        private inject.Injectable assistedFactoryProvider;
        private inject.Injectable scopedGoogleFitAccountSourceProvider;
        /**
         * Keeps the id-16 SwitchingProvider as created; scopedGoogleFitAccountSourceProvider keeps
         * what a_2.a returned for it.
         */
        private inject.Injectable googleFitAccountSourceProvider;
        /**
         * Pairs with placementConfigProvider, which keeps the id-17 SwitchingProvider as created,
         * while this field keeps the a_2.a result.
         */
        private inject.Injectable scopedPlacementConfigProvider;

        /**
         * Takes ten modules but stores only five in fields. The other five are handed only to
         * initializeProviders.
         */
        AppComponentImpl(di.AppModule appModuleProvider,
                         app.providers.fitread.FitReadModule fitreadModule,
                         appconfig.BaseConfigModule baseConfigModule,
                         appconfig.CommonConfigModule commonConfigModule,
                         appconfig.ConfigModule configModule,
                         appconfig.QuickAddModule quickAddModule,
                         appconfig.GatewayModule gatewayModule,
                         app.di.AnalyticsModule analyticsModule,
                         app.di.UtilsProvider utilsModule,
                         app.di.CoreModule coreModule) {
            // The module fields are assigned before initializeProviders runs, so every module
            // field is already set by the time the provider fields are created.
            this.appModuleProvider = appModuleProvider;
            this.analyticsModule = analyticsModule;
            this.lazyQuickAddGateway = quickAddModule;
            this.configModule = configModule;
            this.gatewayModule = gatewayModule;
            // Runs last, so no provider field is non-null until the constructor's final step. Any
            // provider get() call must therefore come after construction.
            initializeProviders(appModuleProvider, fitreadModule, baseConfigModule, commonConfigModule, configModule, quickAddModule, gatewayModule, analyticsModule, utilsModule, coreModule);
        }

        /**
         * Each call builds a fresh gateway from four inputs: a context holder, dataStoreManager(),
         * the IterableHelper from provider 0, and the AsyncDataLoader from provider 7. Both
         * saveAppLanguageImpl and anything reaching it depend on those providers having been
         * initialized.
         */
        private SaveAppLanguageGatewayImpl saveAppLanguageGateway() {
            return new SaveAppLanguageGatewayImpl(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), dataStoreManager(), (IterableHelper) this.iterableHelperProvider.get(), (com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader) this.commonUtilsProvider.get());
        }

        /**
         * Each static access method only forwards to a private instance method. The object it
         * returns is new or shared exactly as that forwarded method makes it, so changing a
         * factory changes every caller of its access method.
         */
        static FoodImageCaptureDisplaySaveUseCaseImpl accessFoodImageCaptureDisplaySaveUseCase(AppComponentImpl component) {
            return component.foodImageCaptureDisplaySaveUseCase();
        }

        static ShouldShowSmartFoodScanUpsellUseCaseImpl accessShouldShowSmartFoodScanUpsellUseCase(AppComponentImpl component) {
            return component.shouldShowSmartFoodScanUpsellUseCase();
        }

        /**
         * Needs only the context holder. Each call yields a new gateway, which
         * provideGetFoodImageGalleryImpl wraps.
         */
        private GetFoodImageGalleryGateway provideGetFoodImageGalleryGateway() {
            return new GetFoodImageGalleryGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Chains two fresh objects per call: a new SaveAppLanguageImpl around a new gateway from
         * saveAppLanguageGateway.
         */
        private SaveAppLanguageImpl saveAppLanguageImpl() {
            return new SaveAppLanguageImpl(saveAppLanguageGateway());
        }

        static FoodJournalAddAutoCompleteUseCaseImpl accessFoodJournalAddAutoCompleteUseCase(AppComponentImpl component) {
            return component.foodJournalAddAutoCompleteUseCase();
        }

        static survey.SurveyGateway accessSurveyGateway(AppComponentImpl component) {
            return component.surveyGateway();
        }

        /**
         * Exposed through accessGetFoodImageGallery. Each call builds both the use case and its
         * gateway anew.
         */
        private GetFoodImageGalleryImpl provideGetFoodImageGalleryImpl() {
            return new GetFoodImageGalleryImpl(provideGetFoodImageGalleryGateway());
        }

        /**
         * Each call produces a new SaveMarketUseCase over a new SaveMarketUseCaseGateway; the two
         * share no state through this component.
         */
        private SaveMarketUseCase provideSaveMarketUseCase() {
            return new SaveMarketUseCase(provideSaveMarketUseCaseGateway());
        }

        static FoodJournalPrintExportUseCase accessFoodJournalPrintExportUseCase(AppComponentImpl component) {
            return component.foodJournalPrintExportUseCase();
        }

        static TrialQuotaLocalStore accessTrialQuotaLocalStore(AppComponentImpl component) {
            return component.trialQuotaLocalStore();
        }

        /**
         * Handed out raw, with no use case around it, through accessGetFoodShownListGateway. It
         * combines the context holder with dataStoreManager().
         */
        private GetFoodShownListGateway provideGetFoodShownListGateway() {
            return new GetFoodShownListGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), dataStoreManager());
        }

        private SaveMarketUseCaseGateway provideSaveMarketUseCaseGateway() {
            return new SaveMarketUseCaseGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetAccountSettingsImpl accessGetAccountSettingsUseCase(AppComponentImpl component) {
            return component.getAccountSettingsUseCase();
        }

        static UndoFoodLogUseCaseImpl accessUndoFoodLogUseCase(AppComponentImpl component) {
            return component.undoFoodLogUseCase();
        }

        /**
         * Reads the same provider field as the IterableHelper casts elsewhere, but casts to the
         * IIterableHelper interface. The gateway therefore sees only that interface's methods.
         */
        private GetIterableInboxMessagesUseCaseGateway provideGetIterableInboxMessagesGateway() {
            return new GetIterableInboxMessagesUseCaseGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider),
                    (com.selrobex.android.cores.core_common_utils.utils.IIterableHelper) this.iterableHelperProvider.get());
        }

        /**
         * Builds the writer that savedMealEditUseCase wraps; only the context holder is needed.
         */
        private com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealWriter savedMealWriter() {
            return new com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealWriter(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetAccountUseCaseImpl accessGetAccountUseCase(AppComponentImpl component) {
            return component.getAccountUseCase();
        }

        static notifications.UnreadNotificationsCountProvider accessInAppMessageProvider(AppComponentImpl component) {
            return component.inAppMessageProvider();
        }

        /**
         * Builds a GetMarketGateway despite the method name. Its only consumer here is
         * provideGetMarketImpl.
         */
        private com.selrobex.android.gateway.GetMarketGateway provideSettingsGateway() {
            return new com.selrobex.android.gateway.GetMarketGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Combines the context holder with dataStoreManager(); saveMealHeadingsSettingsImpl is the
         * only caller here.
         */
        private SaveMealHeadingsSettingsGateway saveMealHeadingsSettingsGateway() {
            return new SaveMealHeadingsSettingsGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), dataStoreManager());
        }

        static GetAppInboxMessagesUseCaseImpl accessGetAppInboxMessagesUseCase(AppComponentImpl component) {
            return component.getAppInboxMessagesUseCase();
        }

        private AccountDeleteWeightGateway accountDeleteWeightGateway() {
            return new AccountDeleteWeightGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Pairs a new GetMarketGateway with a new MarketMapper on every call. Two calls therefore
         * share neither the gateway nor the mapper.
         */
        private GetMarketImpl provideGetMarketImpl() {
            return new GetMarketImpl(provideSettingsGateway(), new mappers.MarketMapper());
        }

        /**
         * Wraps a fresh SaveMealHeadingsSettingsGateway per call.
         */
        private SaveMealHeadingsSettingsImpl saveMealHeadingsSettingsImpl() {
            return new SaveMealHeadingsSettingsImpl(saveMealHeadingsSettingsGateway());
        }

        static GetCredentialsImpl accessGetCredentialsUseCase(AppComponentImpl component) {
            return component.getCredentialsUseCase();
        }

        /**
         * Wraps a fresh AccountDeleteWeightGateway per call. The same one-gateway-per-use-case
         * pattern repeats for the goal-weight and full-history weight factories.
         */
        private AccountDeleteWeightImpl accountDeleteWeightImpl() {
            return new AccountDeleteWeightImpl(accountDeleteWeightGateway());
        }

        /**
         * Builds a PushSettingsGateway despite the method name.
         * provideGetPushSettingsUseCaseProvider is its only caller.
         */
        private com.selrobex.android.features.feature_photo_album.gateway.PushSettingsGateway provideGetPhotoAlbumGateway() {
            return new com.selrobex.android.features.feature_photo_album.gateway.PushSettingsGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Feeds provideSaveOnboardingSegmentation, with only the context holder as input.
         */
        private com.selrobex.android.gateway.OnboardingSegmentationGateway provideOnboardingGateway() {
            return new com.selrobex.android.gateway.OnboardingSegmentationGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetCurrentMarketUseCase accessGetCurrentMarketUseCase(AppComponentImpl component) {
            return component.getCurrentMarketUseCase();
        }

        private AccountGetFullHistoryWeightGateway accountGetFullHistoryWeightGateway() {
            return new AccountGetFullHistoryWeightGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Exposed through accessGetPushSettings; each call builds a new GetPushSettingsImpl and a
         * new PushSettingsGateway.
         */
        private GetPushSettingsImpl provideGetPushSettingsUseCaseProvider() {
            return new GetPushSettingsImpl(provideGetPhotoAlbumGateway());
        }

        private SaveOnboardingSegmentationUseCase provideSaveOnboardingSegmentation() {
            return new SaveOnboardingSegmentationUseCase(provideOnboardingGateway());
        }

        static GetFoodImageGalleryImpl accessGetFoodImageGallery(AppComponentImpl component) {
            return component.provideGetFoodImageGalleryImpl();
        }

        private AccountGetFullHistoryWeightImpl accountGetFullHistoryWeightImpl() {
            return new AccountGetFullHistoryWeightImpl(accountGetFullHistoryWeightGateway());
        }

        /**
         * The member-name suggestion use case sits on an AccountInfoProvider built by
         * provideSuggestedMemberNameGateway, which carries its own new AccountApi.
         */
        private GetSuggestedMemberNameUseCase provideGetSuggestedMemberNameUseCaseProvider() {
            return new GetSuggestedMemberNameUseCase(provideSuggestedMemberNameGateway());
        }

        /**
         * Constructs the use case directly from the context holder, with no gateway layer in
         * between.
         */
        private SaveProfileImageImpl provideSaveProfileImagePhotoUseCase() {
            return new SaveProfileImageImpl(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetFoodShownListGateway accessGetFoodShownListGateway(AppComponentImpl component) {
            return component.provideGetFoodShownListGateway();
        }

        private AccountUpdateGoalWeightGateway accountUpdateGoalWeightGateway() {
            return new AccountUpdateGoalWeightGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Creates a new AccountApi for every gateway. checkMemberNameImpl makes its own separate
         * AccountApi, so the two never share an API instance through this component.
         */
        private com.selrobex.android.gateway.AccountInfoProvider provideSuggestedMemberNameGateway() {
            return new com.selrobex.android.gateway.AccountInfoProvider(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), new AccountApi());
        }

        /**
         * Builds a purchase gateway that needs only the context holder.
         */
        private SaveSubscriptionPurchaseGatewayImpl provideSaveSubscriptionPurchaseGateway() {
            return new SaveSubscriptionPurchaseGatewayImpl(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetMarketImpl accessGetMarket(AppComponentImpl component) {
            return component.provideGetMarketImpl();
        }

        private AccountUpdateGoalWeightImpl accountUpdateGoalWeightImpl() {
            return new AccountUpdateGoalWeightImpl(accountUpdateGoalWeightGateway());
        }

        /**
         * Combines the context holder with dataStoreManager(); getUserConsentsImpl wraps it.
         */
        private GetUserConsentsGateway getUserConsentsGateway() {
            return new GetUserConsentsGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), dataStoreManager());
        }

        private SaveThirdPartyExerciseActivitySourceGateway saveThirdPartyExerciseActivitySourceGateway() {
            return new SaveThirdPartyExerciseActivitySourceGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetPushSettingsImpl accessGetPushSettings(AppComponentImpl component) {
            return component.provideGetPushSettingsUseCaseProvider();
        }

        private AccountUpdateWeightGateway accountUpdateWeightGateway() {
            return new AccountUpdateWeightGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Exposed through accessGetUserConsents. A new use case and gateway pair is built on each
         * call.
         */
        private GetUserConsentsImpl getUserConsentsImpl() {
            return new GetUserConsentsImpl(getUserConsentsGateway());
        }

        /**
         * Each call builds a new gateway under the use case. googleHealthConnectHelper calls this
         * and saveThirdPartyExerciseDataUseCase, so every helper gets its own pair of use cases.
         */
        private SaveThirdPartyExerciseActivitySourceUseCase saveThirdPartyExerciseActivitySourceUseCase() {
            return new SaveThirdPartyExerciseActivitySourceUseCase(saveThirdPartyExerciseActivitySourceGateway());
        }

        static GetSuggestedMemberNameUseCase accessGetSuggestedMemberNameUseCase(AppComponentImpl component) {
            return component.provideGetSuggestedMemberNameUseCaseProvider();
        }

        /**
         * Receives the context holder twice: once directly and once inside the fresh
         * AccountUpdateWeightGateway it also receives.
         */
        private AccountUpdateWeightUseCase accountUpdateWeightUseCase() {
            return new AccountUpdateWeightUseCase(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), accountUpdateWeightGateway());
        }

        private com.selrobex.android.gateway.GetUserSettingsJsonGateway getUserSettingsJsonGateway() {
            return new com.selrobex.android.gateway.GetUserSettingsJsonGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        private SaveThirdPartyExerciseDataGateway saveThirdPartyExerciseDataGateway() {
            return new SaveThirdPartyExerciseDataGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        static GetUserConsentsImpl accessGetUserConsents(AppComponentImpl component) {
            return component.getUserConsentsImpl();
        }

        /**
         * Three-level chain built per call: a use case over a new DataSourceGateway, which holds a
         * new DataSourceApi, plus a new DataSourceMapper. This is one of the few factories that
         * needs no context holder.
         */
        private datasource.DataSourceUseCase dataSourceUseCase() {
            return new datasource.DataSourceUseCase(dataSourceGateway(), new datasource.DataSourceMapper());
        }

        /**
         * Exposed through accessGetUserSettingsJsonUseCase over a new GetUserSettingsJsonGateway
         * each time.
         */
        private GetUserSettingsJsonUseCase getUserSettingsJsonUseCase() {
            return new GetUserSettingsJsonUseCase(getUserSettingsJsonGateway());
        }

        private SaveThirdPartyExerciseDataUseCase saveThirdPartyExerciseDataUseCase() {
            return new SaveThirdPartyExerciseDataUseCase(saveThirdPartyExerciseDataGateway());
        }

        static GetUserSettingsJsonUseCase accessGetUserSettingsJsonUseCase(AppComponentImpl component) {
            return component.getUserSettingsJsonUseCase();
        }

        /**
         * Does not use the app module; the gateway gets a new DataSourceApi and nothing else.
         */
        private datasource.DataSourceGateway dataSourceGateway() {
            return new datasource.DataSourceGateway(new datasource.DataSourceApi());
        }

        private GetWidgetDataGateway provideGetWidgetDataGateway() {
            return new GetWidgetDataGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Wraps whatever leanplumGateway() returns in a new SaveUserConsentToServerImpl.
         */
        private SaveUserConsentToServerImpl saveUserConsentToServerImpl() {
            return new SaveUserConsentToServerImpl(leanplumGateway());
        }

        static GetWidgetDataImpl accessGetWidgetData(AppComponentImpl component) {
            return component.provideGetWidgetDataImpl();
        }

        /**
         * Constructs the member-name check from the context holder and a fresh AccountApi, with no
         * gateway object between them.
         */
        private CheckMemberNameImpl checkMemberNameImpl() {
            return new CheckMemberNameImpl(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), new AccountApi());
        }

        /**
         * Exposed through accessGetWidgetData. It pairs a new GetWidgetDataGateway with a new
         * WidgetDataMapper on every call.
         */
        private GetWidgetDataImpl provideGetWidgetDataImpl() {
            return new GetWidgetDataImpl(provideGetWidgetDataGateway(), new mappers.WidgetDataMapper());
        }

        /**
         * Builds a MarketingAttributeGateway from the context holder and the gateway supplied by
         * GatewayModuleFactory for gatewayModule.
         * saveUserMarketingAttributeTrackingToServerUseCase wraps it.
         */
        private com.selrobex.android.gateway.leanplum.MarketingAttributeGateway leanplumConsentGateway() {
            return new com.selrobex.android.gateway.leanplum.MarketingAttributeGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), appconfig.GatewayModuleFactory.provideGateway(gatewayModule));
        }

        static GoogleHealthConnectHelper accessGoogleHealthConnectHelper(AppComponentImpl component) {
            return component.googleHealthConnectHelper();
        }

        /**
         * Uses this.appModuleProvider, which is the same field the other factories read without
         * the qualifier. The result feeds clearUserDataImpl.
         */
        private com.selrobex.android.gateway.account.ClearCredentialsGateway provideAccountGateway() {
            return new com.selrobex.android.gateway.account.ClearCredentialsGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(this.appModuleProvider));
        }

        /**
         * Each helper gets a context holder, two freshly built exercise use cases (data and
         * activity source), and dataStoreManager().
         */
        private GoogleHealthConnectHelper googleHealthConnectHelper() {
            return new GoogleHealthConnectHelper(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), saveThirdPartyExerciseDataUseCase(), saveThirdPartyExerciseActivitySourceUseCase(), dataStoreManager());
        }

        /**
         * injectApplication calls this to give the application a freshly built tracking use case.
         */
        private SaveUserMarketingAttributeTrackingToServerUseCase saveUserMarketingAttributeTrackingToServerUseCase() {
            return new SaveUserMarketingAttributeTrackingToServerUseCase(leanplumConsentGateway());
        }

        static IAnalyticsUtils accessAnalyticsUtils(AppComponentImpl component) {
            return component.analyticsUtils();
        }

        private ClearUserDataImpl clearUserDataImpl() {
            return new ClearUserDataImpl(provideAccountGateway());
        }

        /**
         * Delegates to AnalyticsModuleFactory with analyticsModule and the application from
         * AppModule_ProvideApplicationFactory. Whether each call returns a new or shared object is
         * up to that factory.
         */
        private IAnalyticsUtils analyticsUtils() {
            return analytics.AnalyticsModuleFactory.provideAnalyticsUtils(analyticsModule, di.AppModule_ProvideApplicationFactory.provideApplication(appModuleProvider));
        }

        private weight.SaveWeightGateway saveWeightGateway() {
            return new weight.SaveWeightGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Fills the given AvoHelperImpl in place and returns the same reference, so callers may
         * ignore the return value or chain on it.
         */
        static AvoHelperImpl accessInjectAvoHelperImpl(AppComponentImpl component, AvoHelperImpl avoHelperImpl) {
            return component.injectAvoHelperImpl(avoHelperImpl);
        }

        /**
         * Combines the context holder with dataStoreManager(); closeSearchSessionUseCase wraps it.
         */
        private com.selrobex.android.gateway.CloseSearchSessionGateway closeSearchSessionGateway() {
            return new com.selrobex.android.gateway.CloseSearchSessionGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), dataStoreManager());
        }

        /**
         * Obtains the repository from ImageProcessingRepositoryFactory.provide rather than by
         * construction, so instance reuse is decided there.
         */
        private ImageProcessingRepository imageProcessingRepository() {
            return imaging.ImageProcessingRepositoryFactory.provide(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Like accountUpdateWeightUseCase, it receives the context holder both directly and
         * through its fresh SaveWeightGateway.
         */
        private SaveWeightUseCaseImpl saveWeightUseCaseImpl() {
            return new SaveWeightUseCaseImpl(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), saveWeightGateway());
        }

        /**
         * Runs the eleven setters of injectIterableHelperMembers on an existing IterableHelper and
         * returns that same instance.
         */
        static IterableHelper accessInjectIterableHelper(AppComponentImpl component, IterableHelper iterableHelper) {
            return component.injectIterableHelperMembers(iterableHelper);
        }

        private CloseSearchSessionUseCaseImpl closeSearchSessionUseCase() {
            return new CloseSearchSessionUseCaseImpl(closeSearchSessionGateway());
        }

        // Scoped providers; the id selects the binding that SwitchingProvider creates.
        private void initializeProviders(di.AppModule appModuleProvider,
                                        app.providers.fitread.FitReadModule fitreadModule,
                                        appconfig.BaseConfigModule baseConfigModule,
                                        appconfig.CommonConfigModule commonConfigModule,
                                        appconfig.ConfigModule configModule,
                                        appconfig.QuickAddModule quickAddModule,
                                        appconfig.GatewayModule gatewayModule,
                                        app.di.AnalyticsModule analyticsModule,
                                        app.di.UtilsProvider utilsModule,
                                        app.di.CoreModule coreModule) {
            // Every field here receives what dagger.internal.a_2.a returns for a SwitchingProvider
            // bound to this component with an id. The ids 0 to 17 are each used once. Assignment
            // order does not follow id order: id 0 is set seventh.
            this.resourceIntConfigProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 1));
            this.iterableJwtProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 2));
            this.iterableInboxHelperProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 3));
            this.placementIdsProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 5));
            // Id 4 is assigned after id 5. Statement order here is independent of the id
            // numbering.
            this.inAppMessageManagerProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 4));
            this.fitbitResyncProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 6));
            // Id 0 backs the IterableHelper that saveAppLanguageGateway,
            // provideGetIterableInboxMessagesGateway and injectApplication all read.
            this.iterableHelperProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 0));
            this.commonUtilsProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 7));
            this.secondaryContextProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 9));
            // Id 8 is assigned after id 9, another place where order and numbering differ.
            this.getContextHolder = dagger.internal.a_2.a(new SwitchingProvider(self, 8));
            // The chained assignment keeps the plain id-10 SwitchingProvider in
            // getSecondaryProvider and the a_2.a result in cacheProvider. Both fields therefore
            // refer to id 10 in different forms.
            this.cacheProvider = dagger.internal.a_2.a(this.getSecondaryProvider = new SwitchingProvider(self, 10));
            // Same pattern for id 11: promoProvider holds the plain provider and
            // scopedPromoProvider holds the wrapped one, which accessScopedPromoProvider hands
            // out.
            this.scopedPromoProvider = dagger.internal.a_2.a(this.promoProvider = new SwitchingProvider(self, 11));
            this.userSettingsProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 12));
            this.resourceConfigProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 13));
            this.fitbitAccountSourceProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 14));
            this.assistedFactoryProvider = dagger.internal.a_2.a(new SwitchingProvider(self, 15));
            // Id 16 is split the same way, with the plain provider in
            // googleFitAccountSourceProvider and the wrapped one in the scoped field.
            this.scopedGoogleFitAccountSourceProvider = dagger.internal.a_2.a(this.googleFitAccountSourceProvider = new SwitchingProvider(self, 16));
            // The last assignment, id 17, stores the plain provider in placementConfigProvider and
            // its wrapped form in scopedPlacementConfigProvider.
            this.scopedPlacementConfigProvider = dagger.internal.a_2.a(this.placementConfigProvider = new SwitchingProvider(self, 17));
        }

        /**
         * Builds the loader that savedMealDeleteUseCase depends on; only the context holder goes
         * in.
         */
        private com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealLoader savedMealLoader() {
            return new com.selrobex.android.ui.saved_meal_host.UseCase.SavedMealLoader(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Forwards to injectIterableInboxMsgHelper, which sets one member and returns the same
         * object.
         */
        static IterableInboxMsgHelper accessInjectIterableInboxMsgHelper(AppComponentImpl component, IterableInboxMsgHelper iterableInboxMsgHelper) {
            return component.injectIterableInboxMsgHelper(iterableInboxMsgHelper);
        }

        private gateways.ContextGateway contextGateway() {
            return new gateways.ContextGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Mutates the given helper by passing rudderStackHelper() to AvoHelperBinder.setDataStore.
         * No new AvoHelperImpl is created.
         */
        private AvoHelperImpl injectAvoHelperImpl(AvoHelperImpl avoHelperImpl) {
            com.selrobex.android.cores.core_common_utils.utils.AvoHelperBinder.setDataStore(avoHelperImpl, rudderStackHelper());
            return avoHelperImpl;
        }

        private SavedMealDeleteUseCase savedMealDeleteUseCase() {
            return new SavedMealDeleteUseCase(savedMealLoader());
        }

        /**
         * Returns the stored module itself, so outside code reaches the same instance every
         * factory here derives its context holder from.
         */
        static di.AppModule accessAppModuleProvider(AppComponentImpl component) {
            return component.appModuleProvider;
        }

        static LinkWithSocialAccount accessLinkWithSocialAccount(AppComponentImpl component) {
            return component.linkWithSocialAccount();
        }

        /**
         * Two fresh layers per call: a ContextGatewayUseCase over a new ContextGateway.
         */
        private usecases.ContextGatewayUseCase contextGatewayUseCase() {
            return new usecases.ContextGatewayUseCase(contextGateway());
        }

        /**
         * Sets three members on the given application and returns it. The IterableHelper and
         * AsyncDataLoader come from provider fields, so this must run after construction. The
         * tracking use case is built new by its factory.
         */
        private CounterApplication injectApplication(CounterApplication application) {
            ApplicationSetters.injectIterableHelper(application, (IterableHelper) this.iterableHelperProvider.get());
            ApplicationSetters.injectSaveUserMarketingAttributeTrackingUseCase(application, saveUserMarketingAttributeTrackingToServerUseCase());
            ApplicationSetters.injectAsyncDataLoader(application, (com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader) this.commonUtilsProvider.get());
            return application;
        }

        private SavedMealEditUseCase savedMealEditUseCase() {
            return new SavedMealEditUseCase(savedMealWriter());
        }

        /**
         * Hands out the provider rather than its value, letting callers decide when to call get().
         */
        static inject.Injectable accessCommonUtilsProvider(AppComponentImpl component) {
            return component.commonUtilsProvider;
        }

        static LoadEatenHistoryUseCaseImpl accessLoadEatenHistoryUseCase(AppComponentImpl component) {
            return component.loadEatenHistoryUseCase();
        }

        /**
         * Wraps a new CredentialsLogoutGateway from provideCredentialsLogoutGateway.
         */
        private CredentialsLogOutImpl credentialsLogOutImpl() {
            return new CredentialsLogOutImpl(provideCredentialsLogoutGateway());
        }

        /**
         * Sets eleven members on the given helper. Six come from provider fields (ids 1 to 6),
         * three from module factories, plus dataStoreManager() and the context holder. Calling it
         * before initializeProviders would fail on the first provider get().
         */
        private IterableHelper injectIterableHelperMembers(IterableHelper iterableHelper) {
            IterableHelperBinder.setQuickAdd(iterableHelper, appconfig.QuickAddModuleFactory.provideQuickAdd(lazyQuickAddGateway));
            IterableHelperBinder.setConfig(iterableHelper, appconfig.ConfigModuleFactory.provideConfig(configModule));
            IterableHelperBinder.setGateway(iterableHelper, appconfig.GatewayModuleFactory.provideGateway(gatewayModule));
            IterableHelperBinder.setDataStoreManager(iterableHelper, dataStoreManager());
            IterableHelperBinder.setResourceIntConfig(iterableHelper, (ResourceIntConfig) this.resourceIntConfigProvider.get());
            IterableHelperBinder.setContext(iterableHelper, di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
            // The value from iterableJwtProvider is cast to IterablePopUpMsgHelper. Rebinding id 2
            // to another type would break here at runtime rather than at compile time.
            IterableHelperBinder.setPopUpMsgHelper(iterableHelper, (IterablePopUpMsgHelper) this.iterableJwtProvider.get());
            IterableHelperBinder.setInboxMsgHelper(iterableHelper, (IterableInboxMsgHelper) this.iterableInboxHelperProvider.get());
            IterableHelperBinder.setInAppMessageManager(iterableHelper, (InAppMessageManager) this.inAppMessageManagerProvider.get());
            IterableHelperBinder.setPlacementIds(iterableHelper, (PlacementIds) this.placementIdsProvider.get());
            IterableHelperBinder.setFitbitResyncHelper(iterableHelper, (com.selrobex.android.cores.core_common_utils.utils.FitbitResyncHelper) this.fitbitResyncProvider.get());
            return iterableHelper;
        }

        /**
         * Needs four inputs: the context holder, streakHelper(), the AsyncDataLoader from provider
         * 7, and dataStoreManager().
         */
        private SavedMealSaveGateway provideSavedMealSaveGateway() {
            return new SavedMealSaveGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider), streakHelper(),
                    (com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader) this.commonUtilsProvider.get(), dataStoreManager());
        }

        /**
         * Exposes the a_2.a-wrapped id-11 provider, not the plain one kept in promoProvider.
         */
        static inject.Injectable accessScopedPromoProvider(AppComponentImpl component) {
            return component.scopedPromoProvider;
        }

        static MemberNameCheckUseCase accessMemberNameCheckUseCase(AppComponentImpl component) {
            return component.memberNameCheckUseCase();
        }

        private CredentialsLogoutGateway provideCredentialsLogoutGateway() {
            return new CredentialsLogoutGateway(di.AppModule_ProvideContextHolderFactory.provideContextHolder(appModuleProvider));
        }

        /**
         * Passes dataStoreManager() to IterableInboxBinder.setDeepLinkHelper. This is the only
         * member set, and the same helper is returned.
         */
        private IterableInboxMsgHelper injectIterableInboxMsgHelper(IterableInboxMsgHelper iterableInboxMsgHelper) {
            IterableInboxBinder.setDeepLinkHelper(iterableInboxMsgHelper, dataStoreManager());
            return iterableInboxMsgHelper;
        }

        /**
         * Each call builds a new SavedMealSaveUseCaseImpl over a new SavedMealSaveGateway, which
         * in turn reads provider 7.
         */
        private SavedMealSaveUseCaseImpl savedMealSaveUseCaseImpl() {
            return new SavedMealSaveUseCaseImpl(provideSavedMealSaveGateway());
        }
    }
}
