/*
 * Drives a premium subscription screen: it loads subscription products, turns them into plan rows,
 * records the user's plan choice and saves purchases that the billing helper reports. Startup in
 * init reads the promo type and several flags from saved state and storage. It then queues a
 * product-details load and a purchase-history check and registers this object as the helper's
 * listener. Screen actions arrive through processIntent. Each one either updates the single
 * PremiumInterceptUiState flow or sends a one-shot PremiumInterceptEvent through a buffered
 * channel for navigation, billing and dialogs. Purchase and restore callbacks end in
 * savePurchasesFromBilling, whose flags stop a purchase from being saved or navigated after twice.
 */
package com.selrobex.feature_premium_revamp

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selrobex.android.FileIOSupport
import com.selrobex.android.ProductsListener
import com.selrobex.android.PurchaseResponseListener
import com.selrobex.android.Refreshable
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionHistoryOperation
import com.selrobex.android.SubscriptionProductDetailsOperation
import com.selrobex.android.component_premium_revamp.PremiumProductUi
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.feature_premium_revamp.usecase.PremiumUseCase
import com.selrobex.feature_premium_revamp.usecase.SubscriptionPurchaseUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.factories.WidgetComponentProvider
import com.selrobex.android.usecase.GetUserSettingsJsonUseCase
import sh.avo.Avo
import sh.avo.Avo.PremiumBuyEntry

/**
 * Implements the three billing listener interfaces so SubscriptionHelper can call back into it.
 * setUpBillingListeners does the registration during init.
 */
