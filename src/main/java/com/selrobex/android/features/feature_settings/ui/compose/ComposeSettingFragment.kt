/*
 * Runs the settings screen and keeps it current. Three broadcast receivers, registered in onCreate
 * and removed in onDestroy, reload the view model's data or restart the activity after a language
 * change. Screen events pass through onEvent, mostly as view model intents. renderContent collects
 * the view model's one-off effects while the fragment is at least STARTED and turns them into
 * dialogs, screen launches or Google sign-in calls. The dialogs send the user's choice back as
 * another intent, so the view model decides every change to settings state.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.EnergyDialog
import com.selrobex.android.dialogs.WeightDialog
import com.selrobex.android.features.feature_settings.ui.SettingsNavigation
import com.selrobex.android.features.feature_settings.ui.WeightSharingDialog
import com.selrobex.android.features.feature_settings.ui.DeAuthorizeHealthConnectDialog
import com.selrobex.android.features.feature_settings.ui.LogOutWarningDialog
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.R.string as Strings
import app.callback.LogSink
import app.signin.GoogleSignInUseCase
import fitconnection.RepositoryFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as Ids
import com.selrobex.android.R.layout as Layouts

/**
 * Settings screen hosted in Compose. UI events become view model intents through onEvent, and
 * one-off view model effects become dialogs, navigation and Google Fit calls in
 * renderContent.
 */
class ComposeSettingFragment : ComposeSettingFragmentBase(SettingsNavigation.settingsEntry) {

    /**
     * Set by the fragment component through ComposeSettingFragmentHelper.setDelegate.
     */
    @Inject
    lateinit var googleSignInUseCase: GoogleSignInUseCase

    /**
     * A refresh asked for by an activity source reloads the screen's data.
     */
    override fun onRefreshRequested() {
        viewModel.reloadData()
    }

    override fun clearState() {}

    /**
     * Returns the receiver that the activity-source picker reports its choice to. The property is
     * initialised when the fragment is built, so it is ready before any caller asks for it.
     */
    override fun getResultReceiver(): ResultReceiver = activityChosenResultReceiver

