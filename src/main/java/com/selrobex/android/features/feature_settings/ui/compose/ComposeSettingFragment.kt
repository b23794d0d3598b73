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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivityContextProvider
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.EnergyDialog
import com.selrobex.android.dialogs.WeightDialog
import com.selrobex.android.features.feature_settings.ui.PromptDialog
import com.selrobex.android.features.feature_settings.ui.SelectionDialog
import com.selrobex.android.features.feature_settings.ui.SettingsFragment
import com.selrobex.android.features.feature_settings.ui.WeightSharingDialog
import com.selrobex.android.features.feature_settings.ui.LogOutWarningDialog
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceMapper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorMapper
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.BroadcastSupport
import com.google.android.gms.fitness.data.DataType
import com.selrobex.android.R.string as Strings
import fitconnection.RepositoryFactory
import fitness.FitnessDataTypes
import googlefit.GoogleFitTestClient
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as Ids
import com.selrobex.android.R.layout as Layouts

/**
 * Settings screen hosted in Compose. UI events become view model actions through onEvent, and
 * one-off view model effects become dialogs, navigation and Google Fit calls in
 * CreateScreenContent.
 */
class ComposeSettingFragment : BaseComposeSettingFragment(SettingsFragment.screenInfo()) {

    @Inject
    lateinit var createGoogleFitTestClient: GoogleFitTestClient

    /**
     * RetryClicked sends this same Load action, so a retry repeats the initial load.
     */
    override fun dispatchInitialLoad() {
        viewModel.onAction(SettingsFragmentViewModel.Action.Load)
    }

    override fun getResultReceiver(): ResultReceiver = activityChosenResultReceiver

