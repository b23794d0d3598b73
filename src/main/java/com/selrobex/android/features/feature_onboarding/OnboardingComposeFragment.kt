package com.selrobex.android.features.feature_onboarding

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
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
import com.selrobex.android.cores.core_common_utils.utils.deviceCapabilities
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.dialogs.CreateAccountBottomSheetDialog
import com.selrobex.android.dialogs.CreateAccountSheetListener
import com.selrobex.android.dialogs.SignBottomSheetDialog
import com.selrobex.android.dialogs.SignSheetListener
import com.selrobex.android.features.feature_onboarding.screens.OnboardingRdiLoading.OnboardingRdiLoadingFullScreenDialog
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.android.ui.my_achievements.ui.AchievementCelebration
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.component_button.ActionButton
import com.selrobex.component_button.ButtonType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import onboardingevents.AccountEvent
import onboardingevents.AuthGateEvent
import onboardingevents.FlowEvent
import onboardingevents.GoalEvent
import onboardingevents.PermissionEvent
import onboardingevents.PlanEvent
import onboardingevents.ProfileEvent
import onboardingevents.ProgressEvent
import onboardingevents.RdiDialogEvent
import onboardingevents.SignUpEvent
import onboardingevents.SummaryEvent
import responses.ErrorResponse
import screenevents.AnswerEvent
import screenevents.ChoiceEvent
import screenevents.InputEvent
import screenevents.ItemListEvent
import screenevents.LevelEvent
import screenevents.MeasurementEvent
import screenevents.OptionEvent
import screenevents.RangeEvent
import screenevents.ScreenEvent
import app.recipe.widget.SocialLoginListener

class OnboardingComposeFragment : BaseFragment(OnboardingNavigation.getOnboardingFactory()) {
  private val viewModel: OnboardingViewModel by viewModels()

  private val enableDefaultPadding: Boolean = true

