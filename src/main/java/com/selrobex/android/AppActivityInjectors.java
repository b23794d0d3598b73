/*
 * Assembles the app's use cases and their gateways from a set of modules. A builder takes the one
 * required app module, fills every other module still null with a fresh instance, and hands all
 * ten to a private component. In that component, each factory method builds one object by calling
 * the factory methods for its own dependencies. So a use case call builds its gateway, and the
 * gateway pulls the context from the app module plus any store, API or utility it needs. None of
 * these methods keeps its result in a field, so each call constructs new objects.
 */
package com.selrobex.android;
import com.selrobex.android.cores.core_common_utils.utils.RudderStackHelperImpl;
import com.selrobex.android.cores.core_common_utils.utils.RemoteConfigHelperImpl;
import com.selrobex.android.cores.core_network.api.AccountApi;
import com.selrobex.android.features.feature_region.usecase.GetCurrentMarketUseCase;
import com.selrobex.android.gateway.FoodImageCaptureDisplaySaveGateway;
import com.selrobex.android.gateway.QuickAddFoodGatewayImpl;
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl;
import com.selrobex.android.gateway.RecognizeUserInputGatewayImpl;
import com.selrobex.android.gateway.RefreshCommonVariablesGateway;
import com.selrobex.android.gateway.UndoFoodLogGatewayImpl;
import com.selrobex.android.gateway.account.ShouldShowFitbitResyncDialogGateway;
import com.selrobex.android.gateway.iterable.ReadIterableInboxMessageUseCaseGateway;
import com.selrobex.android.ui.goal_checkin.RemoteSegmentationAnswerStatus;
import com.selrobex.android.ui.me_page.usecase.GetAccountUseCaseImpl;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteUseCase;
import com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveUseCase;
import com.selrobex.android.ui.sfs_trial.store.TrialQuotaLocalStore;
import com.selrobex.android.usecase.CredentialsSyncRegisterUseCase;
import com.selrobex.android.usecase.CreditFoodLogStreakUseCaseImpl;
import com.selrobex.android.usecase.DeleteAppInboxMessageUseCaseImpl;
import com.selrobex.android.usecase.FoodImageCaptureDisplaySaveUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalAddAutoCompleteUseCaseImpl;
import com.selrobex.android.usecase.FoodJournalPrintExportUseCase;
import com.selrobex.android.usecase.GetAppInboxMessagesUseCaseImpl;
import com.selrobex.android.usecase.LoadEatenHistoryUseCaseImpl;
import com.selrobex.android.usecase.MemberNameCheckUseCase;
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase;
import com.selrobex.android.usecase.ProcessCameraImageUseCase;
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase;
import com.selrobex.android.usecase.QuickAddFoodUseCaseImpl;
import com.selrobex.android.usecase.ReadAppInboxMessageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeFoodImageUseCaseImpl;
import com.selrobex.android.usecase.RecognizeUserInputUseCaseImpl;
import com.selrobex.android.usecase.RefreshCommonVariablesImpl;
import com.selrobex.android.usecase.SetUserConsentLocallyImpl;
import com.selrobex.android.usecase.ShouldShowSmartFoodScanUpsellUseCaseImpl;
import com.selrobex.android.usecase.UndoFoodLogUseCaseImpl;
import com.selrobex.android.usecase.account.GetCredentialsImpl;
import com.selrobex.android.usecase.account.settings.GetAccountSettingsImpl;
import com.selrobex.android.usecase.account.settings.ResetActivitySourceImpl;
import com.selrobex.android.usecase.account.settings.SaveAllowCommentsImpl;
import com.selrobex.android.usecase.account.settings.SetPrivacySettingsImpl;

// Application dependency graph: the builder collects the modules, and the component creates
// gateways and use cases from them on demand.
public abstract class AppActivityInjectors {
  /**
   * Starting point for building the component: the returned builder must be given an app module
   * through appModule(...) before build() is called, or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds one slot per module. Only the app module has to be supplied; build() creates each of the
   * other nine itself when its slot is still null.
   */
  public static final class Builder {
    /**
     * The required module: the context and the application object passed into most factory methods
     * of the component are read from it.
     */
    private appmodule.AppModule appModule;

