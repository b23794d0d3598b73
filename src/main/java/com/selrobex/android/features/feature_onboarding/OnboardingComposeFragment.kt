/*
 * Runs the onboarding flow inside one fragment: a Compose NavHost holds one screen per RouteName
 * entry, framed by a top bar, a bottom button bar, an RDI loading dialog and a loading scrim.
 * Screen callbacks, permission results, sheet clicks and social sign-in results all go through
 * eventHandler into OnboardingViewModel. Effects the view model emits are collected while the
 * fragment is STARTED, and they drive navigation, the notification permission request, the
 * recaptcha sheet and leaving onboarding. The view model also holds the state the screen reads
 * back: bottom bar config, loading flag, keyboard state and RDI dialog state. Activity results and
 * the region-changed broadcast are turned back into view model work.
 */
package com.selrobex.android.features.feature_onboarding

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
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
import com.selrobex.android.AppSession
import com.selrobex.android.Dimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.dialogs.CreateAccountBottomSheetDialog
import com.selrobex.android.dialogs.CreateAccountSheetListener
import com.selrobex.android.dialogs.SignBottomSheetDialog
import com.selrobex.android.dialogs.SignSheetListener
import com.selrobex.android.features.feature_onboarding.screens.OnboardingRdiLoading.RdiLoadingDialogHost
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.component_button.PrimaryButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.core.ErrorDetails
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import app.recipe.widget.SocialLoginListener

class OnboardingComposeFragment : BaseFragment(OnboardingNavigation.getOnboardingFactory()) {
  /**
   * Scoped to this fragment by viewModels(), so getFragmentViewModel and the composables all share
   * this one instance.
   */
  internal val viewModel: OnboardingViewModel by viewModels()

  internal fun getFragmentViewModel(): OnboardingViewModel = viewModel

  /**
   * Never reassigned, so hasBottomBar always returns true.
   */
  private val enableDefaultPadding: Boolean = true