  /**
   * onRegionChanged runs in a coroutine started from the receiver callback.
   */
  private val regionChangedReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      launch {
        viewModel.onRegionChanged()
      }
    }
  }

  /**
   * Registered in a field initializer, so registration happens before the fragment is created, as
   * the Activity Result API requires.
   */
  private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
    eventHandler(PermissionEvent.Result(isGranted))
  }

  /**
   * A single function reference passed to every screen, so composables receive the same instance
   * on each recomposition.
   */
  val eventHandler: (ScreenEvent) -> Unit = ::handleEvent

  private val socialLoginListener = object : SocialLoginListener {
    // Null login data produces no event.
    override fun onLoginResult(data: SocialLoginData?) {
      if (data != null) {
        eventHandler(AccountEvent.SocialLoginReceived(data))
      }
    }
  }

  /**
   * enableDefaultPadding is always true, so a bottom bar is always reported.
   */
  override fun hasBottomBar(): Boolean {
    return enableDefaultPadding
  }

  override fun resetOnboardingState() {
    viewModel.onAction(OnboardingAction.FlowReset)
  }

  override fun allowsBackNavigation(): Boolean {
    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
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

  /**
   * True only when all of these hold: the device supports the notification permission, the
   * permission is not granted, no rationale should be shown, and the prompt is still pending in
   * user preferences. With no activity attached, the rationale counts as not needed.
   */
  suspend fun shouldRequestNotificationPermission(): Boolean {
    if (deviceCapabilities().supportsNotificationPermission()) {
      val isGranted = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.POST_NOTIFICATIONS,
      ) == PackageManager.PERMISSION_GRANTED
      val activity = activity
      val shouldShowRationale = activity != null &&
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
      // When a rationale should be shown, this returns false, so the system request is not
      // launched from here.
      if (!isGranted && !shouldShowRationale) {
        return userPreferences.isNotificationPromptPending()
      }
      return false
    }
    return false
  }

  override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
    // Always returns true. Nothing is handled when no activity is attached, and any exception
    // thrown while handling is swallowed. A missing recaptcha extra yields a null token.
    super.onActivityResult(requestCode, resultCode, data)
    try {
      if (activity != null) {
        when (requestCode) {
          // social login result
          12 -> {
            GoogleSignInHelper.getInstance().handleResult(socialLoginListener, data)
          }

          // recaptcha result
          1021 -> {
            eventHandler(SignUpEvent.RecaptchaTokenReceived(data.getStringExtra("recaptcha_access_token")))
          }
        }
      }
    } catch (e: Exception) {
      // result handling failures are ignored
    }
    return true
  }

  override fun clearPendingState() {}

  /**
   * Sets progress to the progressIndex of the route just before the current one in orderedRoutes.
   * For example, with ordered routes [A, B, C] and current route C, progress becomes B's index.
   * The current route must be in the list and must not be the first entry. A null route leaves
   * progress unchanged.
   */
  fun updateProgressForRoute(currentRoute: String?) {
    currentRoute?.also {
      val routeList = RouteName.orderedRoutes()
      // progress of the route before the current one
      val previousProgress = routeList[routeList.indexOf(RouteName.fromKey(it)) - 1].progressIndex
      viewModel.setProgress(previousProgress)
    }
  }

  override fun onPause() {
    super.onPause()
    // The status bar is refreshed through the host activity only when it is a BaseActivity.
    val activity = activity as? BaseActivity
    activity?.updateStatusBar()
  }

  override fun onErrorResponse(errorResponse: ErrorResponse, arguments: Bundle?) {
    // Only the first entry of details is forwarded; an empty string is sent when details is null.
    val errorMsg = errorResponse.details?.first ?: ""
    viewModel.onAction(OnboardingAction.ErrorReceived(errorMsg))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Server settings load on the IO dispatcher, concurrently with super.onViewCreated. Failures
    // are ignored and the screen continues.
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
    // With no attached activity, sign-in is not started and no event follows.
    val activity = activity ?: return
    helper.startSignIn(activity, socialLoginListener)
  }

  private suspend fun setUpEffectCollector(lifecycle: Lifecycle, navController: NavHostController) {
    // Collection runs only while the fragment lifecycle is at least STARTED. It stops on STOP and
    // starts again on the next START. collectLatest cancels a handler still running, such as a
    // suspended permission check, when a newer effect arrives. Effects other than the two matched
    // here are ignored.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
      viewModel.effects.collectLatest { effect ->
        when (effect) {
          is OnboardingEffect.NavigateTo -> navController.navigate(effect.route)
          is OnboardingEffect.RequestNotificationPermission -> {
            if (shouldRequestNotificationPermission()) {
              permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
          }
          else -> {}
        }
      }
    }
  }

  @Composable
  fun TrackOnboardingPageViews(navController: NavHostController, onEvent: (ScreenEvent) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Kept across recompositions. Back-stack entries are collected only while the lifecycle is at
    // least STARTED, and the value changes only when the route differs.
    val lastTrackedRoute = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(navController) {
      navController.currentBackStackEntryFlow
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .collect { entry ->
          val route = entry.destination.route
          if (route != lastTrackedRoute.value) {
            lastTrackedRoute.value = route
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
    val backStackEntryState = navController.currentBackStackEntryAsState()
    TrackOnboardingPageViews(navController, eventHandler)
    val destinationRoute = backStackEntryState.value?.destination?.route
    // Shared with every screen, so the screen on display decides whether the top bar shows a back
    // button.
    val showBackState = remember { mutableStateOf(false) }
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Computed once, because remember has no key. It does not follow later changes to
    // windowSizeClass, while isLandscape is re-read from the configuration on each composition.
    val isTablet = remember {
      val widthSizeClass = windowSizeClass.widthSizeClass
      mutableStateOf(
        widthSizeClass == WindowWidthSizeClass.Expanded || widthSizeClass == WindowWidthSizeClass.Medium
      )
    }
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the collector starts once per composition. It is bound to the fragment
    // lifecycle, not to the view lifecycle.
    LaunchedEffect(Unit) {
      setUpEffectCollector(lifecycle, navController)
    }

    // The bottom button config is rebuilt on every recomposition once a destination exists. Before
    // the first destination, the previous config stays.
    if (destinationRoute != null) {
      viewModel.setBottomButtonConfig(
        RouteName.fromKey(destinationRoute).createBottomBarConfig(viewModel, navController, eventHandler)
      )
    }

    Box(modifier = Modifier.fillMaxSize()) {
      Scaffold(
        topBar = {
          OnboardingTopBar(
            uiState = uiState.value,
            showBack = showBackState.value,
            onBackClick = {
              updateProgressForRoute(destinationRoute)
              navController.popBackStack()
            },
          )
        },
        bottomBar = {
          Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
          ) {
            val config = viewModel.bottomButtonConfig
            val buttonModifier = Modifier
              .wrapContentWidth()
              .widthIn(max = Dimens.buttonMaxWidth)
              .keyboardAwarePadding()
              .padding(horizontal = dimensionResource(R.dimen.onboarding_button_horizontal_padding))
            val text = stringResource(config.textRes)
            // Secondary text appears only when showSecondary is set and a secondary click handler
            // exists.
            val secondaryText = if (config.showSecondary && config.onSecondaryClick != null) {
              stringResource(config.secondaryTextRes)
            } else {
              null
            }
            // Secondary buttons use the secondary accent for content. Disabled buttons use the
            // disabled container color.
            val contentColor = if (config.buttonType == ButtonType.Secondary) {
              LocalAppColors.current.secondaryAccent
            } else {
              LocalAppColors.current.accent
            }
            val containerColor = if (config.isEnabled) {
              LocalAppColors.current.accent
            } else {
              LocalAppColors.current.disabled
            }
            ActionButton(
              modifier = buttonModifier,
              text = text,
              secondaryText = secondaryText,
              containerColor = containerColor,
              contentColor = contentColor,
              type = config.buttonType,
              enabled = config.isEnabled,
              isLoading = config.isLoading,
              onClick = config.onClick,
              onSecondaryClick = config.onSecondaryClick,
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
            // One destination per RouteName entry, keyed by its key, so every route can be
            // navigated to.
            for (name in RouteName.entries) {
              composable(route = name.key) {
                name.CreateScreen(
                  viewModel = viewModel,
                  navController = navController,
                  onEvent = eventHandler,
                  showBackState = showBackState,
                  isTablet = isTablet.value,
                  isLandscape = isLandscape,
                )
              }
            }
          }
        },
      )

      // status bar height plus the top bar height
      val density = LocalDensity.current
      // For example, a 24dp status bar and a 56dp top bar give 80dp, so the dialog starts below
      // the top bar.
      val topPadding = with(density) { WindowInsets.statusBars.getTop(density).toDp() } +
        dimensionResource(R.dimen.onboarding_top_bar_height)

      val rdiState = viewModel.rdiDialogState
      // Dismissing sends Closed(false), then AuthGate Closed, then RdiDialogDismissed, in that
      // order. Continuing sends Closed(true) and then resets the toggle to false.
      OnboardingRdiLoadingFullScreenDialog(
        showRdiStartScreen = rdiState.showStartScreen,
        showLoadingScreen = rdiState.showLoadingScreen,
        onDismiss = {
          eventHandler(RdiDialogEvent.Closed(false))
          eventHandler(AuthGateEvent.Closed)
          viewModel.onAction(OnboardingAction.RdiDialogDismissed)
        },
        stepCount = rdiState.stepCount,
        topPadding = topPadding,
        isTablet = isTablet.value,
        onTabSelected = { index -> eventHandler(RdiDialogEvent.TabSelected(index)) },
        onToggleChanged = { checked -> eventHandler(RdiDialogEvent.ToggleChanged(checked)) },
        onContinue = {
          eventHandler(RdiDialogEvent.Closed(true))
          eventHandler(RdiDialogEvent.ToggleChanged(false))
        },
      )
    }

    // Drawn after the Box, on top of the whole screen, while the UI state requests it.
    if (uiState.value.showAchievementCelebration) {
      AchievementCelebration()
    }
  }

  /**
   * Maps events emitted from Compose via eventHandler to view model actions and fragment navigation.
   */
  private fun handleEvent(event: ScreenEvent) {
    // Events without a matching branch are ignored.
    when (event) {
      is ProfileEvent.Saved -> viewModel.onAction(OnboardingAction.ProfileSaved(event.value, true))
      is ProfileEvent.Changed -> viewModel.onAction(OnboardingAction.ProfileChanged(event.value))
      is ProfileEvent.Reset -> viewModel.onAction(OnboardingAction.ProfileReset)
      is AccountEvent.UserNameChanged -> viewModel.onAction(OnboardingAction.UserNameChanged(event.value))
      is AccountEvent.SignInRequested -> showSignInScreen(Intent().putExtra("others_is_from_sign_in", true))
      is AccountEvent.SocialSignInRequested -> {
        val context = requireContext()
        startSocialSignIn(context)
      }
      is AccountEvent.SignInOptionsRequested -> showSignInOptions(Intent())
      is AccountEvent.SignSheetRequested -> showSignSheet(false)
      is AccountEvent.SocialLoginReceived -> viewModel.onAction(OnboardingAction.SocialLoginReceived(event.data))
      is AccountEvent.SignInDismissed -> viewModel.onAction(OnboardingAction.SignInDismissed)
      is ProgressEvent.StepCompleted -> viewModel.onStepCompleted(event.value)
      is OptionEvent.Selected -> viewModel.onAction(OnboardingAction.OptionSelected(event.value))
      is OptionEvent.Deselected -> viewModel.onAction(OnboardingAction.OptionDeselected(event.value))
      is OptionEvent.Confirmed -> viewModel.onAction(OnboardingAction.OptionsConfirmed(event.value))
      is InputEvent.TextChanged -> viewModel.onAction(OnboardingAction.InputTextChanged(event.value))
      is InputEvent.FocusChanged -> viewModel.onAction(OnboardingAction.InputFocusChanged(event.value))
      is InputEvent.Submitted -> viewModel.onAction(OnboardingAction.InputSubmitted(event.value))
      is InputEvent.Cleared -> viewModel.onAction(OnboardingAction.InputCleared)
      is RangeEvent.StartChanged -> viewModel.onAction(OnboardingAction.RangeStartChanged(event.value))
      is RangeEvent.EndChanged -> viewModel.onAction(OnboardingAction.RangeEndChanged(event.value))
      is RangeEvent.StepChanged -> viewModel.onAction(OnboardingAction.RangeStepChanged(event.value))
      is ItemListEvent.ItemChecked -> viewModel.onAction(OnboardingAction.ItemChecked(event.value))
      is ItemListEvent.ItemUnchecked -> viewModel.onAction(OnboardingAction.ItemUnchecked(event.value))
      is ItemListEvent.ItemValueChanged -> viewModel.onAction(OnboardingAction.ItemValueChanged(event.item, event.value))
      is MeasurementEvent.ValueChanged -> viewModel.onAction(OnboardingAction.MeasurementValueChanged(event.value, event.unit))
      is MeasurementEvent.UnitChanged -> viewModel.onAction(OnboardingAction.MeasurementUnitChanged(event.value, event.unit))
      is MeasurementEvent.Confirmed -> viewModel.onAction(OnboardingAction.MeasurementConfirmed(event.value))
      is ChoiceEvent.Selected -> viewModel.onAction(OnboardingAction.ChoiceSelected(event.value))
      is LevelEvent.Selected -> viewModel.onAction(OnboardingAction.LevelSelected(event.value))
      is AnswerEvent.Selected -> viewModel.onAction(OnboardingAction.AnswerSelected(event.value))
      is AuthGateEvent.StepShown -> viewModel.onAction(OnboardingAction.AuthGateStepShown(event.value))
      is AuthGateEvent.Closed -> viewModel.onAction(OnboardingAction.AuthGateClosed)
      is AuthGateEvent.OptionSelected -> viewModel.onAction(OnboardingAction.AuthGateOptionSelected(event.value))
      is RdiDialogEvent.ToggleChanged -> viewModel.onAction(OnboardingAction.RdiToggleChanged(event.checked))
      is RdiDialogEvent.TabSelected -> viewModel.onAction(OnboardingAction.RdiTabSelected(event.index))
      is RdiDialogEvent.Closed -> viewModel.onAction(OnboardingAction.RdiDialogClosed(event.confirmed))
      is FlowEvent.OptionChanged -> viewModel.onAction(OnboardingAction.FlowOptionChanged(event.value))
      is FlowEvent.Started -> viewModel.onAction(OnboardingAction.FlowStarted)
      is FlowEvent.Reset -> viewModel.onAction(OnboardingAction.FlowReset)
      is FlowEvent.Finished -> viewModel.onAction(OnboardingAction.FlowFinished)
      is AuthGateEvent.CreateAccountRequested -> {
        // The sheet is shown first. CreateAccountSheetShown is still dispatched when a sheet was
        // already showing and no new one was created.
        showCreateAccountSheet(event.onAccountCreated)
        viewModel.onAction(OnboardingAction.CreateAccountSheetShown)
      }
      is AuthGateEvent.SocialSignInSourceSelected -> {
        viewModel.onAction(OnboardingAction.SocialSignInSourceSelected(event.fromCreateAccount))
      }
      is PlanEvent.Selected -> viewModel.onAction(OnboardingAction.PlanSelected(event.value))
      is SignUpEvent.EmailChanged -> viewModel.onAction(OnboardingAction.SignUpEmailChanged(event.value))
      is SignUpEvent.PasswordChanged -> viewModel.onAction(OnboardingAction.SignUpPasswordChanged(event.value))
      is SignUpEvent.TermsChecked -> viewModel.onAction(OnboardingAction.SignUpTermsChecked(event.value))
      is SignUpEvent.Submitted -> viewModel.onAction(OnboardingAction.SignUpSubmitted)
      is SignUpEvent.Cancelled -> viewModel.onAction(OnboardingAction.SignUpCancelled)
      is SignUpEvent.RecaptchaTokenReceived -> viewModel.onAction(OnboardingAction.RecaptchaTokenReceived(event.token))
      is GoalEvent.Selected -> viewModel.onAction(OnboardingAction.GoalSelected(event.value))
      is SummaryEvent.ItemSelected -> viewModel.onAction(OnboardingAction.SummaryItemSelected(event.value))
      is SummaryEvent.Closed -> viewModel.onAction(OnboardingAction.SummaryClosed)
      is PermissionEvent.Result -> viewModel.onAction(OnboardingAction.NotificationPermissionResult(event.isGranted))
      PermissionEvent.Skipped -> viewModel.onAction(OnboardingAction.NotificationPermissionSkipped)
      else -> { /* no-op */ }
    }
  }

  private fun showCreateAccountSheet(callback: (() -> Unit)?) {
    // Only one create-account sheet may exist at a time, looked up by tag in childFragmentManager.
    // Repeat requests while it is showing do nothing.
    if (childFragmentManager.findFragmentByTag(CREATE_ACCOUNT_SHEET_TAG) != null) return

    val sheet = CreateAccountBottomSheetDialog().apply {
      // The sheet cannot be dismissed by the user; it closes only through its own actions.
      setDismissible(false)
      setTitleText(this@OnboardingComposeFragment.getString(R.string.onboarding_create_account_title))
      setMessageText(this@OnboardingComposeFragment.getString(R.string.onboarding_create_account_message))
      setListener(object : CreateAccountSheetListener {
        override fun onEmailSignUpClicked() {
          // Taps that arrive after the fragment view is destroyed are dropped. The privacy and
          // terms handlers below have no such check.
          if (this@OnboardingComposeFragment.view != null) {
            callback?.invoke()
            viewModel.onAction(OnboardingAction.SignUpMethodSelected(false))
          }
        }

        override fun onSocialSignUpClicked() {
          if (this@OnboardingComposeFragment.view != null) {
            // The source is sent before the sign-in request; true marks the create-account sheet
            // as the origin.
            eventHandler(AuthGateEvent.SocialSignInSourceSelected(true))
            eventHandler(AccountEvent.SocialSignInRequested)
            viewModel.onAction(OnboardingAction.SignUpMethodSelected(true))
          }
        }

        override fun onPrivacyPolicyClicked() {
          showPrivacyPolicy(
            Intent()
              .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.General)
              .putExtra("others_is_from_privacy_policy", true)
          )
        }

        override fun onSignInClicked() {
          if (this@OnboardingComposeFragment.view != null) {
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

  private fun showSignSheet(showCreateAccountFirst: Boolean) {
    // Only one sign sheet may exist at a time; repeat requests while it is showing do nothing.
    if (childFragmentManager.findFragmentByTag(SIGN_SHEET_TAG) != null) return

    val sheet = SignBottomSheetDialog().apply {
      setListener(object : SignSheetListener {
        override fun onEmailSignInClicked() {
          eventHandler(AccountEvent.SignInRequested)
        }

        override fun onSocialSignInClicked() {
          eventHandler(AuthGateEvent.SocialSignInSourceSelected(false))
          eventHandler(AccountEvent.SocialSignInRequested)
        }

        override fun onCreateAccountClicked() {
          // Opened from the create-account sheet (true), this shows a create-account sheet whose
          // callback dispatches CreateAccountFromSignSheet. The sign sheet stays open. Opened
          // directly (false), it only dismisses the sign sheet.
          if (showCreateAccountFirst) {
            showCreateAccountSheet {
              viewModel.onAction(OnboardingAction.CreateAccountFromSignSheet)
            }
            return
          }
          dismiss()
        }

        override fun onOtherSignInClicked() {
          eventHandler(AccountEvent.SignInOptionsRequested)
        }
      })
    }
    sheet.show(childFragmentManager, SIGN_SHEET_TAG)
  }

  companion object {
    private const val CREATE_ACCOUNT_SHEET_TAG = "CreateAccountBottomSheet"
    private const val SIGN_SHEET_TAG = "SignBottomSheet"
  }
}
