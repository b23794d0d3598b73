/*
 * Renders the apps-and-devices screen in Compose and connects it to its view model, the permission
 * and sign-in callbacks of the base fragment, and navigation. User actions from
 * AppsAndDevicesScreen pass through handleScreenEvent and become view-model intents or direct
 * navigation. Navigation actions come back through setUpEffectCollector while the lifecycle is at
 * least STARTED. A source chosen elsewhere arrives in one of two ways: through the ResultReceiver
 * returned by getResultReceiver, which connects it, or through a broadcast receiver registered in
 * onCreate and unregistered in onDestroy, which feeds applySelectedSource.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.FitReadSupport
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.AbstractComposeFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import app.factories.WidgetComponentProvider
import exercise.devices.AppsAndDevicesScreen
import exercise.devices.ScreenEvent
import analytics.AnalyticsSource
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.compose.material3.windowsizeclass.WindowSizeClass

class ComposeAppsAndDevicesFragment : AbstractComposeFragment(ExerciseNavigatorDestinations.appsAndDevicesFeedback) {
    /**
     * Scoped to this fragment, so the view model and its state survive configuration changes while
     * the fragment does.
     */
    private val viewModel: AppsAndDevicesFragmentViewModel by viewModels()
    override fun getToolbarState(): SyncContext {
        // The fragment itself is handed out as the toolbar's SyncContext, so toolbar sync calls
        // land on this fragment's overrides, such as clearState and onRefreshRequested.
        return this
    }
    override fun onActivityRecognitionDenied(shouldShowExplanation: Boolean) {
        // The dialog receives activityRecognitionResultReceiver in a Bundle under this key, so it
        // can report its outcome back; shouldShowExplanation is passed through unchanged.
        launch {
            val bundle = Bundle()
            bundle.putParcelable("result_receiver_activity_result_receiver", activityRecognitionResultReceiver)
            AbstractPermissionsFragment.PermissionRequest.ActivityRecognition.showCustomPermissionDialog(this@ComposeAppsAndDevicesFragment, tag, bundle, shouldShowExplanation)
        }
    }
    enum class ThirdPartySyncStatus {
        None,
        Success,
        Failed;

        // Stable int codes, independent of declaration order
        fun toCustomOrdinal(): Int = when (this) {
            Success -> 1
            Failed -> 2
            else -> 0
        }

        companion object {
            /**
             * Any code other than 1 or 2, including 0 and negatives, maps to None. For example, 5
             * gives None, while Failed.toCustomOrdinal() gives 2 and maps back to Failed, so all
             * three values round-trip.
             */
            fun fromCustomOrdinal(customOrdinal: Int): ThirdPartySyncStatus = when (customOrdinal) {
                1 -> Success
                2 -> Failed
                else -> None
            }
        }
    }

    private var iconType: BaseActivity.IconType? = null

    /**
     * The main-looper Handler makes onReceiveResult run on the main thread. If the bundle has no
     * entry under the key, or the entry is not an IActivitySource, the safe cast yields null and
     * nothing is connected.
     */
    private val activityChosenResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            (resultData.getSerializable("serializable_activity_source") as? IActivitySource)?.let { activitySource ->
                launch { activitySource.connect(this@ComposeAppsAndDevicesFragment) }
            }
        }
    }

    private val phoneActivitySourceConnectedReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (Logger.isEnabled()) Logger.debug(TAG, "DA inside onReceive of phoneActivitySourceConnectedReceiver")

            // A null intent or a missing extra both fall back to None's code, so fromCustomOrdinal
            // then yields ActivitySource.None.
            val activitySourceInt = intent?.getIntExtra(
                "others_third_party_activity_source",
                ActivitySource.None.toCustomOrdinal()
            ) ?: ActivitySource.None.toCustomOrdinal()

            // A missing extra or a null intent means the flow does not stay on the same page.
            val thirdPartyIntent =
                intent?.getBooleanExtra("others_third_party_should_stay_on_same_page", false)
                    ?: false
            applySelectedSource(
                context,
                ActivitySource.fromCustomOrdinal(activitySourceInt),
                thirdPartyIntent
            )
        }
    }

    companion object {
        private const val TAG = "ComposeAppsAndDevicesFragment"
    }

    /** Hides the unable-to-sync bar. */
    override fun clearState() = viewModel.clearState()

    override fun onRefreshRequested() {
        viewModel.onSave(this, this)
    }

    override fun onSignInSucceeded() {
        FitReadSupport.start(requireContext())
    }

    override fun getSignInOptions(): FitnessOptions {
        return FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ).addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ).addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ).build()
    }

    override fun applySelectedSource(appContext: Context, activitySource: IActivitySource, shouldStayOnSamePage: Boolean) {
        // The source is always broadcast first. The view-model hand-off below is skipped only
        // while loading is exactly true, so a null (not yet set) loading value still lets it
        // through.
        activitySource.onSelectedBroadcast(appContext)
        if (viewModel.loadingStateView.value != true) {
            onSourceSelected(appContext, activitySource, shouldStayOnSamePage)
        }
    }

    override fun onSourceSelected(context: Context, activitySource: IActivitySource, shouldStayOnSamePage: Boolean) {
        // Wraps the source and the stay-on-page flag in one intent; the view model decides what to
        // load and where to go.
        viewModel.handleIntent(
            AppsAndDevicesFragmentViewModel.ViewIntent.OnThirdPartyDataLoadedActionNavigation(
                activitySource, shouldStayOnSamePage
            )
        )
    }

    override fun getIconType(): BaseActivity.IconType? = iconType

    override fun onAccountReady(context: Context) {
        FitReadSupport.start(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context: Context = requireContext()

        // savedInstanceState is null only on first creation, so the stored Google Fit check does
        // not run again after recreation.
        if (savedInstanceState == null) {
            launch {
                WidgetComponentProvider().getUtilityHelper(this@ComposeAppsAndDevicesFragment.context ?: requireContext())
                    .getActivitySource(requireContext()).apply {
                        if (this == ActivitySource.GoogleFit) {
                            onGoogleFitSelected()
                        }
                    }
            }
        }

        // Registered in onCreate and unregistered in onDestroy with the same receiver instance.
        // Both must use this field for the unregister to match.
        BroadcastSupport.registerReceiver(
            context,
            phoneActivitySourceConnectedReceiver,
            BroadcastSupport.intentFilter
        )
    }

    override fun onDestroy() {
        val context: Context = requireContext()
        // Unregistering happens before super.onDestroy, while requireContext can still return a
        // context.
        BroadcastSupport.unregisterReceiver(
            context,
            phoneActivitySourceConnectedReceiver
        )
        super.onDestroy()
    }

    override fun getResultReceiver(): ResultReceiver {
        return activityChosenResultReceiver
    }

    override fun onStart() {
        // On each start, the host activity is asked to refresh toolbar visibility; hosts that are
        // not a BaseActivity are skipped.
        super.onStart()
        (activity as? BaseActivity)?.updateToolbarVisibility()
    }

    fun redirectToFoodJournal() {
    }

    override fun setupViews() {
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        // Recomposes whenever the view model's state changes, and stops collecting while the
        // lifecycle is below STARTED.
        val state by viewModel.state.collectAsStateWithLifecycle()
        // The Unit key starts the collector once per entry into composition; it is cancelled when
        // the content leaves composition. It follows the fragment's lifecycle, not the view's.
        LaunchedEffect(Unit) { setUpEffectCollector(lifecycle) }
        AppsAndDevicesScreen(state = state, onEvent = ::handleScreenEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The LiveData is turned into a flow. Only true results trigger the finished actions, and
        // false is ignored. Because a new LiveData observer receives the current value, each
        // return to STARTED re-delivers the latest result.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dataResult.asFlow().collect { result ->
                    if (result) {
                        viewModel.loadViewDataFinishedActions(this@ComposeAppsAndDevicesFragment)
                    }
                }
            }
        }
    }

    /**
     * Each entry reports an empty analyticsString.
     */
    enum class CameFromSource : AnalyticsSource, ICameFromSource {
        NEWS,
        APPS_AND_DEVICES,
        EXERCISE;
        override val analyticsString: String get() = ""
    }

    // region Event handlers

    private fun handleScreenEvent(event: ScreenEvent) {
        // ManageDevices and ManageApps both open the feedback screen. Save and TrySyncingAgain
        // pass this fragment twice, filling both parameters of the intent.
        when (event) {
            is ScreenEvent.SourceSelected -> viewModel.handleIntent(AppsAndDevicesFragmentViewModel.ViewIntent.OnSourceSelected(event.source))
            ScreenEvent.Save -> viewModel.handleIntent(AppsAndDevicesFragmentViewModel.ViewIntent.OnSave(this, this))
            ScreenEvent.TrySyncingAgain -> viewModel.handleIntent(AppsAndDevicesFragmentViewModel.ViewIntent.OnTrySyncingAgain(this, this))
            ScreenEvent.Back -> goBack()
            ScreenEvent.ManageDevices, ScreenEvent.ManageApps -> launchFeedback()
            ScreenEvent.PrivacyPolicy -> launchPrivacyPolicy()
            ScreenEvent.Terms -> launchTermsOfService()
        }
    }

    /** The links for devices and apps not listed lead to the feedback screen. */
    private fun launchFeedback() = launchScreen(GlobalNavigatorKey.AppsAndDevicesFeedback, Intent())

    /** A stored Google Fit source starts reading again once the fragment is created. */
    private fun onGoogleFitSelected() = FitReadSupport.start(requireContext())

    /**
     * The extras tell the language selector that it was opened from this screen for the privacy
     * policy.
     */
    private fun launchPrivacyPolicy() =
        launchScreen(GlobalNavigatorKey.AppLanguageSelector, Intent().apply {
            putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.AppsAndDevices)
            putExtra("others_is_from_privacy_policy", true)
        })

    private fun launchTermsOfService() =
        this.goToTermsScreen(Intent().apply {
            // The flag marks the target screen as showing terms of service.
            putExtra("others_is_terms", true)
        })

    /**
     * Opens the food journal with an empty Intent, so no extras are passed.
     */
    private fun launchHomeIntent() = this.goToFoodJournal(Intent())

    /**
     * The Intent built by the view model is forwarded unchanged to the registration splash screen.
     */
    private fun handleActivityResultIntent(data: Intent) = launchScreen(GlobalNavigatorKey.NewRegisterSplash, data)

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest would cancel an unfinished handler when a newer action arrives. Every
            // branch here is a plain call, so each action is handled in full. ShowNetworkError
            // shows the errorMessage string resource.
            viewModel.navigationEvents.collectLatest { nav ->
                when (nav) {
                    AppsAndDevicesFragmentViewModel.NavigationAction.NavigateBack -> goBack()
                    AppsAndDevicesFragmentViewModel.NavigationAction.NavigateToFoodJournal -> launchHomeIntent()
                    AppsAndDevicesFragmentViewModel.NavigationAction.NavigateToTerms -> launchTermsOfService()
                    AppsAndDevicesFragmentViewModel.NavigationAction.NavigateToAppLanguageSelectorPrivacy -> launchPrivacyPolicy()
                    AppsAndDevicesFragmentViewModel.NavigationAction.ShowNetworkError -> showMessage(ExerciseStrings.errorMessage)
                    is AppsAndDevicesFragmentViewModel.NavigationAction.NavigateToNewRegisterSplash -> handleActivityResultIntent(nav.intent)
                }
            }
        }
    }

    // endregion
}