    /**
     * The handler is bound to the main looper, so onReceiveResult always runs on the main thread,
     * where it touches the view model and launches work.
     */
    private val activityChosenResultReceiver = object : ResultReceiver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // If the key is missing or holds something other than an IActivitySource, the safe
            // cast yields null and the result is ignored.
            val activitySource = resultData.getSerializable(
                "serializable_activity_source"
            ) as? IActivitySource
            // Inside this block the name refers to the chosen IActivitySource, not to the outer
            // receiver property.
            activitySource?.let { activityChosenResultReceiver ->
                when (activityChosenResultReceiver.toCustomOrdinal()) {
                    // Garmin returns early, with no connect call and no refresh.
                    ActivitySourceEnumMappingKey.Garmin.getCustomOrdinal() -> return
                    else -> {
                        this@ComposeSettingFragment.launch {
                            activityChosenResultReceiver.connect(this@ComposeSettingFragment)
                            // Refresh runs after connect completes, so the reloaded state includes
                            // the new connection.
                            this@ComposeSettingFragment.viewModel.refresh()
                        }
                    }
                }
            }
        }
    }

    /**
     * A new instance is built on every access. Each of the three data types is added twice, once
     * with 1 and once with 0.
     */
    override val fitnessDataTypes: FitnessDataTypes
        get() {
            return FitnessDataTypes.builder()
                .addDataType(DataType.TYPE_NUTRITION, 1)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, 1)
                .addDataType(DataType.TYPE_WEIGHT, 1)
                .addDataType(DataType.TYPE_NUTRITION, 0)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, 0)
                .addDataType(DataType.TYPE_WEIGHT, 0)
                .build()
        }

    override fun getScreenHost(): ActivityContextProvider = this

    val viewModel by viewModels<SettingsFragmentViewModel>()


    /**
     * Registered from onCreate to onDestroy, so requireContext() has a context whenever this
     * fires.
     */
    private val refreshReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refresh()
            // A data change also triggers the water-logged broadcast, so water views refresh
            // alongside the settings.
            AppUtils.getInstance().broadcastWaterLogged(requireContext())
        }
    }

    private val appLanguageReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts that arrive while isFragmentActive() is false are dropped, and nothing is
            // reloaded or relaunched.
            if (isFragmentActive().not()) return
            launch {
                ApplicationUtilsHolder.getApplicationUtils().setLanguageChanged(true)
                // The broadcast context may be null. In that case the application context is used
                // instead.
                MarketCollection.reload(context ?: requireContext().applicationContext)
                // This runs last, so the flag is set and markets are reloaded before the activity
                // is finished and relaunched.
                finishWithResult()
            }
        }
    }


    private val settingsRefreshReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refresh()
        }
    }

    /**
     * This is a one-to-one mapping. A new ComposeSettingEvent needs a branch here, or the when
     * stops being exhaustive.
     */
    private val onEvent: (ComposeSettingEvent) -> Unit = { event ->
        when (event) {
            ComposeSettingEvent.BackClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.BackClicked)
            ComposeSettingEvent.AccountClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.AccountClicked)
            ComposeSettingEvent.CustomMealsClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.CustomMealsClicked)
            ComposeSettingEvent.DarkThemeClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.DarkThemeClicked)
            ComposeSettingEvent.EnergyClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.EnergyClicked)
            ComposeSettingEvent.GoogleFitClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.GoogleFitClicked)
            ComposeSettingEvent.RetryClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.Load)
            ComposeSettingEvent.LogOutClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.LogOutClicked)
            ComposeSettingEvent.RegionClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.RegionClicked)
            ComposeSettingEvent.StreakClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.StreakClicked)
            ComposeSettingEvent.WaterTrackerClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.WaterTrackerClicked)
            ComposeSettingEvent.WeightSharingClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.WeightSharingClicked)
            ComposeSettingEvent.AboutClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.AboutClicked)
            ComposeSettingEvent.UpgradeClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.UpgradeClicked)
            ComposeSettingEvent.CalorieTargetClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.CalorieTargetClicked)
            ComposeSettingEvent.WeightUnitClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.WeightUnitClicked)
            ComposeSettingEvent.HelpClicked -> viewModel.onAction(SettingsFragmentViewModel.Action.HelpClicked)
            is ComposeSettingEvent.ActivitySourceClicked ->
                viewModel.onAction(SettingsFragmentViewModel.Action.ActivitySourceClicked(event.value))
            is ComposeSettingEvent.SwitchToggled ->
                viewModel.onAction(SettingsFragmentViewModel.Action.SwitchToggled(event.value))
            is ComposeSettingEvent.ExerciseVisibilityToggled ->
                viewModel.onAction(SettingsFragmentViewModel.Action.ExerciseVisibilityToggled(event.value))
        }
    }

    /**
     * Each receiver registered here must also be unregistered in onDestroy, or it outlives the
     * fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onCreated()
        BroadcastSupport.registerReceiver(requireContext(), refreshReceiver, BroadcastSupport.getDataChangedAction())
        BroadcastSupport.registerReceiver(requireContext(), settingsRefreshReceiver, BroadcastSupport.getSettingsChangedAction())
        BroadcastSupport.registerReceiver(requireContext(), appLanguageReceiver, BroadcastSupport.getAppLanguageChangedAction())
    }

    /**
     * Receivers are removed before super.onDestroy(), in the same set that onCreate registered.
     */
    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(requireContext(), refreshReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), settingsRefreshReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), appLanguageReceiver)
        super.onDestroy()
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Result of the calorie target screen opened from the settings
        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            viewModel.onCalorieTargetChanged()
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    override fun setupViews() {}

    override fun onResume() {
        super.onResume()
        (v2() as? BaseActivity)?.refreshActionBar()
        viewModel.onResumed()
    }

    @Composable
    override fun CreateScreenContent(
        windowSizeClass: x0.c_2,
        isTablet: Boolean
    ) {
        // Effects are collected only while the lifecycle is at least STARTED. Collection is
        // cancelled on stop and restarted on the next start.
        LaunchedEffect(Unit) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect { effect ->
                    when (effect) {
                        SettingsFragmentViewModel.Effect.NavigateToRegion -> {
                            openRegionSettings()
                        }
                        SettingsFragmentViewModel.Effect.NavigateToPreferences -> {
                            navigateToPreferences(Intent())
                        }
                        is SettingsFragmentViewModel.Effect.ShowDarkThemeDialog -> {
                            showDarkThemeDialog(effect.currentOption)
                        }
                        is SettingsFragmentViewModel.Effect.ShowWeightSharingDialog -> {
                            showWeightSharingDialog(effect.currentOption)
                        }
                        is SettingsFragmentViewModel.Effect.ShowEnergyDialog -> {
                            showEnergyDialog(effect.currentIndex)
                        }
                        is SettingsFragmentViewModel.Effect.ShowWeightDialog -> {
                            showWeightDialog(effect.currentIndex)
                        }
                        SettingsFragmentViewModel.Effect.NavigateToCalorieTarget -> {
                            // The request code 1031 is the one handleActivityResult checks for.
                            navigateToCalorieTargetForResult(
                                Intent()
                                    .putExtra("calorie_target_origin", "settings")
                                    .putExtra(
                                        "others_requester_fragment_name",
                                        ComposeSettingFragment::class.java.name,
                                    ),
                                1031,
                            )
                        }
                        is SettingsFragmentViewModel.Effect.NavigateToCustomMeal -> {
                            // A null value is treated like false, so it leads to the premium
                            // intercept rather than custom meals.
                            val tier = effect.isPremium
                            this@ComposeSettingFragment.launch {
                                if (tier == true) {
                                    navigateToCustomMeals(
                                        Intent().putExtra(
                                            "came_from",
                                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                                        )
                                    )
                                } else {
                                    showCustomMealsPremiumIntercept(
                                        Intent().putExtra(
                                            "came_from",
                                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                                        )
                                    )

                                }
                            }
                        }
                        SettingsFragmentViewModel.Effect.NavigateToSubscriptionWaterTracker -> {
                            this@ComposeSettingFragment.launch {
                                showWaterTrackerPremiumIntercept(
                                    Intent().putExtra(
                                        "came_from",
                                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_WATER
                                    )
                                )
                            }
                        }
                        SettingsFragmentViewModel.Effect.NavigateToSettingsScreen -> {
                            openSettingsScreen()
                        }
                        is SettingsFragmentViewModel.Effect.ExerciseVisibilityChanged -> {
                            val source = effect.activitySource
                            launch {
                                source.onExerciseVisibilityValueChanged(this@ComposeSettingFragment)
                            }
                        }
                        SettingsFragmentViewModel.Effect.ConnectGoogleFit -> {
                            connectGoogleFit()
                        }
                        SettingsFragmentViewModel.Effect.ShowSelectionDialog -> {
                            showSelectionDialog()
                        }
                        SettingsFragmentViewModel.Effect.ShowPromptDialog -> {
                            showPromptDialog()
                        }
                        is SettingsFragmentViewModel.Effect.RequestGoogleFitConnection -> {
                            requestGoogleFitConnection(redirectToPlayStore = effect.redirectToPlayStore)
                        }
                        is SettingsFragmentViewModel.Effect.ShowLogOutWarning -> {
                            showLogOutWarning(effect.onConfirm)
                        }
                        is SettingsFragmentViewModel.Effect.ShowErrorToast -> {
                            showErrorToast()
                        }
                        SettingsFragmentViewModel.Effect.LoggedOut -> {
                            onLoggedOut()
                        }
                        is SettingsFragmentViewModel.Effect.NavigateToMemberDetails -> {
                            openMemberDetails(effect.username, effect.email)
                        }
                        SettingsFragmentViewModel.Effect.NavigateToHelp -> {
                            navigateToHelp()
                        }
                        SettingsFragmentViewModel.Effect.OpenScreenForResult -> {
                            // handleActivityResult does not match 65000, so its result goes to the
                            // superclass handler.
                            startScreenForResult(Intent(), 65000)
                        }
                        SettingsFragmentViewModel.Effect.NavigateToStreakSettings -> {
                            openStreakSettings()
                        }

                    }
                }
            }
        }

        // The state is collected with lifecycle awareness, so updates pause while the lifecycle is
        // below STARTED.
        val uiState by viewModel.viewState.collectAsStateWithLifecycle()

        ComposeSettingScreen(uiState, onEvent)
    }

    // Finishes and relaunches the hosting activity with its current intent.
    private fun finishWithResult() {
        (v2() as? Activity)?.intent?.let {
            // setResult must come before finish() for the result to reach the caller.
            v2()?.setResult(Activity.RESULT_OK, it)
            v2()?.finish()
            i5(it)
        }
    }

    /**
     * currentOption indexes the DarkThemeSettings label list. The tapped index is sent back in the
     * same order.
     */
    private fun showDarkThemeDialog(currentOption: Int) {

        val adapter = ArrayAdapter(
            requireContext(),
            Layouts.settings_bottom_sheet_item,
            Ids.bottom_sheet_item_text,
            DarkThemeSettings.getOptionLabels(requireContext())
        )
        // The dialog is dismissed before the selection is dispatched, so it closes even if
        // handling the action fails.
        ConfirmationDialogHelper.createSingleChoiceDialog(
            context = requireContext(),
            adapter = adapter,
            checked = currentOption,
            onItemClick = { dialog, i1 ->
                dialog.dismiss()
                viewModel.onAction(SettingsFragmentViewModel.Action.DarkThemeSelected(i1))
            },
        ).show()
    }

    private fun showWeightSharingDialog(currentOption: Int) {
        val weightSharingDialogArgs = Bundle()
        // The current option travels as a fragment argument under this key, while the other
        // dialogs use setters.
        weightSharingDialogArgs.putInt(
            "others_index_key",
            currentOption
        )
        WeightSharingDialog().apply {
            this.V4(weightSharingDialogArgs)
            this.setOnOptionSelected { givenOption ->
                viewModel.onAction(SettingsFragmentViewModel.Action.WeightSharingSelected(givenOption))
            }
        }.D5(R2(), "WeightSharingDialog")
    }

    private fun showEnergyDialog(currentIndex: Int) {
        EnergyDialog().apply {
            this.setSelectedIndex(currentIndex)
            this.setOnEnergySelected { label ->
                viewModel.onAction(SettingsFragmentViewModel.Action.EnergyMeasureSelected(label))
            }
        }.D5(R2(), "EnergyDialog")
    }

    private fun showWeightDialog(currentIndex: Int) {
        WeightDialog().apply {
            this.setSelectedIndex(currentIndex)
            this.setOnWeightSelected { measure ->
                viewModel.onAction(SettingsFragmentViewModel.Action.WeightMeasureSelected(measure))
            }
        }.D5(R2(), "WeightDialog")
    }

    private fun showPromptDialog() {
        PromptDialog().apply {
            this.setOnConfirm { viewModel.onAction(SettingsFragmentViewModel.Action.PromptConfirmed) }
            this.setOnClose { viewModel.onAction(SettingsFragmentViewModel.Action.DialogClosed) }
        }.D5(R2(), PromptDialog.dialogTag())
    }

    private fun showSelectionDialog() {
        SelectionDialog().apply {
            this.setOnConfirm { viewModel.onAction(SettingsFragmentViewModel.Action.SelectionConfirmed) }
            this.setOnClose { viewModel.onAction(SettingsFragmentViewModel.Action.DialogClosed) }
        }.D5(R2(), SelectionDialog.dialogTag())
    }

    /**
     * The confirm callback comes straight from the effect. A cancel is not reported to the view
     * model.
     */
    private fun showLogOutWarning(onConfirm: () -> Unit) {
        LogOutWarningDialog().apply {
            this.setOnConfirm(onConfirm)
        }.D5(R2(), "LogOutWarningDialog")
    }

    /**
     * The message is always this fixed string. No detail from the effect is shown.
     */
    private fun showErrorToast() {
        Toast.makeText(
            requireContext(),
            requireContext().getString(Strings.settings_error_message),
            Toast.LENGTH_LONG,
        ).show()
    }

    /**
     * A fresh RepositoryFactory is created per request. The completion callback takes no result,
     * so every outcome is reported as GoogleFitConnectionFinished.
     */
    private fun requestGoogleFitConnection(redirectToPlayStore: Boolean) {
        val repositoryFactory = RepositoryFactory()
        repositoryFactory.create(requireActivity()).requestConnection(
            this,
            redirectToPlayStore,
        ) { viewModel.onAction(SettingsFragmentViewModel.Action.GoogleFitConnectionFinished) }
    }

    /**
     * The first callback is a no-op. Only the second one reaches the view model, as
     * GoogleFitConnected.
     */
    private fun connectGoogleFit() {
        createGoogleFitTestClient.connect(
            GoogleFitTestClient.Params(requireActivity()),
            { },
            { viewModel.onAction(SettingsFragmentViewModel.Action.GoogleFitConnected) },
        )
    }

    /**
     * Both values may be null and are still put as extras.
     */
    private fun openMemberDetails(username: String?, email: String?) {
        navigateToMemberDetails(
            Intent()
                .putExtra("member_name", username)
                .putExtra("email", email)
        )
    }

    private fun openRegionSettings() {
        // This flag and the mapped came_from value tell the region screen it was opened from
        // settings.
        navigateToRegion(
            Intent()
                .putExtra("others_is_from_settings", true)
                .putExtra(
                    "came_from",
                    CameFromSourceMapper.getInstance().map(CameFromSourceEnumMappingKey.RegionFragmentSettings)
                )
        )
    }

    private fun openSettingsScreen() {
        val intent = Intent().apply {
            putExtra("others_is_from_settings", true)
        }
        navigateToSettingsScreen(intent)
    }

    /**
     * Nothing happens when the cast to BaseActivity fails.
     */
    private fun openStreakSettings() {
        (v2() as? BaseActivity)?.navigate(
            GlobalNavigatorMapper.getInstance().map(GlobalNavigatorKey.StreakSettings),
            Intent()
        )
    }
}