    private app.providers.fitread.FitReadModule fitReadModule;

    private modules.ContextModule contextModule;

    private modules.ApiModule apiModule;

    private modules.RepoModule repoModule;

    private modules.NetworkModule networkModule;

    private modules.StorageModule storageModule;

    private app.di.AnalyticsModule analyticsModule;

    private app.di.UtilsProvider utilsProvider;

    private app.di.CoreModule coreModule;

    /**
     * checkNotNull throws NullPointerException on a null argument, so a missing module is reported
     * here rather than inside build(). Returns this so calls can be chained; a second call
     * replaces the module stored earlier.
     */
    public Builder appModule(appmodule.AppModule appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

    public ComponentBase build() {
      // Throws IllegalStateException naming AppModule when appModule(...) was never called, since
      // this module has no default instance to fall back on.
      dagger.internal.Preconditions.checkBuilderRequirement(appModule, appmodule.AppModule.class);
      // Each optional module left null is replaced by a new instance from its no-argument
      // constructor, so the component is never handed a null module.
      if (fitReadModule == null) {
        this.fitReadModule = new app.providers.fitread.FitReadModule();
      }
      if (contextModule == null) {
        this.contextModule = new modules.ContextModule();
      }
      if (apiModule == null) {
        this.apiModule = new modules.ApiModule();
      }
      if (repoModule == null) {
        this.repoModule = new modules.RepoModule();
      }
      if (networkModule == null) {
        this.networkModule = new modules.NetworkModule();
      }
      if (storageModule == null) {
        this.storageModule = new modules.StorageModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new app.di.AnalyticsModule();
      }
      if (utilsProvider == null) {
        this.utilsProvider = new app.di.UtilsProvider();
      }
      if (coreModule == null) {
        this.coreModule = new app.di.CoreModule();
      }
      // The argument order follows the component constructor's parameter list, which starts with
      // appModule and fitReadModule rather than following the order of the fields above.
      return new AppComponentImpl(appModule, fitReadModule, contextModule, apiModule, repoModule, networkModule, storageModule, analyticsModule, utilsProvider, coreModule);
    }

    /**
     * Private, so a builder can only be obtained through builder().
     */
    private Builder() {
    }
  }

  /**
   * Component returned by build(). It keeps the ten modules for its whole lifetime, and every
   * method it declares is a private factory that constructs a fresh object.
   */
  private static final class AppComponentImpl extends ComponentBase {
    /**
     * Providers are held as raw types, so callers cast the object returned by get() to the type
     * the constructor expects; a provider yielding another type fails with ClassCastException at
     * that cast.
     */
    private inject.Provider bindingProvider1;

    private inject.Provider bindingProvider2;

    /**
     * Read by both recognition gateways, food image and user input, and its get() result is cast
     * to RecognitionApi in each.
     */
    private inject.Provider recognitionApiProvider;

    private inject.Provider bindingProvider3;

    private inject.Provider bindingProvider4;

    private inject.Provider bindingProvider5;

    private inject.Provider bindingProvider6;

    private inject.Provider bindingProvider7;

    private inject.Provider bindingProvider8;

    private inject.Provider bindingProvider9;

    private inject.Provider bindingProvider10;

    private inject.Provider bindingProvider11;

    private inject.Provider bindingProvider12;

    /**
     * Read by the inbox read and delete gateways and the quick-add gateway, each casting the
     * result to SharedUtils.
     */
    private inject.Provider sharedUtilsProvider;

    /**
     * Read by streakHelper, the quick-add gateway and the undo food log gateway, each casting the
     * result to CommonUtils.
     */
    private inject.Provider commonUtilsProvider;

    private inject.Provider bindingProvider13;

    private inject.Provider bindingProvider14;

    private inject.Provider bindingProvider15;