  /**
   * Each region-changed broadcast runs RegionChangeHandler in a coroutine started by the
   * fragment's own launch, since a BroadcastReceiver has no launch of its own.
   */
  private val regionChangedReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      launch {
        RegionChangeHandler(this@OnboardingComposeFragment).run()
      }
    }
  }

  /**
   * Registered as a field initializer, so it exists before the fragment is created. A granted or
   * denied answer becomes OnNotificationDialogResponded, and the effect collector answers that by
   * opening WelcomeScreen either way.
   */
  private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
    eventHandler(OnboardingEvent.OnNotificationDialogResponded(isGranted))
  }

  /**
   * A bound reference to handleEvent. Compose callbacks, listeners and the permission launcher all
   * call it, so every input reaches viewModel.handleEvent by one path.
   */
  val eventHandler: (Any) -> Unit = ::handleEvent

  private val socialLoginListener = object : SocialLoginListener {
    override fun onLoginResult(data: SocialLoginData?) {
      // A null result sends no event, so the flow stays on its current screen.
      if (data != null) {
        eventHandler(OnboardingEvent.AccessTokenResult(data))
      }
    }
  }

  fun hasBottomBar(): Boolean {
    return enableDefaultPadding
  }

  fun resetOnboardingState() {
    viewModel.resetOnboardingState()
  }

  /**
   * Returns true unconditionally.
   */
  fun allowsBackNavigation(): Boolean {
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered in onCreate against the action that BroadcastSupport gives for region changes.
    // The region selector's result arrives through this receiver.
    BroadcastSupport.registerReceiver(
      requireContext(),
      regionChangedReceiver,
      BroadcastSupport.regionChangedAction(),
    )
  }

  override fun onDestroyView() {
    BroadcastSupport.unregisterReceiver(requireContext(), regionChangedReceiver)
    super.onDestroyView()
  }

  suspend fun shouldRequestNotificationPermission(): Boolean {
    // Below Android 13 there is no runtime notification permission, so the step is never requested
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val isGranted = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.POST_NOTIFICATIONS,
      ) == PackageManager.PERMISSION_GRANTED
      val activity = activity
      val shouldShowRationale = activity != null &&
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
      // Worked cases: if the permission is granted, the result is false. If it is denied and the
      // rationale flag is true, the result is false. If it is denied and the rationale flag is
      // false, the result is true unless dsManager records a Don't Allow click made during
      // onboarding.
      if (!isGranted && !shouldShowRationale) {
        return !dsManager.isClickDontAllowNotificationInOnboarding()
      }
      return false
    }
    return false
  }

  /**
   * Returns true for every request code, unmatched ones included, and also when handling throws.
   * Nothing is dispatched while the fragment has no activity.
   */
  override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
    super.onActivityResult(requestCode, resultCode, data)
    try {
      if (activity != null) {
        when (requestCode) {
          // social login result
          12 -> {
            // Passes the same socialLoginListener that startSocialSignIn uses, so a completed
            // sign-in becomes AccessTokenResult.
            GoogleSignInHelper.getInstance().handleResult(socialLoginListener, data)
          }

          // recaptcha result
          1021 -> {
            // A missing extra reaches the event as null.
            eventHandler(OnboardingEvent.GoRecaptchaRequestResultOk(data.getStringExtra("recaptcha_access_token")))
          }
        }
      }
    } catch (e: Exception) {
      // result handling failures are ignored
    }
    return true
  }

  fun clearPendingState() {}

  fun updateProgressForRoute(currentRoute: String?) {
    // A null route leaves the progress bar unchanged. Otherwise the route's position in
    // RouteName.allRoutes() picks the entry used.
    currentRoute?.also {
      val routeList = RouteName.allRoutes()
      // progress of the route before the current one
      val previousProgress = routeList[routeList.indexOf(RouteName.fromRouteName(it)) - 1].progressIndex
      viewModel.updateProgressBar(previousProgress)
    }
  }

  override fun onPause() {
    super.onPause()
    val activity = activity as? BaseActivity
    // The status bar style is reapplied only when the host is a BaseActivity.
    activity?.setStatusBarStyle()
  }

  fun onErrorResponse(errorResponse: ErrorDetails, arguments: Bundle?) {
    // Only the first entry of details is shown; nothing is shown when details is null.
    val errorMsg = errorResponse.parseUserTriple()?.first ?: ""
    // An empty string is treated like a missing message, so a blank entry shows no message.
    if (errorMsg.isNotEmpty()) showMessage(errorMsg)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Starts fetching user settings on the IO dispatcher before super.onViewCreated, and view
    // setup does not wait for it. If the fetch throws, updateServerSettings is not called and the
    // exception is dropped.
    launch(Dispatchers.IO) {
      try {
        val session = AppSession.get()
        session.updateServerSettings(CommunicationHelper.fetchUserSettings(requireContext()))
      } catch (ignored: Exception) {
      }
    }
    super.onViewCreated(view, savedInstanceState)
  }

  private fun startSocialSignIn(context: Context) {
    val helper = GoogleSignInHelper.getInstance()
    // Returns without starting sign-in when detached. Success arrives through socialLoginListener.
    val activity = activity ?: return
    helper.startSignIn(activity, socialLoginListener)
  }

  private suspend fun setUpEffectCollector(lifecycle: Lifecycle, navController: NavHostController) {
    // Collection restarts each time the lifecycle reaches STARTED and stops below it, so effects
    // are not handled while the fragment is in the background.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
      // collectLatest cancels the handling of an effect when a newer one arrives. Only suspending
      // branches, such as those that await shouldRequestNotificationPermission, can be cut short
      // this way.
      viewModel.effect.collectLatest { effect ->
        when (effect) {
          OnboardingEvent2.NavigateToEmailPage -> navController.navigateTo(RouteName.Email, viewModel)
          OnboardingEvent2.NavigateToPasswordPage -> navController.navigateTo(RouteName.Password, viewModel)
          OnboardingEvent2.NavigateToRdiScreen -> navController.navigateTo(RouteName.RDI, viewModel)
          // After the account is made, the member is asked about marketing email first.
          OnboardingEvent2.NavigateToNextPageAfterRegisterSuccessfully ->
            navController.navigateTo(RouteName.MarketingEmailOptIn, viewModel)
          // The notification step is shown only while the permission can still be asked for.
          OnboardingEvent2.NavToNextScreenFromEmailOptIn -> navController.navigateTo(
            if (shouldRequestNotificationPermission()) RouteName.NotificationOptIn else RouteName.WelcomeScreen,
            viewModel,
          )
          // If the permission can no longer be asked for, the system dialog is skipped and the
          // flow goes straight to WelcomeScreen.
          OnboardingEvent2.PopUpSystemNotificationDialog -> {
            if (shouldRequestNotificationPermission()) {
              permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
              navController.navigateTo(RouteName.WelcomeScreen, viewModel)
            }
          }
          is OnboardingEvent2.OnNotificationDialogResponded -> navController.navigateTo(RouteName.WelcomeScreen, viewModel)
          is OnboardingEvent2.NavigateToSignInPage -> showSignInScreen(Intent().putExtra("email", effect.email))
          // The picked region comes back through the region-changed broadcast.
          is OnboardingEvent2.NavigateToRegionSelectorPage -> launchScreen(GlobalNavigatorKey.Region, Intent())
          is OnboardingEvent2.HandleRemoteOpError -> onRemoteOpFailed(effect.result as? RemoteOpResult)
          OnboardingEvent2.ShowRecaptchaBottomSheetDialog -> {
            // The tag checked here must match the one passed to show, so a repeated effect finds
            // the sheet already there.
            // The sheet answers this fragment through its target, with the token under
            // "recaptcha_access_token" (handleActivityResult).
            if (parentFragmentManager.findFragmentByTag(RECAPTCHA_SHEET_TAG) == null) {
              // Uses parentFragmentManager for both the tag lookup and show, unlike the
              // create-account and sign sheets, which use childFragmentManager.
              RecaptchaBottomSheetDialog().apply {
                @Suppress("DEPRECATION")
                setTargetFragment(this@OnboardingComposeFragment, RecaptchaBottomSheetDialog.RECAPTCHA_REQUEST_CODE)
              }.show(parentFragmentManager, RECAPTCHA_SHEET_TAG)
            }
          }
          // Onboarding ends in the food journal.
          OnboardingEvent2.NavigateToFoodJournal, OnboardingEvent2.Finish -> {
            // Opens the default screen with the food-journal broadcast flag, then finishes the
            // host activity so onboarding cannot be returned to with Back.
            goToDefaultScreen(Intent().putExtra("others_need_to_broadcast_to_food_journal", true))
            activity?.finish()
          }
          else -> {}
        }
      }
    }
  }

  /**
   * Sends one TriggerPageView for each change of route. lastTrackedRoute survives recomposition,
   * so a re-emitted entry for the same route is not counted again. A path A to B to A still fires
   * three times. flowWithLifecycle pauses collection while the owner is below STARTED.
   */
  @Composable
  fun TrackOnboardingPageViews(navController: NavHostController, onEvent: (Any) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lastTrackedRoute = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(navController) {
      navController.currentBackStackEntryFlow
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .collect { entry ->
          val route = entry.destination.route
          if (route != lastTrackedRoute.value) {
            lastTrackedRoute.value = route
            // A null route is stored as the last route but is not reported.
            route?.let { onEvent(OnboardingEvent.TriggerPageView(RouteName.fromRouteName(it))) }
          }
        }
    }
  }

  @Composable
  override fun createScreenContent(
    windowSizeClass: WindowSizeClass,
    adManagerKeyWords: Boolean,
  ) {
    val navController = rememberNavController()
    // Used as State so that each navigation recomposes this content with the new destination
    // route.
    val backStackEntryState = navController.currentBackStackEntryAsState()
    TrackOnboardingPageViews(navController, eventHandler)
    val destinationRoute = backStackEntryState.value?.destination?.route
    val showBackState = remember { mutableStateOf(false) }
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Medium and Expanded widths count as tablet and Compact does not. The value is computed once
    // and kept for as long as this composition lives.
    val isTablet = remember {
      val widthSizeClass = windowSizeClass.widthSizeClass
      mutableStateOf(
        widthSizeClass == WindowWidthSizeClass.Expanded || widthSizeClass == WindowWidthSizeClass.Medium
      )
    }
    val uiState = viewModel.onboardingState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
      // Keyed on Unit, so one collector is started for the life of this composition and is
      // cancelled with it.
      setUpEffectCollector(lifecycle, navController)
    }

    if (destinationRoute != null) {
      // Rebuilds the bottom bar config from the current route on every recomposition that has a
      // destination. Before the first destination is known, the previous config stays.
      viewModel.setBottomBarState(
        RouteName.fromRouteName(destinationRoute).createBottomBarConfig(viewModel, navController, eventHandler)
      )
    }

    Box(modifier = Modifier.fillMaxSize()) {
      Scaffold(
        topBar = {
          TopBarContent(
            uiState,
            showBackState,
            destinationRoute ?: RouteName.Region.key,
            this@OnboardingComposeFragment,
            navController,
          ).renderTopBar()
        },
        bottomBar = {
          Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
          ) {
            // Reads the config stored just above, so the buttons always belong to the route in the
            // current composition.
            val config = viewModel.getBottomBarState()
            val buttonModifier = Modifier
              .wrapContentWidth()
              .widthIn(max = Dimens.buttonMaxWidth)
              .navigationBarAndImePadding()
              .padding(horizontal = dimensionResource(R.dimen.onboarding_button_horizontal_padding))
            // The secondary button text is resolved only when the button will be drawn, so
            // secondaryButtonTextRes is never read for routes that hide it.
            val text = stringResource(config.primaryButtonTextRes)
            // Secondary text appears only when the secondary button is visible and a secondary
            // click handler exists.
            val secondaryText = if (config.isSecondaryButtonVisible && config.onSecondaryClick != null) {
              stringResource(config.secondaryButtonTextRes)
            } else {
              null
            }
            // Primary is disabled while showLoading is set, whatever the route config says. If the
            // secondary button is visible and has a handler but is not enabled, its text shows
            // with a null click handler.
            PrimaryButton(
              modifier = buttonModifier,
              primaryButtonText = text,
              secondaryButtonText = secondaryText,
              primaryType = config.primaryButtonType,
              secondaryType = config.skipButtonType,
              isEnabled = config.isPrimaryButtonEnabled && !uiState.value.showLoading,
              isSecondaryOnTop = config.isSecondaryOnTop,
              onPrimaryClick = config.onPrimaryClick,
              onSecondaryClick = config.onSecondaryClick.takeIf { config.isSecondaryButtonEnabled },
            )
          }
        },
        containerColor = LocalAppColors.current.screenBackground,
        content = { innerPadding ->
          val keyboard by rememberKeyboardState()
          viewModel.setKeyboardClosed(keyboard == Keyboard.Closed)
          NavHost(
            navController = navController,
            startDestination = RouteName.Region.key,
            modifier = Modifier.padding(innerPadding).fillMaxSize(),
            enterTransition = {
              if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                // When the flag is on, forward navigation slides in and out to the left and back
                // navigation slides to the right. When it is off, screens switch with no animation
                // in both directions. The flag is read each time a transition starts.
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left)
              } else {
                EnterTransition.None
              }
            },
            exitTransition = {
              if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left)
              } else {
                ExitTransition.None
              }
            },
            popEnterTransition = {
              if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right)
              } else {
                EnterTransition.None
              }
            },
            popExitTransition = {
              if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right)
              } else {
                ExitTransition.None
              }
            },
          ) {
            // Each RouteName entry is registered under its key, so every key the view model
            // navigates to has a screen. The start destination Region is also the top bar's
            // fallback before the back stack fills.
            for (name in RouteName.entries) {
              composable(route = name.key) { entry ->
                RouteComposableContent(
                  showBackState,
                  name,
                  this@OnboardingComposeFragment,
                  isTablet,
                  isLandscape,
                  navController,
                ).renderScreen(this, entry)
              }
            }
          }
        },
      )

      // navigation bar height, which the dialog keeps clear of on Android 15 and later
      val density = LocalDensity.current
      // Bottom inset is converted from pixels with the current density.
      val bottomPadding = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }

      // The dialog's page index and visibility change only through eventHandler, so the view model
      // is the single owner of that state.
      val rdiState = viewModel.rdiLoadingState
      // Dismissing hides the dialog. Continuing marks Show my plan as clicked before hiding it,
      // so the RDI screen opens once the exit animation has finished.
      RdiLoadingDialogHost(
        visible = rdiState.isScreenShowing,
        isShowMyPlanButtonClicked = rdiState.isShowMyPlanButtonClicked,
        onExitAnimationFinishedAfterShowMyPlanClicked = {
          eventHandler(OnboardingEvent.SetRdiLoadingIsShowMyPlanButtonClicked(false))
          eventHandler(OnboardingEvent.NavigateToRdiAfterLoadingAnimation)
        },
        index = rdiState.currentIndex,
        bottomPadding = bottomPadding,
        showMyPlanButton = true,
        onIndexChange = { index -> eventHandler(OnboardingEvent.UpdateRdiLoadingPageIndex(index)) },
        onVisibilityChange = { visible -> eventHandler(OnboardingEvent.SetRdiLoadingPageVisible(visible)) },
        onFinish = {
          eventHandler(OnboardingEvent.SetRdiLoadingIsShowMyPlanButtonClicked(true))
          eventHandler(OnboardingEvent.SetRdiLoadingPageVisible(false))
        },
      )
    }

    // Drawn after the Box, on top of the whole screen, while the account is being made.
    if (uiState.value.showLoading) {
      // Together with the primary button check, the same showLoading flag blocks input while the
      // account is being made.
      DismissibleScrim()
    }
  }

  /**
   * Maps events emitted from Compose via eventHandler to view model actions and fragment navigation.
   */
  private fun handleEvent(event: Any) {
    // The view model turns each screen report into its onboarding event; reports with no
    // onboarding meaning are ignored.
    viewModel.handleEvent(event)
  }

  /**
   * Reached from the NavigateToSignInPage effect, which carries an email, and from the sign
   * sheet's email option, which carries the from-sign-in flag.
   */
  private fun showSignInScreen(intent: Intent) {
    goToSignin(intent)
  }

  /**
   * Sign-in from the sheets goes to the sign-in screen, which offers every way to sign in.
   */
  private fun showSignInOptions(intent: Intent) {
    goToSignin(intent)
  }

  /**
   * The others_is_terms extra is set by the caller.
   */
  private fun showTermsOfUse(intent: Intent) {
    goToTermsScreen(intent)
  }

  private fun showCreateAccountSheet(callback: (() -> Unit)?) {
    // While a sheet with this tag is attached to childFragmentManager, a second call does nothing
    // and its callback is never used.
    if (childFragmentManager.findFragmentByTag(CREATE_ACCOUNT_SHEET_TAG) != null) return

    val sheet = CreateAccountBottomSheetDialog().apply {
      // The sheet cannot be dismissed, so it leaves only through one of its listener actions.
      setDismissible(false)
      setTitleText(this@OnboardingComposeFragment.getString(R.string.onboarding_create_account_title))
      setMessageText(this@OnboardingComposeFragment.getString(R.string.onboarding_create_account_message))
      setListener(object : CreateAccountSheetListener {
        override fun onEmailSignUpClicked() {
          if (this@OnboardingComposeFragment.view != null) {
            // The callback runs first, then email sign-up is recorded by clearing the Google
            // sign-up flag. Listener clicks do nothing once the fragment's view is gone.
            callback?.invoke()
            viewModel.processIntent(OnboardingEvent.SetGoogleSignUp(false))
          }
        }

        override fun onSocialSignUpClicked() {
          if (this@OnboardingComposeFragment.view != null) {
            // The Google sign-up flag is set before sign-in starts, so it is already recorded when
            // AccessTokenResult arrives.
            viewModel.processIntent(OnboardingEvent.SetGoogleSignUp(true))
            startSocialSignIn(requireContext())
          }
        }

        override fun onPrivacyPolicyClicked() {
          // Opens privacy policy with the General source and the privacy-policy flag.
          showPrivacyPolicy(
            Intent()
              .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.General)
              .putExtra("others_is_from_privacy_policy", true)
          )
        }

        override fun onSignInClicked() {
          if (this@OnboardingComposeFragment.view != null) {
            // Opens the sign sheet in the mode where its create-account option leads back to
            // create-account.
            showSignSheet(true)
          }
        }

        override fun onTermsClicked() {
          showTermsOfUse(Intent().putExtra("others_is_terms", true))
        }

        override fun onClosed() {}
      })
    }
    sheet.show(childFragmentManager, CREATE_ACCOUNT_SHEET_TAG)
  }

  /**
   * With showCreateAccountFirst true, the create-account option opens the create-account sheet,
   * and choosing email there navigates to the email page. With false, the same option only closes
   * this sign sheet.
   */
  private fun showSignSheet(showCreateAccountFirst: Boolean) {
    if (childFragmentManager.findFragmentByTag(SIGN_SHEET_TAG) != null) return

    val sheet = SignBottomSheetDialog().apply {
      setListener(object : SignSheetListener {
        override fun onEmailSignInClicked() {
          showSignInScreen(Intent().putExtra("others_is_from_sign_in", true))
        }

        override fun onSocialSignInClicked() {
          startSocialSignIn(requireContext())
        }

        override fun onCreateAccountClicked() {
          if (showCreateAccountFirst) {
            showCreateAccountSheet {
              viewModel.processIntent(OnboardingEvent.TriggerNavigationToEmailPage)
            }
            return
          }
          // Resolves to the sign sheet's own dismiss, because the listener is built inside apply
          // on that sheet.
          dismiss()
        }

        override fun onOtherSignInClicked() {
          showSignInOptions(Intent())
        }
      })
    }
    sheet.show(childFragmentManager, SIGN_SHEET_TAG)
  }

  /**
   * Each tag is used both to look a sheet up and to show it, which is how repeated requests find
   * an existing sheet.
   */
  companion object {
    private const val CREATE_ACCOUNT_SHEET_TAG = "CreateAccountBottomSheet"
    private const val SIGN_SHEET_TAG = "SignBottomSheet"
    private const val RECAPTCHA_SHEET_TAG = "RecaptchaBottomSheetDialog"
  }
}
