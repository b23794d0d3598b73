/*
 * Hosts the premium purchase flow as a Compose navigation graph of pages (plan selection, all
 * features, feature detail) with a shared top bar and a bottom button. UI events from the pages go
 * through onEventHandler to dispatchEvent, which turns each into a PremiumScreenEvent intent for
 * the view model. The view model answers on eventFlow with effects that setUpEffectCollector turns
 * into navigation, billing operations, dialogs or outside screens. renderContent rewrites the view
 * model's bottom-bar state from the current route on each composition. Page views are reported
 * once per distinct route by TrackPremiumInterceptPageViews, and closing dismisses the nearest
 * enclosing ChildFragmentBottomSheet.
 */
package com.selrobex.feature_premium_revamp

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionPurchaseOperation
import com.selrobex.android.LocalAppColors
import com.selrobex.android.appBarTitleStyle
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.composables.MorphingIndicator
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.fragments.ChildFragmentBottomSheet
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.component_button.PressScaleIconButton
import com.selrobex.component_button.renderButton
import com.selrobex.feature_premium_revamp.PremiumInterceptEvent as PremiumInterceptEffect
import events.PremiumInterceptEvent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import app.factories.WidgetComponentProvider

class PremiumInterceptComposeFragment : AbstractComposeFragment2(PremiumInterceptFragmentRoute.routeEntry) {

    private val viewModel: PremiumInterceptComposeViewModel by viewModels()
    /**
     * No load work starts here; renderContent instead waits for the view model's isLoaded flag
     * before drawing anything but the spinner.
     */
    override fun isCachedContentAvailable(): Boolean = true
    override fun startDataLoad() { }

    /**
     * One lambda instance is handed to every page, to the bottom-bar config and to the page-view
     * tracker, so every UI event funnels through dispatchEvent.
     */
    private val onEventHandler: (PremiumInterceptEvent) -> Unit =
        { event -> dispatchEvent(event) }

    /**
     * Falls back to an empty title when there are no arguments or the "last_screen_title" key is
     * absent.
     */
    override fun getScreenTitle(): String = arguments?.getString("last_screen_title") ?: ""

    override fun onResume() {
        super.onResume()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isAdPlaceHolderVisible: Boolean) {
        // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
        // uiState holds its last value while the screen is stopped.
        val uiState = viewModel.uiStateFlow.collectAsStateWithLifecycle()
        // The controller is remembered before the early return below, so it survives compositions
        // where only the spinner is shown.
        val navController = rememberNavController()
        val currentBackStackEntry = navController.currentBackStackEntryAsState()

        // While not loaded, the composition stops here: no nav host, no effect collector and no
        // page tracking run, and the flag below is not yet read or removed.
        if (!uiState.value.isLoaded) {
            showLoadingSpinner(true)
            return
        }

        // The flag is consumed once so that recreating the screen does not jump there again
        val shouldNavToAllBenefitsScreen = remember {
            // Both a missing key and missing arguments give false.
            val data = arguments?.getBoolean("should_nav_to_all_benefits_screen", false)
                ?: false
            arguments?.remove("should_nav_to_all_benefits_screen")
            data
        }

        if (uiState.value.isLoaded) {
            TrackPremiumInterceptPageViews(navController, onEventHandler)
        }

        val currentPageRouteName: String? = currentBackStackEntry.value?.destination?.route
        // The special case is a screen opened directly on AllFeatures with nothing beneath it.
        // There, back should lead to plan selection instead of closing the sheet.
        val shouldSpecialBackStack = shouldNavToAllBenefitsScreen
                && currentPageRouteName == "AllFeatures"
                && navController.previousBackStackEntry == null

        val onBackPress: () -> Unit = {
            if (shouldSpecialBackStack) {
                // Popping AllFeatures inclusively leaves GeneralSelectPlan as the only entry.
                // Example: stack [AllFeatures] becomes [GeneralSelectPlan], so the next back pops
                // nothing and dismisses the sheet.
                navController.navigate("GeneralSelectPlan") {
                    popUpTo("AllFeatures") { inclusive = true }
                }
            } else if (!navController.popBackStack()) {
                popToHostFragment()
            }
        }

        // The handler is enabled only in the special case; in every other case system back is not
        // intercepted here.
        BackHandler(shouldSpecialBackStack) {
            onBackPress()
        }

        // Keyed on Unit, so the collector starts once when this composition first gets past the
        // loading check; it then suspends for as long as the effect stays in the composition.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle, navController)
        }