    /**
     * The Handler on the main looper makes onReceiveResult run on the UI thread, whatever thread
     * sends the result.
     */
    private val activityChosenResultReceiver = object : ResultReceiver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // If the bundle has no entry under this key, or the entry is not an IActivitySource,
            // the safe cast gives null and the result is dropped without a reload.
            val activitySource = resultData.getSerializable(
                "serializable_activity_source"
            ) as? IActivitySource
            // The lambda parameter reuses the name activityChosenResultReceiver but holds the
            // chosen activity source, not the receiver.
            activitySource?.let { activityChosenResultReceiver ->
                when (activityChosenResultReceiver.toCustomOrdinal()) {
                    // A Garmin source returns at once: nothing is connected and nothing is
                    // reloaded.
                    ActivitySourceEnumMappingKey.Garmin.customOrdinal -> return
                    else -> {
                        // connect and reloadData run one after the other in the same coroutine, so
                        // the reload only starts after connect has returned.
                        this@ComposeSettingFragment.launch {
                            activityChosenResultReceiver.connect(this@ComposeSettingFragment)
                            this@ComposeSettingFragment.viewModel.reloadData()
                        }
                    }
                }
            }
        }
    }

    /**
     * The fragment itself serves as the toolbar's SyncContext.
     */
    override fun getToolbarState(): SyncContext = this

    /**
     * The view model is scoped to this fragment and created lazily, on its first use by a
     * receiver, an event or renderContent.
     */
    val viewModel by viewModels<SettingsFragmentViewModel>()


    /**
     * Fires on the data-changed action. It reloads the settings and then sends the water-logged
     * broadcast, so other listeners also see the new data.
     */
    private val refreshReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.reloadData()
            BroadcastSupport.broadcastWaterLogged(requireContext())
        }
    }

    private val appLanguageReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // While the fragment is inactive, the broadcast is ignored: the market data is not
            // reloaded and the activity is not restarted.
            if (isFragmentActive().not()) return
            launch {
                // Uses the broadcast's context when there is one, or the application context
                // otherwise. The activity is relaunched only after the reload finishes.
                MarketCollection.reload(context ?: requireContext().applicationContext)
                finishWithResult()
            }
        }
    }


    /**
     * Fires on the settings-changed action and only reloads. It sends no further broadcast.
     */
    private val settingsRefreshReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.reloadData()
        }
    }

    /**
     * Each screen event becomes a view model intent, or a navigation the view model has no part
     * in. SettingsEvent is sealed, so a new event needs a branch here.
     */
    private val onEvent: (SettingsEvent) -> Unit = { event ->
        when (event) {
            SettingsEvent.OnBackClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.BackIntent)
            // These four account-related rows all send the same AccountManagementClicked intent.
            SettingsEvent.OnAccountClicked,
            SettingsEvent.OnAccountDetailsClicked,
            SettingsEvent.OnBlockedUsersClicked,
            SettingsEvent.OnProfileClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.AccountManagementClicked)
            // Reminders, premium, comments, notifications, email settings and help open directly
            // from here, without the view model.
            SettingsEvent.OnReminderClicked -> goToReminders(Intent())
            SettingsEvent.OnFriendsClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.ShareMyWeightClicked)
            is SettingsEvent.OnAllowCommentsToggled ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnAllowCommentsToggled(event.isSelected))
            SettingsEvent.OnDiaryPrivacyClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.DarkThemeClicked)
            SettingsEvent.OnPrivacyClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnEnergyUnitClicked)
            SettingsEvent.OnSupportClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnRDIClicked)
            SettingsEvent.OnUnitsClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnCustomMealClicked)
            SettingsEvent.OnWeightClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnWeightUnitClicked)
            SettingsEvent.OnLanguageClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnLanguageClicked)
            SettingsEvent.OnRegionClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnRegionClicked)
            SettingsEvent.OnWaterTrackerClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnWaterTrackerClicked)
            // Only users without premium can tap the badge row: it offers premium.
            SettingsEvent.OnBadgeNotificationsClicked -> openPremiumIntercept(Intent())
            is SettingsEvent.OnWaterTrackerToggled ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnWaterTrackerToggled(event.isSelected))
            is SettingsEvent.OnBadgeNotificationsToggled ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnBadgeNotificationsToggled(event.isSelected))
            SettingsEvent.OnStreakClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnStreakSettingsClicked)
            SettingsEvent.OnGoogleFitClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnGoogleFitClicked)
            SettingsEvent.OnActivitySourceClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnAppsAndDevicesClicked)
            SettingsEvent.OnPrimaryTrackingToggled -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnExerciseDiaryClicked)
            SettingsEvent.OnSecondaryTrackingToggled -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.GoogleHealthConnectClicked)
            SettingsEvent.OnLogoutClicked -> viewModel.processIntent(SettingsFragmentViewModel.Intent2.LogoutClicked)
            // The comments and notification settings screens open through the global navigator
            // with empty intents.
            SettingsEvent.OnCommentsClicked -> launchScreen(GlobalNavigatorKey.NotificationNewCommentsFragment, Intent())
            SettingsEvent.OnNotificationsClicked -> launchScreen(GlobalNavigatorKey.NotificationSettingsFragment, Intent())
            SettingsEvent.OnEmailSettingsClicked -> goToCommunicationPreferences(Intent())
            SettingsEvent.OnHelpClicked -> goToContactUs(Intent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each receiver is registered once per fragment instance and stays registered until
        // onDestroy. Because of that, a broadcast can reload the data even while the screen is
        // stopped.
        BroadcastSupport.registerReceiver(requireContext(), refreshReceiver, BroadcastSupport.getDataChangedAction())
        BroadcastSupport.registerReceiver(requireContext(), settingsRefreshReceiver, BroadcastSupport.getSettingsChangedAction())
        BroadcastSupport.registerReceiver(requireContext(), appLanguageReceiver, BroadcastSupport.getAppLanguageChangedAction())
    }

    override fun onDestroy() {
        // The receivers are removed before super.onDestroy, in the same three-receiver set that
        // onCreate registered.
        BroadcastSupport.unregisterReceiver(requireContext(), refreshReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), settingsRefreshReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), appLanguageReceiver)
        super.onDestroy()
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Result of the calorie target screen opened from the settings
        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            viewModel.refreshCalorieTarget()
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun setupViews() {}

    override fun onResume() {
        // The toolbar is set up again on each resume, but only when the host is a BaseActivity.
        super.onResume()
        (activity as? BaseActivity)?.setupToolbar()
        viewModel.onResume()
        // Each return (from the streak settings too) shows the streak row's saved goal.
        viewModel.refreshStreakSummary()
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isLandscape: Boolean
    ) {
        // Keyed on Unit, the effect starts once each time renderContent enters composition.
        // repeatOnLifecycle cancels collection when the fragment drops below STARTED and starts it
        // again when the fragment returns there.
        LaunchedEffect(Unit) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each effect is handled as it arrives. Some branches start screens directly.
                // Others call launch for work that needs a coroutine, or send a new intent back to
                // the view model.
                viewModel.eventFlow.collect { effect ->
                    when (effect) {
                        SettingsFragmentViewModel.ViewEffect.RegionNavigation -> {
                            openRegionSettings()
                        }
                        SettingsFragmentViewModel.ViewEffect.AppsAndDevicesNavigation -> {
                            launchScreen(GlobalNavigatorKey.AppsAndDevices, Intent())
                        }
                        is SettingsFragmentViewModel.ViewEffect.ShowDarkThemeDialog -> {
                            showDarkThemeDialog(effect.currentOption)
                        }
                        is SettingsFragmentViewModel.ViewEffect.ShowShareMyWeightDialog -> {
                            showWeightSharingDialog(effect.currentOption)
                        }
                        is SettingsFragmentViewModel.ViewEffect.ShowEnergyUnitDialog -> {
                            showEnergyDialog(effect.currentOption)
                        }
                        is SettingsFragmentViewModel.ViewEffect.ShowWeightUnitDialog -> {
                            showWeightDialog(effect.currentOption)
                        }
                        SettingsFragmentViewModel.ViewEffect.RdiNavigation -> {
                            // The request code 1031 is the one that handleActivityResult matches
                            // to refresh the calorie target. The extras give the calorie target
                            // screen its origin and this fragment's class name as the requester.
                            launchScreenForResult(
                                GlobalNavigatorKey.CalorieTarget,
                                Intent()
                                    .putExtra("calorie_target_origin", "settings")
                                    .putExtra(
                                        "others_requester_fragment_name",
                                        ComposeSettingFragment::class.java.name,
                                    ),
                                1031,
                            )
                        }
                        is SettingsFragmentViewModel.ViewEffect.TriggerNavigationToCustomMeal -> {
                            // Only premium users reach custom meals; the others get the premium
                            // intercept.
                            val tier = effect.isPremium
                            // Both branches pass the same came_from value, SETTINGS_MEAL. Only the
                            // destination depends on the premium flag.
                            this@ComposeSettingFragment.launch {
                                if (tier) {
                                    goToCustomiseMealHeadings(
                                        Intent().putExtra(
                                            "came_from",
                                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                                        )
                                    )
                                } else {
                                    openPremiumIntercept(
                                        Intent().putExtra(
                                            "came_from",
                                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                                        )
                                    )

                                }
                            }
                        }
                        // This effect always leads to the premium intercept, tagged as coming from
                        // the water setting.
                        SettingsFragmentViewModel.ViewEffect.WaterTrackerNavigation -> {
                            this@ComposeSettingFragment.launch {
                                openPremiumIntercept(
                                    Intent().putExtra(
                                        "came_from",
                                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_WATER
                                    )
                                )
                            }
                        }
                        SettingsFragmentViewModel.ViewEffect.LanguageNavigation -> {
                            openSettingsScreen()
                        }
                        is SettingsFragmentViewModel.ViewEffect.ToggleExerciseVisibility -> {
                            val source = effect.activitySource
                            // The activity source gets this fragment as its argument and handles
                            // the visibility change itself. No reload follows here.
                            launch {
                                source.onExerciseVisibilityValueChanged(this@ComposeSettingFragment)
                            }
                        }
                        SettingsFragmentViewModel.ViewEffect.GoogleFitPermissionRequest -> {
                            connectGoogleFit()
                        }
                        SettingsFragmentViewModel.ViewEffect.GoogleHealthNavigation -> {
                            // This effect only sends a permission intent back to the view model,
                            // which answers with a further effect.
                            viewModel.processIntent(SettingsFragmentViewModel.Intent2.GhcPermissionIntent)
                        }
                        SettingsFragmentViewModel.ViewEffect.GoogleHealthConnectAvailable -> {
                            showDeAuthorizeHealthConnectDialog()
                        }
                        is SettingsFragmentViewModel.ViewEffect.StartGhcPermissionRequest -> {
                            // The redirect flag comes from the effect unchanged and is passed on
                            // to the connection request.
                            requestGoogleFitConnection(redirectToPlayStore = effect.redirectToPlayStore)
                        }
                        is SettingsFragmentViewModel.ViewEffect.ShowConfirmLogOutDialog -> {
                            // The confirm action comes from the view model, so logging out happens
                            // only if the user confirms in the dialog.
                            showLogOutWarning(effect.onConfirm)
                        }
                        SettingsFragmentViewModel.ViewEffect.LoadErrorEffect -> {
                            showErrorToast()
                        }
                        SettingsFragmentViewModel.ViewEffect.BackNavigation -> {
                            goBack()
                        }
                        is SettingsFragmentViewModel.ViewEffect.TriggerNavigationToAccountManagement -> {
                            // The user name and email in the effect are passed on as nullable
                            // intent extras.
                            openMemberDetails(effect.userName, effect.email)
                        }
                        SettingsFragmentViewModel.ViewEffect.AccountEffect -> {
                            // This effect sends the same intent as tapping an account row.
                            viewModel.processIntent(SettingsFragmentViewModel.Intent2.AccountManagementClicked)
                        }
                        SettingsFragmentViewModel.ViewEffect.PremiumRequiredEffect -> {
                            // Guests sign in first; handleActivityResult does not match 65000, so
                            // its result goes to the superclass handler.
                            goToScreenForResult(Intent(), 65000)
                        }
                        // This effect opens the streak settings through the activity's navigator.
                        SettingsFragmentViewModel.ViewEffect.GhcSettingsNavigation -> {
                            openStreakSettings()
                        }
                        SettingsFragmentViewModel.ViewEffect.RestartToStartup -> {
                            restartToStartup()
                        }

                    }
                }
            }
        }

        // The UI state is collected in a lifecycle-aware way, and each new value recomposes
        // SettingsContent with the same onEvent handler.
        val uiState by viewModel.stateFlow.collectAsStateWithLifecycle()

        SettingsContent(uiState, onEvent)
    }

    // Finishes and relaunches the hosting activity with its current intent.
    private fun finishWithResult() {
        // If the fragment has no activity, or the activity has no intent, nothing happens.
        // Otherwise, the activity finishes with RESULT_OK and is started again from its own
        // intent.
        activity?.intent?.let {
            activity?.setResult(Activity.RESULT_OK, it)
            activity?.finish()
            startActivity(it)
        }
    }

    private fun showDarkThemeDialog(currentOption: Int) {

        // Each row of the adapter is one localised dark-theme option, shown with the bottom-sheet
        // item layout and its text view.
        val adapter = ArrayAdapter(
            requireContext(),
            Layouts.settings_bottom_sheet_item,
            Ids.bottom_sheet_item_text,
            DarkThemeSettings.getLocalizedStrings(requireContext())
        )
        // The current option is shown as checked. The click index goes to the view model as-is:
        // tapping the third row dismisses the dialog and sends OnDarkThemeOptionChosen(2).
        ConfirmationDialogHelper.buildAlertDialog(
            context = requireContext(),
            listAdapter = adapter,
            checkedItem = currentOption,
            singleChoiceItemClickListener = { dialog, which ->
                dialog.dismiss()
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnDarkThemeOptionChosen(which))
            },
        ).show()
    }

    private fun showWeightSharingDialog(currentOption: Int) {
        // The dialog reads its preselected index from the "others_index_key" argument.
        val weightSharingDialogArgs = Bundle()
        weightSharingDialogArgs.putInt(
            "others_index_key",
            currentOption
        )
        WeightSharingDialog().apply {
            this.arguments = weightSharingDialogArgs
            // The callback is set before show, so the chosen option goes back to the view model as
            // OnShareMyWeightOptionChosen.
            this.selectionCallback = { givenOption ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnShareMyWeightOptionChosen(givenOption))
            }
        }.show(parentFragmentManager, "WeightSharingDialog")
    }

    private fun showEnergyDialog(currentIndex: Int) {
        // The current unit index is set before the dialog is shown, and the label it reports back
        // becomes OnEnergyUnitChanged.
        EnergyDialog().apply {
            this.setEnergyUnit(currentIndex)
            this.setCallback { label ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnEnergyUnitChanged(label))
            }
        }.show(parentFragmentManager, "EnergyDialog")
    }

    private fun showWeightDialog(currentIndex: Int) {
        // The weight dialog works the same way: the current index goes in, and the chosen measure
        // comes back as OnWeightUnitOptionChosen.
        WeightDialog().apply {
            this.setOthersWeightUnit(currentIndex)
            this.resultCallback = { measure ->
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.OnWeightUnitOptionChosen(measure))
            }
        }.show(parentFragmentManager, "WeightDialog")
    }

    /**
     * Asks before Health Connect stops receiving the diary; only the positive button turns it off.
     */
    private fun showDeAuthorizeHealthConnectDialog() {
        // The dialog is shown on the parent fragment manager under the tag that the dialog class
        // itself provides.
        DeAuthorizeHealthConnectDialog().apply {
            this.confirmCallback = {
                viewModel.processIntent(SettingsFragmentViewModel.Intent2.GoogleHealthConnectDeauthorized)
            }
        }.show(parentFragmentManager, DeAuthorizeHealthConnectDialog.getTag())
    }

    private fun showLogOutWarning(onConfirm: () -> Unit) {
        // The callback from the view model's effect is handed straight to the dialog.
        LogOutWarningDialog().apply {
            this.setOnConfirm(onConfirm)
        }.show(parentFragmentManager, "LogOutWarningDialog")
    }

    private fun showErrorToast() {
        // A long toast with the settings error text, shown when the view model emits
        // LoadErrorEffect.
        Toast.makeText(
            requireContext(),
            requireContext().getString(Strings.settings_error_message),
            Toast.LENGTH_LONG,
        ).show()
    }

    /**
     * A fresh RepositoryFactory is created per request. The completion callback takes no result,
     * so every outcome is reported as GoogleHealthConnectAuthorized, which checks the permission.
     */
    private fun requestGoogleFitConnection(redirectToPlayStore: Boolean) {
        val repositoryFactory = RepositoryFactory()
        // The connection is built for the hosting activity, and this fragment is passed as the
        // caller of the request.
        repositoryFactory.create(requireActivity()).requestConnection(
            this,
            redirectToPlayStore,
        ) { viewModel.processIntent(SettingsFragmentViewModel.Intent2.GoogleHealthConnectAuthorized) }
    }

    /**
     * The error sink is a no-op. Only the success callback reaches the view model, as
     * GoogleFitAuthorizedIntent.
     */
    private fun connectGoogleFit() {
        // The parameters wrap the hosting activity. requireActivity throws if the fragment is not
        // attached when the effect arrives.
        googleSignInUseCase.invoke(
            GoogleSignInUseCase.Params(requireActivity()),
            object : LogSink {},
            { viewModel.processIntent(SettingsFragmentViewModel.Intent2.GoogleFitAuthorizedIntent) },
        )
    }

    private fun openMemberDetails(username: String?, email: String?) {
        // Opens account management with the user name and email as extras. Either may be null.
        launchScreen(
            GlobalNavigatorKey.AccountManagement,
            Intent()
                .putExtra("member_name", username)
                .putExtra("email", email)
        )
    }

    private fun openRegionSettings() {
        // Opens the region screen, marked as opened from settings, with a came_from value taken
        // from the came-from registry.
        launchScreen(
            GlobalNavigatorKey.Region,
            Intent()
                .putExtra("others_is_from_settings", true)
                .putExtra(
                    "came_from",
                    CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.RegionFragmentSettings)
                )
        )
    }

    /**
     * Opens the app language selector, marked as opened from settings. The app-language broadcast
     * is handled by appLanguageReceiver.
     */
    private fun openSettingsScreen() {
        val intent = Intent().apply {
            putExtra("others_is_from_settings", true)
        }
        launchScreen(GlobalNavigatorKey.AppLanguageSelector, intent)
    }

    private fun restartToStartup() {
        // The startup activity class comes from the navigator registry. NEW_TASK together with
        // CLEAR_TASK removes the current task, so startup becomes the only activity left.
        startActivity(
            Intent().setClass(
                requireContext(),
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Startup).activityClass
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * If the host is not a BaseActivity, the safe cast gives null and nothing opens.
     */
    private fun openStreakSettings() {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.StreakSettings),
            Intent()
        )
    }
}