    /**
     * Supplies the StreakApi that creditFoodLogStreakGateway passes along with the context.
     */
    private inject.Provider streakApiProvider;

    private inject.Provider bindingProvider16;

    private inject.Provider bindingProvider17;

    private inject.Provider bindingProvider18;

    private final AppComponentImpl self = this;

    private final modules.NetworkModule networkModule;

    private final modules.RepoModule repoModule;

    private final modules.StorageModule storageModule;

    private final appmodule.AppModule appModule;

    private final modules.ApiModule apiModule;

    private final modules.ContextModule contextModule;

    private final app.di.UtilsProvider utilsProvider;

    private final app.di.CoreModule coreModule;

    private final app.di.AnalyticsModule analyticsModule;

    private final app.providers.fitread.FitReadModule fitReadModule;

    /**
     * Only stores the modules; no gateway, store or use case exists until one of the factory
     * methods below is called.
     */
    private AppComponentImpl(appmodule.AppModule appModule, app.providers.fitread.FitReadModule fitReadModule,
        modules.ContextModule contextModule, modules.ApiModule apiModule, modules.RepoModule repoModule,
        modules.NetworkModule networkModule, modules.StorageModule storageModule, app.di.AnalyticsModule analyticsModule,
        app.di.UtilsProvider utilsProvider, app.di.CoreModule coreModule) {
      this.appModule = appModule;
      this.fitReadModule = fitReadModule;
      this.contextModule = contextModule;
      this.apiModule = apiModule;
      this.repoModule = repoModule;
      this.networkModule = networkModule;
      this.storageModule = storageModule;
      this.analyticsModule = analyticsModule;
      this.utilsProvider = utilsProvider;
      this.coreModule = coreModule;
    }

    /**
     * The use case is a thin wrapper: calling this builds the sync registration gateway first and
     * passes it in.
     */
    private CredentialsSyncRegisterUseCase credentialsSyncRegisterUseCase() {
      return new CredentialsSyncRegisterUseCase(credentialsSyncRegisterGateway());
    }

    private LoadEatenHistoryUseCaseImpl loadEatenHistoryUseCaseImpl() {
      return new LoadEatenHistoryUseCaseImpl(loadEatenHistoryGatewayImpl());
    }

    private SetPrivacySettingsImpl setPrivacySettingsImpl() {
      return new SetPrivacySettingsImpl(setPrivacySettingsGateway());
    }

    /**
     * Combines the context from the app module with the StreakApi from its provider;
     * creditFoodLogStreakUseCaseImpl calls this to get its gateway.
     */
    private com.selrobex.android.gateway.CreditFoodLogStreakGateway creditFoodLogStreakGateway() {
      return new com.selrobex.android.gateway.CreditFoodLogStreakGateway(appmodule.ContextProvider.get(appModule), (streak.StreakApi) streakApiProvider.get());
    }

    private com.selrobex.android.gateway.MemberNameCheckGateway memberNameCheckGateway() {
      // Creates its AccountApi inline with new on every call instead of reading it from a
      // provider, so each gateway owns a separate API object.
      return new com.selrobex.android.gateway.MemberNameCheckGateway(appmodule.ContextProvider.get(appModule), new AccountApi());
    }

    private com.selrobex.android.gateway.leanplum.SetUserAttributesGateway setUserAttributesGateway() {
      // Pairs the context with the object NetworkModuleProvider.provide returns for the network
      // module.
      return new com.selrobex.android.gateway.leanplum.SetUserAttributesGateway(appmodule.ContextProvider.get(appModule), modules.NetworkModuleProvider.provide(networkModule));
    }

    private CreditFoodLogStreakUseCaseImpl creditFoodLogStreakUseCaseImpl() {
      return new CreditFoodLogStreakUseCaseImpl(creditFoodLogStreakGateway());
    }