        // Each recomposition with a known route maps the route string to its enum entry and stores
        // a fresh bottom-bar config. Button text, colour and click action therefore follow the
        // visible page.
        if (currentPageRouteName != null) {
            viewModel.setViewState(
                PremiumInterceptRouteName.fromRouteName(currentPageRouteName)
                    .createBottomBarConfig(viewModel, navController) { onEventHandler(it) }
            )
        }

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    CenterAlignedTopAppBar(
                        title = {
                            val title = when (currentPageRouteName) {
                                "FeatureDetail" -> uiState.value.currentPremiumFeatureDetailType
                                    ?.getFeatureTitleForFeaturesDetailsScreen(LocalContext.current) ?: ""
                                "GeneralSelectPlan", "SlimSelectPlan" ->
                                    stringResource(R.string.premium_intercept_choose_plan)
                                "AllFeatures" -> stringResource(R.string.premium_intercept_all_features)
                                else -> ""
                            }
                            AppText(
                                text = title,
                                color = LocalAppColors.current.textPrimary,
                                style = appBarTitleStyle
                            )
                        },
                        modifier = Modifier.padding(start = AppDimens.topBarStartPadding),
                        navigationIcon = {
                            if (currentPageRouteName != "GeneralSelectPlan") {
                                PressScaleIconButton(onClick = { onBackPress() }) {
                                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                                }
                            }
                        },
                        actions = {
                            PressScaleIconButton(onClick = { popToHostFragment() }) {
                                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                            }
                        },
                        windowInsets = WindowInsets(top = 0.dp),
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent)
                    )
                },
                bottomBar = {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The button reads whatever config setViewState last stored, so its click
                        // runs the onNext chosen for the current route.
                        val bottomBarState = viewModel.viewState
                        val buttonModifier = Modifier
                            .wrapContentWidth()
                            .widthIn(max = AppDimens.maxButtonWidth)
                            .padding(horizontal = AppDimens.horizontalPadding)
                        // When not opened from the bottom navigation, the button is padded by the
                        // system navigation bar's bottom inset; otherwise
                        // bottomNavigationBarPadding supplies the spacing.
                        val insetsModifier = if (!uiState.value.isComingFromBottomNav) {
                            Modifier.windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
                        } else {
                            Modifier.bottomNavigationBarPadding()
                        }
                        renderButton(
                            modifier = buttonModifier.then(insetsModifier),
                            text = stringResource(bottomBarState.nextTextResource),
                            containerColor = bottomBarState.firstButtonColor,
                            type = bottomBarState.firstButtonType,
                            textColor = bottomBarState.firstButtonEnabledTextColor,
                            onClick = { bottomBarState.onNext() }
                        )
                    }
                },
                containerColor = LocalAppColors.current.background
            ) { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = if (shouldNavToAllBenefitsScreen) "AllFeatures" else "GeneralSelectPlan",
                    modifier = Modifier.padding(innerPadding).fillMaxSize(),
                    enterTransition = {
                        if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
                            EnterTransition.None
                        } else if (initialState.destination.route == "AllFeatures"
                            && targetState.destination.route == "GeneralSelectPlan"
                        ) {
                            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End)
                        } else {
                            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start)
                        }
                    },
                    exitTransition = {
                        if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
                            ExitTransition.None
                        } else if (initialState.destination.route == "AllFeatures"
                            && targetState.destination.route == "GeneralSelectPlan"
                        ) {
                            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End)
                        } else {
                            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start)
                        }
                    },
                    popEnterTransition = {
                        if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End)
                        } else {
                            EnterTransition.None
                        }
                    },
                    popExitTransition = {
                        if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End)
                        } else {
                            ExitTransition.None
                        }
                    }
                ) {
                    // Each enum entry becomes a destination whose route is the entry's name. The
                    // literal route strings used in this file must therefore match entry names
                    // exactly.
                    for (routeName in PremiumInterceptRouteName.entries) {
                        composable(routeName.name) {
                            routeName.CreateScreen(viewModel, onEventHandler)
                        }
                    }
                }
            }
            // Drawn after the Scaffold inside the same Box, so when shown the overlay covers the
            // pages and the bottom button.
            showLoadingSpinner(uiState.value.isLoading)
        }
    }

    @Composable
    private fun showLoadingSpinner(shouldShow: Boolean) {
        if (shouldShow) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Color.Black.copy(alpha = 0.4f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                MorphingIndicator(
                    modifier = Modifier.size(40.dp),
                    color = LocalAppColors.current.primary
                )
            }
        }
    }

    /**
     * Walks up the parent chain starting at this fragment and dismisses the first
     * ChildFragmentBottomSheet found. If none is found, the loop ends and nothing happens.
     */
    private fun popToHostFragment() {
        var current: Fragment? = this
        while (current != null) {
            if (current is ChildFragmentBottomSheet) {
                current.dismiss()
                return
            }
            current = current.parentFragment
        }
    }

    /**
     * Only flags that a full refresh is needed; requireContext means the fragment must still be
     * attached when this runs.
     */
    private suspend fun refreshUserData() {
        WidgetComponentProvider().getUtilityHelper(requireContext()).setNeedsFullRefresh(requireContext(), true)
    }

    /**
     * The suspending refresh finishes before the broadcast is sent. The new member is welcomed
     * (the welcome then opens the Premium tab); finishing the activity closes more than this
     * fragment.
     */
    private suspend fun navigateAfterUserIsPremium() {
        showLoading(null)
        refreshUserData()
        BroadcastSupport.notifyPremiumStatusChanged(requireContext())
        goToPremiumWelcome(Intent())
        activity?.finish()
    }

    /**
     * Used as the invalid-subscription dialog's callback; the extras tag the premium topic and
     * mark the invalid-subscription dialog as the origin.
     */
    private fun startPremiumHelpIntent() {
        goToPremiumWelcome(
            Intent()
                .putExtra("topic", ChosenTopic.PREMIUM)
                .putExtra("sub_topic", 1)
                .putExtra("is_from_invalid_subs_dialog", true)
        )
    }

    /**
     * Handles the privacy effect: the extras record PremiumIntercept as the source and set
     * others_is_from_privacy_policy.
     */
    private fun startLanguageSelectorIntent() {
        showPrivacyPolicy(
            Intent()
                .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.PremiumIntercept)
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    private fun startTermsIntent() {
        goToTermsScreen(Intent().putExtra("others_is_terms", true))
    }

    /**
     * Maps each UI event to one view model intent, copying payloads such as the feature type, plan
     * id and route pair. Both PrimaryButtonClick and OnPurchaseClicked map to OnPurchaseClicked,
     * so the two take one purchase path.
     */
    private fun dispatchEvent(event: PremiumInterceptEvent) {
        when (event) {
            is PremiumInterceptEvent.OnLearnMoreClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnLearnMoreClickedFromAllFeaturesPages(event.premiumFeatureType)
            )

            // Arriving on the all-features page is reported to the view model as
            // OnLandingInAllFeaturesPage.
            PremiumInterceptEvent.NavigateToAllFeaturesDummy -> viewModel.processIntent(
                PremiumScreenEvent.OnLandingInAllFeaturesPage
            )

            is PremiumInterceptEvent.OnPlanSwitched -> viewModel.processIntent(
                PremiumScreenEvent.OnPlanSwitched(event.id)
            )

            PremiumInterceptEvent.OnPrivacyClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnPrivacyClicked
            )

            PremiumInterceptEvent.OnPurchaseClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnPurchaseClicked
            )

            PremiumInterceptEvent.OnSeeMoreBenefitsClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnSeeMoreBenefitsClicked
            )

            is PremiumInterceptEvent.TriggerPageView -> viewModel.processIntent(
                PremiumScreenEvent.TriggerPageView(event.currentPageRouteName, event.previousPageRouteName)
            )

            PremiumInterceptEvent.OnTermsClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnTermsClicked
            )

            PremiumInterceptEvent.OnManageClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnManageClicked
            )

            PremiumInterceptEvent.OnRestoreClicked -> viewModel.processIntent(
                PremiumScreenEvent.OnRestoreClicked
            )

            PremiumInterceptEvent.OnLandingInGeneralIntercept -> viewModel.processIntent(
                PremiumScreenEvent.OnLandingInGeneralIntercept
            )

            PremiumInterceptEvent.Action.PrimaryButtonClick -> viewModel.processIntent(
                PremiumScreenEvent.OnPurchaseClicked
            )
        }
    }

    /**
     * Collection stops when the lifecycle drops below STARTED and restarts on the next start.
     * collectLatest cancels the handling of an effect that is still suspended once a newer effect
     * arrives; this matters for navigateAfterUserIsPremium, which suspends during the refresh.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle, navController: NavHostController) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.eventFlow.collectLatest { effect ->
                when (effect) {
                    is PremiumInterceptEffect.NavToPremiumFeatureDetailsScreenEvent -> {
                        // The route string must equal the FeatureDetail enum entry's name for
                        // navigation to resolve.
                        navController.navigate("FeatureDetail")
                    }
                    is PremiumInterceptEffect.TriggerBillingFlowEvent -> {
                        // requireContext and requireActivity need the fragment to be attached,
                        // which holds while the lifecycle is at least STARTED.
                        val context = requireContext()
                        // The view model supplies the product passed to the purchase operation.
                        val product = viewModel.selectedProduct
                        // A single purchase operation is enqueued, carrying the current activity
                        // and the view model's selected product.
                        SubscriptionHelper.enqueueOperations(context, listOf(SubscriptionPurchaseOperation(requireActivity(), product)))
                    }
                    is PremiumInterceptEffect.NavigateAfterUserIsPremiumEvent -> {
                        navigateAfterUserIsPremium()
                    }
                    is PremiumInterceptEffect.NavigateToPrivacyEvent -> {
                        startLanguageSelectorIntent()
                    }
                    is PremiumInterceptEffect.NavigateToTermsEvent -> {
                        startTermsIntent()
                    }
                    is PremiumInterceptEffect.NavigateToManageSubscriptionEvent -> {
                        // Opens the Play Store subscriptions page through an ACTION_VIEW intent,
                        // leaving the app's own screens as they are.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
                    }
                    is PremiumInterceptEffect.ShowInvalidSubscriptionDialogEvent -> {
                        // Shown on the parent fragment manager; choosing help in the dialog calls
                        // startPremiumHelpIntent.
                        InvalidSubscriptionDialog.show(parentFragmentManager) { startPremiumHelpIntent() }
                    }
                    is PremiumInterceptEffect.ShowGenericErrorEvent -> {
                        // No error dialog is shown once the fragment is being removed, since it is
                        // leaving the screen.
                        if (!isRemoving) ErrorDialogHelper.showTypedDialog(
                            requireContext(),
                            parentFragmentManager,
                            tag,
                            ErrorDialogHelper.ErrorDialogType.Unexpected
                        )
                    }
                    is PremiumInterceptEffect.NavigateToSeeMoreBenefitsEvent -> {
                        // Pushes AllFeatures on top of the current page, so back returns to the
                        // page that asked for it.
                        navController.navigate("AllFeatures")
                    }
                }
            }
        }
    }

    @Composable
    fun TrackPremiumInterceptPageViews(
        navController: NavHostController,
        onEvent: (PremiumInterceptEvent) -> Unit
    ) {
        // The lifecycle owner is captured during composition because flowWithLifecycle inside the
        // effect needs its lifecycle, and composition locals cannot be read there.
        val lifecycleOwner = LocalLifecycleOwner.current
        // Remembered across recompositions and holding the last route that was reported; it starts
        // as null, so the first report has no previous page.
        val lastLoggedRoute = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(navController) {
            // onStart emits the current route at once, so the first page is reported even before
            // the back-stack flow emits. Null routes are dropped and consecutive repeats are
            // filtered out.
            navController.currentBackStackEntryFlow
                .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .map { entry -> entry.destination.route }
                .onStart { emit(navController.currentBackStackEntry?.destination?.route) }
                .filterNotNull()
                .distinctUntilChanged()
                .collect { currentRoute ->
                    val lastRoute = lastLoggedRoute.value
                    // The extra check against lastLoggedRoute also skips a route repeated after
                    // the flow restarts on a new STARTED, because the remembered value outlives
                    // the restart.
                    if (currentRoute != lastRoute) {
                        val currentPage = PremiumInterceptRouteName.entries.firstOrNull { it.name == currentRoute }
                        // Example: moving from GeneralSelectPlan to AllFeatures sends
                        // TriggerPageView(AllFeatures, GeneralSelectPlan). The very first page
                        // sends its own entry with a null previous page.
                        val previousPage = lastRoute?.let { route ->
                            PremiumInterceptRouteName.entries.firstOrNull { it.name == route }
                        }
                        // A route with no matching enum entry sends no event but is still stored
                        // as the last route.
                        if (currentPage != null) {
                            onEvent(PremiumInterceptEvent.TriggerPageView(currentPage, previousPage))
                        }
                        lastLoggedRoute.value = currentRoute
                    }
                }
        }
    }
}