class PremiumInterceptComposeViewModel(
    appContext: Context,
    dsManager: SuspendDataStore,
    private val savedStateHandle: SavedStateHandle,
    private val getUserSettingsJsonUseCase: GetUserSettingsJsonUseCase,
    private val saveSubscriptionPurchaseUseCase: SubscriptionPurchaseUseCase,
    private val getSubscriptionPromoDisplay: PremiumUseCase,
    private val avoHelper: AsyncDataLoader,
    private val iterableHelper: IterableHelper,
) : AbstractViewModel(appContext as Application), Refreshable, ProductsListener, PurchaseResponseListener {

    /**
     * Kept as a Context for SubscriptionHelper calls and for resolving title strings in
     * mapProductsToPlans and getProductTitle.
     */
    private val context = appContext

    /**
     * Immutable snapshot of the whole screen, replaced through copy inside uiState.update.
     * hasPurchasedBeenTriggered is true only while a purchase is being saved.
     * hasNavigatedAfterPremium becomes true once the post-purchase navigation event has been sent,
     * and from then on every later save is refused.
     */
    data class PremiumInterceptUiState(
        val buttonCTAStringRes: Int = R.string.new_premium_intercept_cta,
        val currentPremiumFeatureDetailType: PremiumFeatureType? = null,
        val isFsMealPlanMarket: Boolean = false,
        val isLearningCentreEnabledLanguage: Boolean = false,
        val isRecipeSearchEnabledMarket: Boolean = false,
        val isSimpleMode: Boolean = false,
        val isComingFromBottomNav: Boolean = false,
        val premiumBuyEntry: PremiumBuyEntry = PremiumBuyEntry.OTHER,
        val isLoading: Boolean = false,
        val isLoaded: Boolean = false,
        val containsPromoProduct: Boolean = false,
        val products: List<SubscriptionProductDetails> = emptyList(),
        val plans: List<PremiumProductUi> = emptyList(),
        val selectedProductId: String = "",
        val error: String? = null,
        val hasPurchasedBeenTriggered: Boolean = false,
        val hasNavigatedAfterPremium: Boolean = false,
        val hasTrackedIterablePurchase: Boolean = false,
        val promoDisplayEnum: SubscriptionPromoDisplayEnum = SubscriptionPromoDisplayEnum.NoPromo,
        val origin: String? = null,
    )

    private val uiState = MutableStateFlow(PremiumInterceptUiState())
    /**
     * Set by the restore action and cleared by whichever of refresh or onProductDetailsResponse
     * answers first. Only refresh reads it, so a history result with no purchases turns into an
     * error only after an explicit restore.
     */
    private var isRestoreRequested = false
    val uiStateFlow: StateFlow<PremiumInterceptUiState> = uiState.asStateFlow()
    /**
     * BUFFERED lets send queue events instead of suspending until the buffer fills. receiveAsFlow
     * hands each event to only one collector, so navigation and dialogs fire once rather than
     * being replayed.
     */
    private val _event = Channel<PremiumInterceptEvent>(Channel.BUFFERED)
    private val _eventFlow = _event.receiveAsFlow()
    /**
     * Compose state for the bottom bar. It holds placeholder colours and a no-op onNext until the
     * screen calls setViewState.
     */
    private val _viewState = mutableStateOf(
        BottomBarConfig(
            firstButtonEnabledTextColor = Color.Unspecified,
            firstButtonColor = Color.Unspecified,
            onNext = {},
        )
    )

    /**
     * Looks the choice up in the raw products list rather than in plans, matching ids without
     * regard to case. It is null until the product load finishes or when no product has the
     * selected id.
     */
    val selectedProduct: SubscriptionProductDetails?
        get() = uiState.value.products.firstOrNull { product ->
            product.getProductId().equals(uiState.value.selectedProductId, ignoreCase = true)
        }

    val viewState: BottomBarConfig
        get() = _viewState.value

    val eventFlow: Flow<PremiumInterceptEvent>
        get() = _eventFlow

    init {
        viewModelScope.launch {
            // The promo type comes from the saved-state argument through the use case. It is
            // resolved first because loadProductDetails needs it both to build the operation and
            // to title the annual plan.
            val promo = withContext(Dispatchers.IO) {
                getSubscriptionPromoDisplay(savedStateHandle.get<String>("subscription_promo_display_type")) as SubscriptionPromoDisplayEnum
            }
            // The three flags are read together on the IO dispatcher. They are written to state
            // only in the final update, so until then they keep their false defaults.
            val (isFsMealPlanMarket, isLearningCentreEnabledLanguage, isRecipeSearchEnabledMarket) = withContext(Dispatchers.IO) {
                Triple(
                    FileIOSupport.isStorageAvailable(appContext),
                    dsManager.isLearningCentreEnabledLanguage(appContext),
                    dsManager.isRecipeSearchEnabledMarket(appContext),
                )
            }
            // Called before the listeners are registered. The load's finish listener reads the
            // helper's availableProducts directly, so it does not depend on that registration.
            loadProductDetails(promo)
            // Registration here also queues the initial history check, so purchases already on the
            // store account can be saved as soon as the screen opens.
            setUpBillingListeners()
            val isSimpleMode = savedStateHandle.get<Boolean>("is_simple_mode") ?: false
            val cameFromString = savedStateHandle.get<String>("came_from_string") ?: ""
            // A missing came_from_string becomes the empty string, which is also stored as origin.
            // triggerPageViewEvent later uses origin as the previous page name when no previous
            // route is given.
            val premiumBuyEntry = getPremiumBuyEntryFrom(cameFromString)
            uiState.update { state ->
                state.copy(
                    isFsMealPlanMarket = isFsMealPlanMarket,
                    isLearningCentreEnabledLanguage = isLearningCentreEnabledLanguage,
                    isRecipeSearchEnabledMarket = isRecipeSearchEnabledMarket,
                    isSimpleMode = isSimpleMode,
                    isComingFromBottomNav = premiumBuyEntry == PremiumBuyEntry.PREMIUM_TAB,
                    premiumBuyEntry = premiumBuyEntry,
                    origin = cameFromString,
                )
            }
        }
    }

    /**
     * Maps each screen action to a state change or a one-shot event. Events are sent from a new
     * coroutine because Channel.send suspends.
     */
    fun processIntent(intent: PremiumScreenEvent) {
        when (intent) {
            PremiumScreenEvent.OnLandingInGeneralIntercept -> {
                setFeatureDetailType(curPremiumFeatureDetailType = null)
            }

            PremiumScreenEvent.OnLandingInAllFeaturesPage -> {
                setFeatureDetailType(curPremiumFeatureDetailType = PremiumFeatureType.AllPremiumFeature)
            }

            is PremiumScreenEvent.OnLearnMoreClickedFromAllFeaturesPages -> {
                navToFeatureDetailsScreen(curPremiumFeatureDetailType = intent.premiumFeatureType)
            }

            PremiumScreenEvent.OnPrivacyClicked -> {
                viewModelScope.launch { _event.send(PremiumInterceptEvent.NavigateToPrivacyEvent.INSTANCE) }
            }

            is PremiumScreenEvent.OnPlanSwitched -> {
                selectProduct(intent.id)
            }

            PremiumScreenEvent.OnPurchaseClicked -> {
                // Only asks the UI to start the billing flow. The result comes back through
                // onPurchaseResponse.
                viewModelScope.launch { _event.send(PremiumInterceptEvent.TriggerBillingFlowEvent.INSTANCE) }
            }

            is PremiumScreenEvent.TriggerPageView -> {
                triggerPageViewEvent(
                    currentRouteName = intent.currentPageRouteName,
                    previousRouteName = intent.previousPageRouteName
                )
            }

            PremiumScreenEvent.OnSeeMoreBenefitsClicked -> {
                // The tap is tracked before the navigation event, inside the same coroutine, so
                // the analytics call completes first.
                viewModelScope.launch {
                    trackAllBenefitsTap()
                    _event.send(PremiumInterceptEvent.NavigateToSeeMoreBenefitsEvent.INSTANCE)
                }
            }

            PremiumScreenEvent.OnTermsClicked -> {
                viewModelScope.launch { _event.send(PremiumInterceptEvent.NavigateToTermsEvent.INSTANCE) }
            }

            PremiumScreenEvent.OnManageClicked -> {
                viewModelScope.launch { _event.send(PremiumInterceptEvent.NavigateToManageSubscriptionEvent.INSTANCE) }
            }

            PremiumScreenEvent.OnRestoreClicked -> {
                // The store's purchases come back to onProductDetailsResponse; none at all, to
                // refresh.
                isRestoreRequested = true
                SubscriptionHelper.enqueueOperations(context, listOf(SubscriptionHistoryOperation()))
            }
        }
    }

    /**
     * Lets the screen replace the whole bottom bar configuration, including its onNext action.
     * viewState then returns this value.
     */
    fun setViewState(viewState: BottomBarConfig) {
        _viewState.value = viewState
    }

    /**
     * The same object fills all three listener slots of the singleton helper.
     */
    private fun setUpBillingListeners() {
        val subscriptionHelper = SubscriptionHelper.getInstance(context)
        subscriptionHelper.setNoPurchasesUpdatedListener(this)
        subscriptionHelper.setPurchasesUpdatedListener(this)
        subscriptionHelper.setPurchaseStatusListener(this)

        viewModelScope.launch {
            // This check runs when the coroutine starts. It skips the history query while a
            // purchase save is already in progress.
            if (uiState.value.hasPurchasedBeenTriggered) return@launch
            val subscriptionHistory = SubscriptionHistoryOperation()
            val operationList = arrayListOf<SubscriptionHistoryOperation>().apply {
                add(subscriptionHistory)
            }
            SubscriptionHelper.enqueueOperations(context, operationList)
        }
    }

    /**
     * Keeps only the Purchase instances from the untyped list. A null or purchase-free list does
     * nothing.
     */
    override fun onProductsResult(products: List<*>?) {
        val purchases = products.orEmpty().filterIsInstance<Purchase>()
        if (purchases.isNotEmpty()) {
            savePurchasesFromBilling(purchases)
        }
    }

    /**
     * Runs the restore check in onRestorePurchaseListener. A true result saves the given purchases
     * and false shows the generic error. Failure responses are turned into errors inside
     * onRestorePurchaseListener itself.
     */
    fun onRestorePurchaseStatusListener(
        billingResult: BillingResult?,
        purchases: List<Purchase>
    ) {
        onRestorePurchaseListener(
            billingResult = billingResult,
            onSuccess = { isRestored ->
                viewModelScope.launch {
                    if (isRestored) {
                        savePurchasesFromBilling(purchases)
                    } else {
                        _event.send(PremiumInterceptEvent.ShowGenericErrorEvent.INSTANCE)
                    }
                }
            }
        )
    }

    /**
     * The store holds no purchase. After a restore was asked for, that is a restore that restored
     * nothing.
     */
    override fun refresh() {
        if (isRestoreRequested) {
            isRestoreRequested = false
            // Passing a null result makes onRestorePurchaseListener take its error branch. An
            // explicit restore that finds nothing therefore ends in ShowGenericErrorEvent.
            onRestorePurchaseStatusListener(null, emptyList())
        }
    }

    /** The store's purchases, found by the history operation: they are restored. */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: List<*>) {
        // Handles the result whether or not a restore was asked for. The result of the history
        // check queued at startup also passes through here.
        isRestoreRequested = false
        // Only Purchase instances are passed on. If the list holds none, savePurchasesFromBilling
        // later returns at its empty-list guard.
        onRestorePurchaseStatusListener(billingResult, productDetails.filterIsInstance<Purchase>())
    }

    /**
     * Only an OK response with a non-null purchase is acted on. Any other response is ignored
     * here, without an error event.
     */
    override fun onPurchaseResponse(billingResult: BillingResult, purchase: Purchase?) {
        val successResponse = billingResult != null && billingResult.responseCode == BillingResponseCode.OK
        if (successResponse && purchase != null) {
            savePurchasesFromBilling(listOf(purchase))
            // trackConfirmPurchasePageView uses first on plans, so selectedProductId must match a
            // plan. first throws NoSuchElementException when none matches.
            trackConfirmPurchasePageView(uiState.value.selectedProductId)
            // The Iterable purchase is reported only once per screen
            if (!uiState.value.hasTrackedIterablePurchase) {
                val promoDisplayEnum = uiState.value.promoDisplayEnum
                // Matches the selected id against the fixed tier entries without regard to case.
                // If no tier matches, nothing is reported and the flag stays false.
                val purchasedProduct = NewPremiumInterceptFragment.PremiumProducts.entries.firstOrNull { product ->
                    product.getProductId().equals(uiState.value.selectedProductId, ignoreCase = true)
                }
                if (purchasedProduct != null) {
                    // The first argument is a fixed 0.0. The tier supplies the analytics value and
                    // the promo flag, both derived from the promo type read at startup.
                    iterableHelper.trackSubscriptionPurchase(
                        0.0,
                        purchasedProduct.toMarketingAnalytics(promoDisplayEnum),
                        purchasedProduct.isPurchasingPromoProduct(promoDisplayEnum)
                    )
                    uiState.update { state ->
                        state.copy(hasTrackedIterablePurchase = true)
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive containment wins first. For example, "FeatureUpsellDiary" contains "upsell"
     * and yields FEATURE_UPSELL.
     */
    private fun getPremiumBuyEntryFrom(cameFromString: String): PremiumBuyEntry {
        return if (cameFromString.contains(UPSELL_PREMIUM_INTERCEPT_SOURCE, ignoreCase = true)) {
            PremiumBuyEntry.FEATURE_UPSELL
        } else {
            // Otherwise the source must equal an entry's underlying value exactly, including case.
            // Any other source yields OTHER.
            PremiumBuyEntry.entries.firstOrNull { it.underlying == cameFromString }
                ?: PremiumBuyEntry.OTHER
        }
    }

    /**
     * Saves a reported purchase and sends the navigation or dialog event that matches the result.
     */
    private fun savePurchasesFromBilling(purchases: List<Purchase>) {
        // Refuses empty lists, a save already in flight and any save after the post-purchase
        // navigation. Repeated callbacks for the same purchase are dropped this way.
        if (purchases.isNotEmpty() && !uiState.value.hasPurchasedBeenTriggered && !uiState.value.hasNavigatedAfterPremium) {
            // Only the first purchase in the list is saved; any others are ignored.
            val purchase = purchases[0]
            viewModelScope.launch {
                // The loading flag and the in-flight flag are set together before the IO call. The
                // screen shows progress, and setUpBillingListeners and this guard see the save as
                // running.
                uiState.update { state ->
                    state.copy(isLoading = true, hasPurchasedBeenTriggered = true)
                }
                val result = withContext(Dispatchers.IO) {
                    saveSubscriptionPurchaseUseCase.execute(purchase)
                }
                // Both flags are reset whatever the result. A failed or completed result therefore
                // allows a later purchase callback to try again.
                uiState.update { state ->
                    state.copy(isLoading = false, hasPurchasedBeenTriggered = false)
                }
                when (result) {
                    is SubscriptionPurchaseUseCase.PurchaseResult.Success -> {
                        // Checked again after the save because the coroutine suspended. The flag
                        // is set before sending so that only one navigation event goes out.
                        if (!uiState.value.hasNavigatedAfterPremium) {
                            uiState.update { state -> state.copy(hasNavigatedAfterPremium = true) }
                            _event.send(PremiumInterceptEvent.NavigateAfterUserIsPremiumEvent.INSTANCE)
                        }
                    }

                    is SubscriptionPurchaseUseCase.PurchaseResult.Error -> {
                        _event.send(PremiumInterceptEvent.ShowGenericErrorEvent.INSTANCE)
                    }

                    is SubscriptionPurchaseUseCase.PurchaseResult.Completed -> {
                        // A Completed result is shown as the invalid-subscription dialog rather
                        // than as success.
                        _event.send(PremiumInterceptEvent.ShowInvalidSubscriptionDialogEvent.INSTANCE)
                    }
                }
            }
        }
    }

    private fun setFeatureDetailType(curPremiumFeatureDetailType: PremiumFeatureType?) {
        uiState.update { state ->
            state.copy(currentPremiumFeatureDetailType = curPremiumFeatureDetailType)
        }
    }

    /**
     * The type is stored before the event is sent. This coroutine starts on the main dispatcher,
     * so the state is updated when the detail screen reacts.
     */
    private fun navToFeatureDetailsScreen(curPremiumFeatureDetailType: PremiumFeatureType) {
        viewModelScope.launch {
            setFeatureDetailType(curPremiumFeatureDetailType)
            _event.send(PremiumInterceptEvent.NavToPremiumFeatureDetailsScreenEvent.INSTANCE)
        }
    }

    /**
     * The plan is resolved before the coroutine starts, so a missing plan throws at the call site
     * in onPurchaseResponse.
     */
    private fun trackConfirmPurchasePageView(productId: String?) {
        val selectedProduct = uiState.value.plans.first { product ->
            product.productId.equals(productId, ignoreCase = true)
        }
        viewModelScope.launch {
            val localUiState = uiState.value
            val avo = avoHelper.saveData() as Avo
            // Simple mode or an open feature detail counts as the simple page. For example, a null
            // detail type with isSimpleMode false gives "premium_plan_general".
            val isGeneralPage =
                localUiState.currentPremiumFeatureDetailType == null && !localUiState.isSimpleMode
            val screenName =
                if (isGeneralPage) ANALYTICS_PREMIUM_PLAN_GENERAL else ANALYTICS_PREMIUM_PLAN_SIMPLE
            val containsPromoProduct = localUiState.promoDisplayEnum != SubscriptionPromoDisplayEnum.NoPromo
            // A feature detail's own analytics string takes priority as origin. The plan screen
            // name is used only when there is no detail type or its string is empty.
            val premiumAllFeatureSource = localUiState.currentPremiumFeatureDetailType
                ?.avoStringForPurchaseConfirmPageView ?: ""
            avo.trackPremiumPurchaseConfirm(
                renewalFrequency = selectedProduct.productId,
                origin = premiumAllFeatureSource.ifEmpty { screenName },
                userPromo = containsPromoProduct,
            )
        }
    }

    /**
     * Plain analytics event with a fixed name, sent without any state.
     */
    private suspend fun trackAllBenefitsTap() {
        val eventName = "all_benefits_tap"
        AnalyticsUtilsHolder.analyticsUtils.trackEvent(getApplication(), eventName)
    }

    /**
     * Reports a view of the current route. The previous route, or the stored origin when there is
     * none, is sent as the page the user came from.
     */
    private fun triggerPageViewEvent(
        currentRouteName: PremiumInterceptRouteName,
        previousRouteName: PremiumInterceptRouteName?
    ) {
        viewModelScope.launch {
            val avo = avoHelper.saveData() as Avo
            val localUiState = uiStateFlow.value
            // Treats any promo type that is not the default as a promo for every event below.
            val containsPromoProduct = !localUiState.promoDisplayEnum.isDefault()
            val premiumBuyEntry = localUiState.premiumBuyEntry
            // Translates the previous route through getRouteAnalyticsNameFor. Without a previous
            // route, the raw came_from_string captured in init is used.
            val previousPageRouteAnalyticsName = when {
                previousRouteName != null -> getRouteAnalyticsNameFor(previousRouteName)
                else -> localUiState.origin.orEmpty()
            }
            when (currentRouteName) {
                PremiumInterceptRouteName.AllFeatures -> {
                    // Avo has no event for the all-benefits page.
                    val eventName = "page_view_premium_all_benefits"
                    AnalyticsUtilsHolder.analyticsUtils.trackEvent(getApplication(), eventName)
                }

                // In simple mode the general plan route reports the same smart-assistant event as
                // the slim plan route.
                PremiumInterceptRouteName.GeneralSelectPlan -> {
                    if (localUiState.isSimpleMode) {
                        avo.trackPageViewPremiumInterceptSmartAssistant(
                            origin = previousPageRouteAnalyticsName,
                            user_promo = containsPromoProduct,
                        )
                    } else {
                        avo.trackPageViewPremiumInterceptCopyFood(
                            origin = previousPageRouteAnalyticsName,
                            userPromo = containsPromoProduct,
                        )
                        val application = getApplication<Application>()
                        // Checks the current app language each time the event fires. The extra
                        // general-plan event goes out only when it is English; the copy-food event
                        // above is sent for every language.
                        val appLanguage = WidgetComponentProvider().getUtilityHelper(application).getCurrentAppLanguage(application)
                        // The general plan event is only reported for English
                        if (appLanguage?.languageString == AppLanguage.EN.languageString) {
                            val eventName = "page_view_premium_general_plan"
                            AnalyticsUtilsHolder.analyticsUtils.trackEvent(getApplication(), eventName)
                        }
                    }
                }

                // Nothing is reported when no feature type is stored. The feature type itself
                // chooses the event and receives the buy entry and origin.
                PremiumInterceptRouteName.FeatureDetail -> {
                    localUiState.currentPremiumFeatureDetailType?.triggerPageViewEventForAvo(
                        avo = avo,
                        premiumBuyEntry = premiumBuyEntry,
                        origin = previousPageRouteAnalyticsName,
                        userPromo = containsPromoProduct,
                    )
                }

                PremiumInterceptRouteName.SlimSelectPlan -> {
                    avo.trackPageViewPremiumInterceptSmartAssistant(
                        origin = previousPageRouteAnalyticsName,
                        user_promo = containsPromoProduct,
                    )
                }
            }
        }
    }

    /**
     * Matches ids without regard to case but stores the plan's own id, so selectedProductId keeps
     * the store's casing. first throws NoSuchElementException if the id matches no plan.
     */
    private fun selectProduct(productId: String) {
        val selectedProduct = uiState.value.plans.first { product ->
            product.productId.equals(productId, ignoreCase = true)
        }
        uiState.update { state ->
            state.copy(selectedProductId = selectedProduct.productId)
        }
    }

    /**
     * Marks the screen as loading and queues a product-details operation for the promo. Completion
     * arrives through the operation's finish listener, not through a return value.
     */
    fun loadProductDetails(promo: SubscriptionPromoDisplayEnum) {
        uiState.update { state ->
            state.copy(isLoading = true, error = null)
        }
        val subscriptionHelper = SubscriptionHelper.getInstance(context)
        val productDetailsOperation = SubscriptionProductDetailsOperation(promo)
        // The finish listener reads the helper's shared availableProducts, not a result of its
        // own. products and plans are replaced in one update.
        productDetailsOperation.setOperationFinishedListener {
            val products = subscriptionHelper.availableProducts
            uiState.update { state ->
                state.copy(
                    isLoading = false,
                    isLoaded = true,
                    products = products,
                    plans = mapProductsToPlans(products, promo),
                    selectedProductId = getAnnualProductId(),
                )
            }
        }
        subscriptionHelper.queueOperation(context, productDetailsOperation)
    }

    /**
     * Continues a restore only for an OK result while the user is not already premium. It then
     * runs the user-settings use case and reports success through its second callback.
     */
    fun onRestorePurchaseListener(
        billingResult: BillingResult?,
        onSuccess: (Boolean) -> Unit
    ) {
        // A null result, a failed response code or a user who is already premium all fall to the
        // error branch. onSuccess is not called in those cases.
        if (billingResult != null &&
            billingResult.responseCode == BillingResponseCode.OK &&
            !PremiumStatusManager.getInstance().isPremium()
        ) {
            viewModelScope.launch {
                // The first callback passed to execute does nothing. Only the second one continues
                // the restore, always with true.
                getUserSettingsJsonUseCase.execute(
                    {},
                    { onSuccess(true) }
                )
            }
        } else {
            viewModelScope.launch {
                _event.send(PremiumInterceptEvent.ShowGenericErrorEvent.INSTANCE)
            }
        }
    }

    /**
     * Builds plan rows in a fixed annual, quarterly, monthly order and drops any tier the store
     * did not return. For example, with only monthly and a discounted annual available, the result
     * is annual (discounted price, original price, promo title) then monthly (original price,
     * null, null).
     */
    private fun mapProductsToPlans(
        products: List<SubscriptionProductDetails>,
        promoDisplayEnum: SubscriptionPromoDisplayEnum,
    ): List<PremiumProductUi> {
        if (products.isEmpty()) {
            return emptyList()
        }
        // Keys are lowercased store ids, with null ids becoming an empty key. If two products
        // share an id after lowercasing, associateBy keeps the last one.
        val productsById = products.associateBy { product ->
            product.getProductId()?.lowercase() ?: ""
        }
        val annually = NewPremiumInterceptFragment.PremiumProducts.Annually
        val quarterly = NewPremiumInterceptFragment.PremiumProducts.Quarterly
        val monthly = NewPremiumInterceptFragment.PremiumProducts.Monthly
        // Each tier's id is used as the key without lowercasing. It therefore finds a product only
        // when the tier id is already lowercase.
        return listOf(
            annually to productsById[annually.getProductId()],
            quarterly to productsById[quarterly.getProductId()],
            monthly to productsById[monthly.getProductId()],
        ).mapNotNull { (tier, product) ->
            product?.let {
                // A discounted price decides both the shown price and whether the original price
                // is passed as the second price.
                val hasPromoPrice = it.getDiscountedProductPriceDetail() != null
                PremiumProductUi(
                    it.getProductId() ?: "",
                    tier.getTitle(context),
                    it.getDiscountedProductPriceDetail()?.getProductPrice() ?: it.getOriginalProductPriceDetail().getProductPrice() ?: "",
                    if (hasPromoPrice) it.getOriginalProductPriceDetail().getProductPrice() else null,
                    getProductTitle(tier, promoDisplayEnum)
                )
            }
        }
    }

    /**
     * Gives the analytics name used as origin for a route the user arrived from. The general plan
     * route uses the simple name in simple mode.
     */
    private fun getRouteAnalyticsNameFor(
        previousRouteName: PremiumInterceptRouteName,
    ): String {
        return when (previousRouteName) {
            PremiumInterceptRouteName.GeneralSelectPlan -> if (uiState.value.isSimpleMode) {
                ANALYTICS_PREMIUM_PLAN_SIMPLE
            } else {
                ANALYTICS_PREMIUM_PLAN_GENERAL
            }
            PremiumInterceptRouteName.SlimSelectPlan -> ANALYTICS_PREMIUM_PLAN_SIMPLE
            PremiumInterceptRouteName.AllFeatures -> ANALYTICS_PREMIUM_ALL_BENEFITS
            // The feature detail route uses the stored feature's analytics string. It gives an
            // empty string when no feature is stored.
            PremiumInterceptRouteName.FeatureDetail -> {
                val premiumFeatureType = uiState.value.currentPremiumFeatureDetailType
                premiumFeatureType?.avoStringForPurchaseConfirmPageView.orEmpty()
            }
        }
    }

    /**
     * Only the annual tier under a non-default promo gets a title; every other tier gets null.
     */
    private fun getProductTitle(
        tier: NewPremiumInterceptFragment.PremiumProducts,
        promoDisplayEnum: SubscriptionPromoDisplayEnum,
    ): String? {
        val isPromoTier = tier == NewPremiumInterceptFragment.PremiumProducts.Annually && !promoDisplayEnum.isDefault()
        return if (isPromoTier) {
            // The promo type chooses between the custom and the standard annual promo title
            // resource.
            val titleRes = if (promoDisplayEnum.isAnnualTheBestValue()) {
                R.string.new_premium_intercept_annual_promo_product_custom_title
            } else {
                R.string.new_premium_intercept_annual_promo_product_title
            }
            context.getString(titleRes)
        } else {
            null
        }
    }

    /**
     * Default selection applied after each product load.
     */
    private fun getAnnualProductId(): String = NewPremiumInterceptFragment.PremiumProducts.Annually.getProductId()

    /**
     * Analytics screen names, and the substring that marks an upsell entry in
     * getPremiumBuyEntryFrom.
     */
    companion object {
        private const val ANALYTICS_PREMIUM_PLAN_GENERAL = "premium_plan_general"
        private const val ANALYTICS_PREMIUM_PLAN_SIMPLE = "premium_plan_simple"
        private const val ANALYTICS_PREMIUM_ALL_BENEFITS = "premium_all_benefits"
        private const val UPSELL_PREMIUM_INTERCEPT_SOURCE = "upsell"
    }
}