    /**
     * Reads the context twice: once for the use case itself and once more inside
     * memberNameCheckGateway(), which also creates its own AccountApi.
     */
    private MemberNameCheckUseCase memberNameCheckUseCase() {
      return new MemberNameCheckUseCase(appmodule.ContextProvider.get(appModule), memberNameCheckGateway());
    }

    private SetUserConsentLocallyImpl setUserConsentLocallyImpl() {
      // Passes a DataStoreManager from dataStoreManager(), which constructs a new one, so this use
      // case does not share its manager with any other object built here.
      return new SetUserConsentLocallyImpl(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    /**
     * Builds a new manager from the context on each call. Many factories call this, and each
     * object they build ends up holding its own manager instance.
     */
    private DataStoreManager dataStoreManager() {
      return new DataStoreManager(appmodule.ContextProvider.get(appModule));
    }

    private com.selrobex.android.gateway.OnboardingMemberNameSuggestionGateway onboardingMemberNameSuggestionGateway() {
      return new com.selrobex.android.gateway.OnboardingMemberNameSuggestionGateway(appmodule.ContextProvider.get(appModule));
    }

    private ShouldShowFitbitResyncDialogGateway shouldShowFitbitResyncDialogGateway() {
      // Depends on the context and a fresh DataStoreManager; no use case wrapping this gateway is
      // built in this class.
      return new ShouldShowFitbitResyncDialogGateway(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private DeleteAppInboxMessageUseCaseImpl deleteAppInboxMessageUseCaseImpl() {
      // Calling this builds the whole chain: the inbox delete gateway, and inside it the
      // SharedUtils from its provider and a fresh DataStoreManager.
      return new DeleteAppInboxMessageUseCaseImpl(deleteIterableInboxMessageUseCaseGateway());
    }

    private OnboardingMemberNameSuggestionUseCase onboardingMemberNameSuggestionUseCase() {
      return new OnboardingMemberNameSuggestionUseCase(onboardingMemberNameSuggestionGateway());
    }

    private com.selrobex.android.gateway.ShouldShowSmartFoodScanUpsellGateway shouldShowSmartFoodScanUpsellGateway() {
      return new com.selrobex.android.gateway.ShouldShowSmartFoodScanUpsellGateway(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private com.selrobex.android.gateway.iterable.DeleteIterableInboxMessageUseCaseGateway deleteIterableInboxMessageUseCaseGateway() {
      // Needs three parts, all built or fetched at this moment: the context, the SharedUtils from
      // its provider and a new DataStoreManager.
      return new com.selrobex.android.gateway.iterable.DeleteIterableInboxMessageUseCaseGateway(appmodule.ContextProvider.get(appModule),
          (com.selrobex.android.cores.core_common_utils.utils.SharedUtils) sharedUtilsProvider.get(), dataStoreManager());
    }

    private ProcessCameraImageUseCase processCameraImageUseCase() {
      // Created through a static factory method rather than a constructor, from the object
      // imageProcessingGateway() returns; processImageFromAlbumUseCase takes the same path.
      return imageprocessing.ProcessCameraImageUseCaseFactory.create(imageProcessingGateway());
    }

    private ShouldShowSmartFoodScanUpsellUseCaseImpl shouldShowSmartFoodScanUpsellUseCaseImpl() {
      // Wraps shouldShowSmartFoodScanUpsellGateway(), which in turn takes the context and a new
      // DataStoreManager.
      return new ShouldShowSmartFoodScanUpsellUseCaseImpl(shouldShowSmartFoodScanUpsellGateway());
    }

    private com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteGateway foodDetailsDeleteGateway() {
      return new com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsDeleteGateway(appmodule.ContextProvider.get(appModule));
    }

    private ProcessImageFromAlbumUseCase processImageFromAlbumUseCase() {
      // Same path as processCameraImageUseCase, through the album factory instead of the camera
      // one.
      return imageprocessing.ProcessImageFromAlbumUseCaseFactory.create(imageProcessingGateway());
    }

    private StreakHelper streakHelper() {
      // Joins three sources: a fresh DataStoreManager, the CommonUtils from its provider and the
      // context, passed in that order.
      return new StreakHelper(dataStoreManager(), (com.selrobex.android.cores.core_common_utils.utils.CommonUtils) commonUtilsProvider.get(),
          appmodule.ContextProvider.get(appModule));
    }

    private FoodDetailsDeleteUseCase foodDetailsDeleteUseCase() {
      // The use case and its gateway each get the context, read from the app module separately for
      // each.
      return new FoodDetailsDeleteUseCase(appmodule.ContextProvider.get(appModule), foodDetailsDeleteGateway());
    }

    private QuickAddFoodGatewayImpl quickAddFoodGatewayImpl() {
      // The gateway with the most inputs here: context, a fresh DataStoreManager, CommonUtils and
      // SharedUtils, the last two read from their providers.
      return new QuickAddFoodGatewayImpl(appmodule.ContextProvider.get(appModule), dataStoreManager(),
          (com.selrobex.android.cores.core_common_utils.utils.CommonUtils) commonUtilsProvider.get(),
          (com.selrobex.android.cores.core_common_utils.utils.SharedUtils) sharedUtilsProvider.get());
    }

    private subscription.SubscriptionHelper subscriptionHelper() {
      // Takes only the context from the app module.
      return new subscription.SubscriptionHelper(appmodule.ContextProvider.get(appModule));
    }

    private com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveGateway foodDetailsSavedMealSaveGateway() {
      return new com.selrobex.android.ui.saved_meal_host.UseCase.FoodDetailsSavedMealSaveGateway(appmodule.ContextProvider.get(appModule));
    }

    private QuickAddFoodUseCaseImpl quickAddFoodUseCaseImpl() {
      // Calling this builds quickAddFoodGatewayImpl() and, through it, its four dependencies.
      return new QuickAddFoodUseCaseImpl(quickAddFoodGatewayImpl());
    }

    private TrialQuotaLocalStore trialQuotaLocalStore() {
      // Pairs the context with a fresh DataStoreManager.
      return new TrialQuotaLocalStore(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private FoodDetailsSavedMealSaveUseCase foodDetailsSavedMealSaveUseCase() {
      // Wraps the saved meal save gateway, which is built from the context alone.
      return new FoodDetailsSavedMealSaveUseCase(foodDetailsSavedMealSaveGateway());
    }

    private ReadAppInboxMessageUseCaseImpl readAppInboxMessageUseCaseImpl() {
      // Wraps the inbox read gateway, which needs the context, SharedUtils and a new
      // DataStoreManager.
      return new ReadAppInboxMessageUseCaseImpl(readIterableInboxMessageUseCaseGateway());
    }

    private UndoFoodLogGatewayImpl undoFoodLogGatewayImpl() {
      // Beside the context, CommonUtils and a DataStoreManager, it takes a RemoteConfigHelperImpl
      // from remoteConfigHelperImpl(), which is created just for this gateway.
      return new UndoFoodLogGatewayImpl(appmodule.ContextProvider.get(appModule),
          (com.selrobex.android.cores.core_common_utils.utils.CommonUtils) commonUtilsProvider.get(), remoteConfigHelperImpl(), dataStoreManager());
    }

    private FoodImageCaptureDisplaySaveGateway foodImageCaptureDisplaySaveGateway() {
      return new FoodImageCaptureDisplaySaveGateway(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private ReadIterableInboxMessageUseCaseGateway readIterableInboxMessageUseCaseGateway() {
      return new ReadIterableInboxMessageUseCaseGateway(appmodule.ContextProvider.get(appModule),
          (com.selrobex.android.cores.core_common_utils.utils.SharedUtils) sharedUtilsProvider.get(), dataStoreManager());
    }

    private UndoFoodLogUseCaseImpl undoFoodLogUseCaseImpl() {
      // Calling this builds undoFoodLogGatewayImpl() and all four of its inputs.
      return new UndoFoodLogUseCaseImpl(undoFoodLogGatewayImpl());
    }

    private FoodImageCaptureDisplaySaveUseCaseImpl foodImageCaptureDisplaySaveUseCaseImpl() {
      // Calls dataStoreManager() twice, once inside foodImageCaptureDisplaySaveGateway() and once
      // here, so the use case and its gateway hold two separate DataStoreManager instances.
      return new FoodImageCaptureDisplaySaveUseCaseImpl(appmodule.ContextProvider.get(appModule), foodImageCaptureDisplaySaveGateway(), dataStoreManager());
    }

    private RecognizeFoodImageGatewayImpl recognizeFoodImageGatewayImpl() {
      // Uses the RecognitionApi from recognitionApiProvider; recognizeUserInputGatewayImpl() reads
      // the same provider.
      return new RecognizeFoodImageGatewayImpl(appmodule.ContextProvider.get(appModule), (recognition.RecognitionApi) recognitionApiProvider.get());
    }

    private preferences.UserPreferences userPreferences() {
      // Unlike the other factories, it is built from the application object, not the context, by a
      // static factory that also takes the core module.
      return di.UserPreferencesFactory.provide(coreModule, appmodule.ApplicationProvider.get(appModule));
    }

    private com.selrobex.android.gateway.FoodJournalAddAutoCompleteGateway foodJournalAddAutoCompleteGateway() {
      return new com.selrobex.android.gateway.FoodJournalAddAutoCompleteGateway(appmodule.ContextProvider.get(appModule));
    }

    private RecognizeFoodImageUseCaseImpl recognizeFoodImageUseCaseImpl() {
      // Builds the food image recognition gateway and gives the use case the context as well.
      return new RecognizeFoodImageUseCaseImpl(appmodule.ContextProvider.get(appModule), recognizeFoodImageGatewayImpl());
    }

    private FoodJournalAddAutoCompleteUseCaseImpl foodJournalAddAutoCompleteUseCaseImpl() {
      // Wraps the autocomplete gateway, which is built from the context alone.
      return new FoodJournalAddAutoCompleteUseCaseImpl(foodJournalAddAutoCompleteGateway());
    }

    private RecognizeUserInputGatewayImpl recognizeUserInputGatewayImpl() {
      // Same inputs as recognizeFoodImageGatewayImpl(): the context and the RecognitionApi from
      // the shared provider.
      return new RecognizeUserInputGatewayImpl(appmodule.ContextProvider.get(appModule), (recognition.RecognitionApi) recognitionApiProvider.get());
    }

    private com.selrobex.android.gateway.FoodJournalPrintExportGateway foodJournalPrintExportGateway() {
      return new com.selrobex.android.gateway.FoodJournalPrintExportGateway(appmodule.ContextProvider.get(appModule));
    }

    private RecognizeUserInputUseCaseImpl recognizeUserInputUseCaseImpl() {
      // Builds the user input recognition gateway and also passes the context to the use case.
      return new RecognizeUserInputUseCaseImpl(appmodule.ContextProvider.get(appModule), recognizeUserInputGatewayImpl());
    }

    private FoodJournalPrintExportUseCase foodJournalPrintExportUseCase() {
      // The print export use case and its gateway each receive the context.
      return new FoodJournalPrintExportUseCase(appmodule.ContextProvider.get(appModule), foodJournalPrintExportGateway());
    }

    private RefreshCommonVariablesGateway refreshCommonVariablesGateway() {
      // Pairs the context with a new DataStoreManager; refreshCommonVariablesImpl() is where this
      // gateway is used.
      return new RefreshCommonVariablesGateway(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private com.selrobex.android.gateway.account.GetAccountSettingsGateway getAccountSettingsGateway() {
      return new com.selrobex.android.gateway.account.GetAccountSettingsGateway(appmodule.ContextProvider.get(appModule));
    }

    private RefreshCommonVariablesImpl refreshCommonVariablesImpl() {
      // The gateway comes first in the argument list and the context second, the reverse of most
      // constructors in this class.
      return new RefreshCommonVariablesImpl(refreshCommonVariablesGateway(), appmodule.ContextProvider.get(appModule));
    }

    private GetAccountSettingsImpl getAccountSettingsImpl() {
      // Pairs the gateway with an AccountSettingsMapper created inline, so each call builds a new
      // mapper as well.
      return new GetAccountSettingsImpl(getAccountSettingsGateway(), new app.account.mapper.AccountSettingsMapper());
    }

    private RemoteConfigHelperImpl remoteConfigHelperImpl() {
      // Takes only the context; undoFoodLogGatewayImpl() calls this for its remote config helper.
      return new RemoteConfigHelperImpl(appmodule.ContextProvider.get(appModule));
    }

    private accountdata.GetAccountUseCaseGateway getAccountUseCaseGateway() {
      // Takes only the context; getAccountUseCaseImpl() wraps it.
      return new accountdata.GetAccountUseCaseGateway(appmodule.ContextProvider.get(appModule));
    }

    private RemoteSegmentationAnswerStatus remoteSegmentationAnswerStatus() {
      // Pairs the context with a fresh DataStoreManager.
      return new RemoteSegmentationAnswerStatus(appmodule.ContextProvider.get(appModule), dataStoreManager());
    }

    private GetAccountUseCaseImpl getAccountUseCaseImpl() {
      // Calling this builds the account gateway from the context and passes it in.
      return new GetAccountUseCaseImpl(getAccountUseCaseGateway());
    }

    private com.selrobex.android.gateway.account.ResetActivitySourceGateway resetActivitySourceGateway() {
      return new com.selrobex.android.gateway.account.ResetActivitySourceGateway(appmodule.ContextProvider.get(appModule));
    }

    private GetAppInboxMessagesUseCaseImpl getAppInboxMessagesUseCaseImpl() {
      // Wraps the inbox messages gateway returned by getIterableInboxMessagesUseCaseGateway().
      return new GetAppInboxMessagesUseCaseImpl(getIterableInboxMessagesUseCaseGateway());
    }

    private ResetActivitySourceImpl resetActivitySourceImpl() {
      // Wraps resetActivitySourceGateway(), which is built from the context alone.
      return new ResetActivitySourceImpl(resetActivitySourceGateway());
    }

    private com.selrobex.android.gateway.account.GetCredentialsGateway getCredentialsGateway() {
      return new com.selrobex.android.gateway.account.GetCredentialsGateway(appmodule.ContextProvider.get(appModule));
    }

    private RudderStackHelperImpl rudderStackHelperImpl() {
      // Takes only the context from the app module.
      return new RudderStackHelperImpl(appmodule.ContextProvider.get(appModule));
    }

    private GetCredentialsImpl getCredentialsImpl() {
      // Wraps getCredentialsGateway(), which is built from the context alone.
      return new GetCredentialsImpl(getCredentialsGateway());
    }

    private com.selrobex.android.gateway.account.SaveAllowCommentsGateway saveAllowCommentsGateway() {
      return new com.selrobex.android.gateway.account.SaveAllowCommentsGateway(appmodule.ContextProvider.get(appModule));
    }

    private GetCurrentMarketUseCase getCurrentMarketUseCase() {
      // Calling this builds the market gateway from the context and passes it in.
      return new GetCurrentMarketUseCase(getCurrentMarketUseCaseGateway());
    }

    private SaveAllowCommentsImpl saveAllowCommentsImpl() {
      // Wraps saveAllowCommentsGateway(), which is built from the context alone.
      return new SaveAllowCommentsImpl(saveAllowCommentsGateway());
    }

    private com.selrobex.android.features.feature_region.usecase.GetCurrentMarketUseCaseGateway getCurrentMarketUseCaseGateway() {
      // The market gateway needs only the context; getCurrentMarketUseCase() is where this gateway
      // is used.
      return new com.selrobex.android.features.feature_region.usecase.GetCurrentMarketUseCaseGateway(appmodule.ContextProvider.get(appModule));
    }
  }
}
