/*
 * Runs a settings screen. It loads the account, the market and the preferences stored on the
 * device into one immutable State held in a StateFlow, and turns user actions into state changes
 * and one-off ViewEffects. The screen sends each action as an Intent2 to processIntent, which
 * hands it to a private handler. A handler either emits an effect (a navigation, a dialog
 * preselected with the stored choice, a permission request) or writes a choice through
 * SuspendDataStore or a use case and then copies it into the state. Loading starts in init, and
 * results from dialogs and permission screens come back as further intents.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.ActionItem
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings as DarkThemeOptions
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder.applicationUtils
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.cores.core_network.task.MealPlanLibraryRefreshTask
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.UserCommonVariablesTask
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.usecase.account.AccountUpdateUseCase
import com.selrobex.android.usecase.account.AccountWidgetUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import com.selrobex.android.usecase.account.settings.AccountSettingsContract
import com.selrobex.android.usecase.account.settings.ActivitySourceUseCase
import com.selrobex.android.usecase.account.settings.AccountSettingsUseCase
import com.selrobex.android.usecase.account.settings.AllowCommentsUseCase
import com.selrobex.android.usecase.account.settings.NewIndexUseCase
import com.selrobex.android.usecase.account.settings.SettingsMigrationUseCase
import com.selrobex.android.usecase.MarketUseCase
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasure
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasureSerializer
import com.selrobex.android.cores.core_entity.domain.saveWeightMeasure
import com.google.gson.GsonBuilder
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import app.streak.GoalService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor casts appCtx to Application when calling the superclass, so it must be given the
 * application context; any other Context fails with a ClassCastException at construction.
 */
class SettingsFragmentViewModel(
    private val appCtx: Context,

    private val getCredentials: GetCredentialsUseCase,
    private val getAccountSettings: AccountSettingsUseCase,
    private val getMarket: MarketUseCase,
    private val getWidgetData: AccountWidgetUseCase,
    private val setActivitySource: ActivitySourceUseCase,
    private val resetActivitySource: SettingsMigrationUseCase,
    private val dataStoreManager: SuspendDataStore,
    private val googleHealthConnectHelper: GoogleHealthConnectHelper,
    private val credentialsLogOut: AccountUpdateUseCase,
    private val setPrivacySettings: NewIndexUseCase,
    private val saveAllowComments: AllowCommentsUseCase,
    private val iterableHelper: IterableHelper,
    private val avoHelper: AsyncDataLoader,
    private val streakGoalStore: GoalService,
) : AbstractViewModel(appCtx as Application) {

    /**
     * Holds the same cast as the superclass call, so the store and broadcast calls below get an
     * Application without casting again.
     */
    private val application: Application = appCtx as Application

    /**
     * Snapshot of everything the settings rows show. A null field means that value has not been
     * loaded yet. isLoading starts true and becomes false once credentials and market arrive, or
     * when any load step fails. weightMeasure shows Kg and savedStreakGoal shows THREE until the
     * stored values replace them.
     */
    data class State(
        val isPremium: Boolean? = null,
        val isGuest: Boolean? = null,
        val credentials: GetCredentialsUseCase.Credentials? = null,
        val accountSettings: AccountSettingsContract.AccountSettings? = null,
        val market: MarketUseCase.MarketDetails? = null,
        val widgetData: AccountWidgetUseCase.WidgetDataSnapshot? = null,
        val energyMeasure: String? = null,
        val weightMeasure: WeightMeasure = WeightMeasure.Kg,
        val darkThemeSettings: ActionItem? = null,
        val currentDarkThemeSettings: String? = null,
        val isWaterTrackerOn: Boolean? = null,
        val isStreakDisplayOn: Boolean? = null,
        val isGoogleFitEnabled: Boolean? = null,
        val isGoogleHealthConnectEnabled: Boolean? = null,
        val isBadgeNotificationOn: Boolean? = null,
        val appLanguage: AppLanguage? = null,
        val currentAppLanguage: String? = null,
        val currentRDI: String? = null,
        val isKilojoules: Boolean = false,
        val localActivitySource: IActivitySource? = null,
        val isExerciseOn: Boolean? = null,
        val isLoading: Boolean? = true,
        val savedStreakGoal: StreakGoalOption = StreakGoalOption.THREE
    )

    /**
     * Every write goes through update, which retries its copy lambda until no other writer has
     * changed the value in between. This lets coroutines on Main and on IO write here without
     * losing each other's fields.
     */
    private val mutableState: MutableStateFlow<State> = MutableStateFlow(State())
    val stateFlow: StateFlow<State> = mutableState.asStateFlow()

    /**
     * One-off instructions for the screen. The dialog effects carry the index of the stored choice
     * so the dialog can open with it preselected. ShowConfirmLogOutDialog carries the action to
     * run when the user confirms.
     */
    sealed class ViewEffect {
        object AccountEffect : ViewEffect()

        object BackNavigation : ViewEffect()
        object LoadErrorEffect : ViewEffect()
        data class ShowConfirmLogOutDialog(val onConfirm: () -> Unit) : ViewEffect()
        object PremiumRequiredEffect : ViewEffect()
        data class ShowDarkThemeDialog(val currentOption: Int) : ViewEffect()
        object GoogleHealthConnectAvailable : ViewEffect()
        object GoogleHealthNavigation : ViewEffect()
        object GhcSettingsNavigation : ViewEffect() // Navigates to the streak settings screen
        object RdiNavigation : ViewEffect()
        data class ShowShareMyWeightDialog(val currentOption: Int) : ViewEffect()
        data class ShowEnergyUnitDialog(val currentOption: Int) : ViewEffect()
        data class ShowWeightUnitDialog(val currentOption: Int) : ViewEffect()
        object LanguageNavigation : ViewEffect()
        data class TriggerNavigationToAccountManagement(val userName: String, val email: String) : ViewEffect()
        object AppsAndDevicesNavigation : ViewEffect()
        object WaterTrackerNavigation : ViewEffect()
        data class ToggleExerciseVisibility(val activitySource: IActivitySource) : ViewEffect()
        object GoogleFitPermissionRequest : ViewEffect()
        data class StartGhcPermissionRequest(val redirectToPlayStore: Boolean) : ViewEffect()
        object RegionNavigation : ViewEffect()
        data class TriggerNavigationToCustomMeal(val isPremium: Boolean) : ViewEffect()
        object RestartToStartup : ViewEffect()
    }

    // One-off UI events; new collectors don't receive events emitted before they subscribed.
    private val _events = MutableSharedFlow<ViewEffect>()
    /**
     * With no replay and no buffer, emit suspends until every current collector has taken the
     * event, and it returns at once if nothing is collecting. That is why every emit below runs
     * inside its own launched coroutine rather than in the caller.
     */
    val eventFlow: SharedFlow<ViewEffect> = _events.asSharedFlow()

    /**
     * User actions sent from the screen. The Clicked intents only ask for a dialog or a
     * navigation. The Chosen, Changed and Toggled intents carry the value the user picked and lead
     * to a write.
     */
    sealed class Intent2 {
        data object OnAppsAndDevicesClicked : Intent2()

        object AccountManagementClicked : Intent2()
        object BackIntent : Intent2() // user clicks on back
        data object OnLanguageClicked : Intent2()
        object DarkThemeClicked : Intent2()
        object ShareMyWeightClicked : Intent2()
        data object OnEnergyUnitClicked : Intent2()
        data object OnWeightUnitClicked : Intent2()
        data object OnRDIClicked : Intent2()
        data object OnCustomMealClicked : Intent2()
        data object OnWaterTrackerClicked : Intent2()
        data object OnExerciseDiaryClicked : Intent2()
        data object OnRegionClicked : Intent2()
        data object OnGoogleFitClicked : Intent2()
        object GoogleFitAuthorizedIntent : Intent2()
        object SyncGoogleHealthConnectState : Intent2()
        object GoogleHealthConnectAuthorized : Intent2()
        object GoogleHealthConnectClicked : Intent2()
        object GoogleHealthConnectDeauthorized : Intent2()
        object GhcPermissionIntent : Intent2()

        object LogoutClicked : Intent2()
        data object OnStreakSettingsClicked : Intent2()

        data class OnDarkThemeOptionChosen(val currentOption: Int) : Intent2()
        data class OnShareMyWeightOptionChosen(val currentOption: Int) : Intent2()
        data class OnAllowCommentsToggled(val isSelected: Boolean) : Intent2()
        data class OnEnergyUnitChanged(val currentOption: String) : Intent2()
        data class OnBadgeNotificationsToggled(val isSelected: Boolean) : Intent2()
        data class OnWaterTrackerToggled(val isSelected: Boolean): Intent2()
        data class OnWeightUnitOptionChosen(val currentOption: WeightMeasure) : Intent2()
    }

    var loaded = false
        private set

    /**
     * Loading begins as soon as the ViewModel is created. It runs in viewModelScope, so it is
     * cancelled if the ViewModel is cleared before it finishes.
     */
    init {
        viewModelScope.launch {
            loadData(appCtx as Application)
        }
    }

    fun onResume() {
    }

    private fun triggerBackNavigation() {
        viewModelScope.launch {
            _events.emit(ViewEffect.BackNavigation)
        }
    }

    /**
     * Nothing is signed out here. The dialog effect only hands the screen a callback, and the
     * logout runs only when the screen invokes that callback. A failure is reported as
     * LoadErrorEffect through onCredentialsLogoutError.
     */
    fun onLogoutButtonClicked() {
        viewModelScope.launch {
            _events.emit(ViewEffect.ShowConfirmLogOutDialog { // Callback for the confirm action
                viewModelScope.launch {
                    // Signed out: the app starts again from its start screen.
                    credentialsLogOut.execute({ error -> onCredentialsLogoutError(error) }) {
                        _events.emit(ViewEffect.RestartToStartup)
                    }
                }
            })
        }
    }

    /**
     * Shared by the authorize, deauthorize and sync paths, so the Health Connect switch is only
     * ever changed through this one copy.
     */
    private fun updateGoogleHealthConnect(isEnabled: Boolean) {
        mutableState.update { it.copy(isGoogleHealthConnectEnabled = isEnabled) }
    }

    /**
     * A null isPremium, meaning status not loaded yet, counts as not premium.
     */
    private fun isPremium(): Boolean = mutableState.value.isPremium == true

    private fun onCredentialsLogoutError(error: AccountUpdateUseCase.AccountUpdateMarker) {
        viewModelScope.launch {
            _events.emit(ViewEffect.LoadErrorEffect)
        }
    }

    /**
     * The stored setting is read at the moment of the click, not taken from the state, so the
     * dialog preselects whatever is currently stored.
     */
    private fun onDarkThemeClicked() {
        viewModelScope.launch {
            val settings = dataStoreManager.getDarkThemeSettings(application)
            _events.emit(ViewEffect.ShowDarkThemeDialog(settings.localOrdinal))
        }
    }

    /**
     * The dialog receives the enum ordinal of the stored energy unit. The chosen option comes back
     * as OnEnergyUnitChanged with a label rather than an index.
     */
    private fun onEnergyUnitClicked() {
        viewModelScope.launch {
            val currentUnit = dataStoreManager.getEnergyMeasure(application)
            _events.emit(ViewEffect.ShowEnergyUnitDialog(currentUnit.ordinal))
        }
    }

    private fun onExerciseDiaryClicked() {
        viewModelScope.launch {
            val data = dataStoreManager.getActivitySource(appCtx)
            _events.emit(ViewEffect.ToggleExerciseVisibility(data))
        }
    }

    /**
     * Called after the screen reports that the Google Fit permission was granted. It stores the
     * flag before showing the switch as on.
     */
    private fun onGoogleFitAuthorized() = viewModelScope.launch {
        dataStoreManager.setGoogleFitActive(application, true)
        mutableState.update { it.copy(isGoogleFitEnabled = true) }
    }

    /**
     * Only an isGuest of exactly true blocks the action, so while credentials are still loading
     * (isGuest is null) the toggle goes through. Example: Fit inactive leads to
     * GoogleFitPermissionRequest, with no state change until GoogleFitAuthorizedIntent arrives.
     * Fit active is switched off at once, in the store and in the state.
     */
    private fun onGoogleFitClicked() = viewModelScope.launch {
        if (mutableState.value.isGuest == true) {
            _events.emit(ViewEffect.PremiumRequiredEffect)
            return@launch
        }
        val isAuthorized = dataStoreManager.isGoogleFitActive(appCtx)
        if (!isAuthorized) {
            _events.emit(ViewEffect.GoogleFitPermissionRequest)
        } else {
            dataStoreManager.setGoogleFitActive(application, false)
            mutableState.update { it.copy(isGoogleFitEnabled = false) }
        }
    }

    /**
     * Writes back the current value with null turned into false. Example: a null
     * isGoogleHealthConnectEnabled becomes false, and true stays true.
     */
    private fun syncGoogleHealthConnectState() {
        updateGoogleHealthConnect(mutableState.value.isGoogleHealthConnectEnabled == true)
    }

    /**
     * The permission is checked again rather than trusting the caller. If the check returns false,
     * neither the state nor the store changes.
     */
    private fun onGoogleHealthConnectAuthorized() = viewModelScope.launch {
        val ghcEnabled = googleHealthConnectHelper.checkGhcPermission()

        if (ghcEnabled) {
            updateGoogleHealthConnect(true)
            dataStoreManager.setIsWritingToGoogleHealthConnectEnabled(application, true)
        }
    }

    /**
     * Same guest gate as Google Fit. Example: writing is disabled in the store, so the screen is
     * sent to GoogleHealthNavigation. Writing is already enabled, so GoogleHealthConnectAvailable
     * is emitted instead.
     */
    private fun onGoogleHealthConnectClicked() = viewModelScope.launch {
        if (mutableState.value.isGuest == true) {
            _events.emit(ViewEffect.PremiumRequiredEffect)
            return@launch
        }

        val isEnabled = dataStoreManager.isWritingToGoogleHealthConnectEnabled(application)
        val eventToEmit = if (!isEnabled) {
            ViewEffect.GoogleHealthNavigation
        } else {
            ViewEffect.GoogleHealthConnectAvailable
        }
        _events.emit(eventToEmit)
    }

    /**
     * The state is turned off before the store, so the switch changes at once even while the
     * stored write is still running.
     */
    private fun onGoogleHealthConnectDeauthorized() = viewModelScope.launch {
        updateGoogleHealthConnect(false)
        dataStoreManager.setIsWritingToGoogleHealthConnectEnabled(application, false)
    }

    /**
     * Called from each failing load callback. Each failure clears isLoading and emits its own
     * LoadErrorEffect, so two failing steps give the screen two error effects.
     */
    internal fun onLoadDataError() {
        mutableState.update { it.copy(isLoading = false) }
        viewModelScope.launch {
            _events.emit(ViewEffect.LoadErrorEffect)
        }
    }

    /**
     * Uses the loaded account settings. Before they arrive, the dialog preselects index 0.
     */
    private fun onShareMyWeightClicked() {
        val currentSelection = mutableState.value.accountSettings?.shareWeight?.ordinal ?: 0
        viewModelScope.launch {
            _events.emit(ViewEffect.ShowShareMyWeightDialog(currentSelection))
        }
    }

    /**
     * Reads the stored unit and passes its fetchOrdinal value, the same index form that
     * updateWeightUnitOption sends to the server.
     */
    private fun onWeightUnitClicked() {
        viewModelScope.launch {
            val unit = dataStoreManager.getWidgetWeightMeasure(application)
            _events.emit(ViewEffect.ShowWeightUnitDialog(unit.fetchOrdinal()))
        }
    }

    /**
     * Maps the setting to "dark" or "light". On and Off are fixed. Any other value follows the
     * system: for example, a uiMode whose night bits equal UI_MODE_NIGHT_YES gives "dark", and
     * anything else gives "light".
     */
    private fun resolveThemeName(setting: ActionItem): String =
        when (setting) {
            DarkThemeSettings.On -> "dark"
            DarkThemeSettings.Off -> "light"
            else -> {
                val nightModeFlags = application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
            }
        }

    /**
     * The flag tells the screen which way to ask. Example: permission already granted gives
     * StartGhcPermissionRequest(false). Not granted gives StartGhcPermissionRequest(true), which
     * asks for a redirect to the Play Store.
     */
    private fun startGhcPermissionRequest() = viewModelScope.launch {
        val hasPermission = googleHealthConnectHelper.checkGhcPermission()

        val eventToEmit = if (hasPermission) {
            ViewEffect.StartGhcPermissionRequest(false)
        } else {
            ViewEffect.StartGhcPermissionRequest(true)
        }
        _events.emit(eventToEmit)
    }

    private fun triggerNavigationToAppsAndDevices() {
        viewModelScope.launch {
            _events.emit(ViewEffect.AppsAndDevicesNavigation)
        }
    }

    /**
     * Premium status is read when the click happens and travels with the effect, so the screen can
     * decide where to go without reading state itself.
     */
    private fun triggerNavigationToCustomMeal() {
        viewModelScope.launch {
            _events.emit(ViewEffect.TriggerNavigationToCustomMeal(isPremium()))
        }
    }

    private fun triggerNavigationToRDI() {
        viewModelScope.launch {
            _events.emit(ViewEffect.RdiNavigation)
        }
    }

    /**
     * The row changes first. The save then runs on IO with an empty callback, so nothing in the
     * state depends on the server's reply. If account settings have not loaded, the nested copy
     * leaves them null.
     */
    private fun updateAllowComments(allowComments: Boolean) {
        mutableState.update {
            it.copy(accountSettings = it.accountSettings?.copy(isAllowComments = allowComments))
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveAllowComments.execute(AllowCommentsUseCase.AllowCommentsParams(allowComments)) { }
            }
        }
    }

    /**
     * The badge flag is stored before the state changes, so the switch shows on only after the
     * stored value has been written.
     */
    private fun updateBadgeNotification(isSelected: Boolean) {
        viewModelScope.launch {
            dataStoreManager.setNotificationBadgeOnFlag(application, isSelected)
            mutableState.update { it.copy(isBadgeNotificationOn = isSelected) }
        }
    }

    /**
     * The Int from the dialog becomes a setting through fromIndex, then is stored and copied into
     * the state.
     */
    private fun updateDarkThemeOption(which: Int) {
        viewModelScope.launch {
            val setting = DarkThemeOptions.fromIndex(which)
            dataStoreManager.setDarkThemeSettings(application, setting)
            mutableState.update { it.copy(darkThemeSettings = setting) }
            // Applied once stored, so the app's night mode matches the stored choice.
            setting.action()
        }
    }

    /**
     * The label from the dialog is shown as it is, but the kilojoule flag is read back from the
     * store rather than worked out from the label. Both broadcasts go out after the state update,
     * so listeners refresh after the row already shows the new unit.
     */
    private fun updateEnergyUnit(label: String) {
        viewModelScope.launch {
            val kJ = dataStoreManager.isKilojoules(application)
            mutableState.update { it.copy(energyMeasure = label, isKilojoules = kJ) }
            BroadcastSupport.sendEnergyUnitChanged(application)
            BroadcastSupport.sendRefresh(application)
        }
    }

    /**
     * currentOption indexes WeightSharing.entries directly. Example: option 1 gives entries[1],
     * and a value outside the entries throws. If account settings were never loaded, the state
     * keeps null for them.
     */
    private fun updateShareMyWeightOption(currentOption: Int) {
        viewModelScope.launch {
            // Once the share index is written, the row shows the chosen option (the dialog's order
            // is the enum's).
            withContext(Dispatchers.IO) {
                setPrivacySettings.updateIndex(NewIndexUseCase.NewIndexParams(currentOption)) { }
            }
            mutableState.update {
                it.copy(accountSettings = it.accountSettings?.copy(shareWeight = AccountSettingsContract.AccountSettings.WeightSharing.entries[currentOption]))
            }
        }
    }

    /**
     * Stores the flag and broadcasts before updating the state, so other listeners hear the change
     * no later than this screen shows it.
     */
    private fun updateWaterTracker(isSelected: Boolean) {
        viewModelScope.launch {
            dataStoreManager.setWaterTrackerOn(appCtx, isSelected)
            BroadcastSupport.sendWaterTracker(appCtx)
            mutableState.update { it.copy(isWaterTrackerOn = isSelected) }
        }
    }

    /**
     * Updates state and sends the unit to the server (the weight dialog has kept it on the device),
     * then broadcasts.
     */
    private fun updateWeightUnitOption(measure: WeightMeasure) = viewModelScope.launch {
        // The state changes before the network call, so the row shows the new unit at once.
        mutableState.update { it.copy(weightMeasure = measure) }
        withContext(Dispatchers.IO) {
            // The Gson instance registers SaveWeightMeasureSerializer for SaveWeightMeasure, so
            // the request body is written by that serializer. The payload carries the unit's
            // fetchOrdinal value.
            saveWeightMeasure(
                application,
                ArrayList(),
                GsonBuilder().registerTypeAdapter(SaveWeightMeasure::class.java, SaveWeightMeasureSerializer()).create(),
                SaveWeightMeasure(measure.fetchOrdinal())
            )
            // The stored account takes the unit from the server (the Me tab's weight card reads it there).
            CommonVariables.hardRefreshAccount(application)
        }
        // These run after the IO block returns, back on viewModelScope's main dispatcher, so
        // listeners are told only after the save and the account refresh have completed.
        BroadcastSupport.sendWeightMeasureChanged(application)
        BroadcastSupport.sendUpdate(application)
    }

    /**
     * Sends empty strings when credentials have not loaded, so the navigation always has two
     * non-null values.
     */
    fun onAccountManagementClicked() {
        viewModelScope.launch {
            _events.emit(
                ViewEffect.TriggerNavigationToAccountManagement(
                    mutableState.value.credentials?.username ?: "",
                    mutableState.value.credentials?.email ?: ""
                )
            )
        }
    }

    /**
     * The effect and the analytics event happen only for users who are not premium. For a premium
     * user, or once isPremium is true, this click does nothing.
     */
    fun onWaterTrackerClicked() {
        if (!isPremium()) {
            viewModelScope.launch {
                val analytics = AnalyticsUtils.getInstance(application)
                analytics.trackEvent(application, "water_tracker")
                _events.emit(ViewEffect.WaterTrackerNavigation)
            }
        }
    }

    /**
     * Dispatches every Intent2 to its handler. The is-checks on the data objects match the same
     * single instance as the equality branches. Language, region and streak settings emit their
     * navigation inline because they need no data.
     */
    fun processIntent(intent: Intent2) {
        when (intent) {
            Intent2.OnAppsAndDevicesClicked -> triggerNavigationToAppsAndDevices()

            Intent2.AccountManagementClicked -> onAccountManagementClicked()
            Intent2.BackIntent -> triggerBackNavigation()
            // Opens the language screen.
            Intent2.OnLanguageClicked -> viewModelScope.launch { _events.emit(ViewEffect.LanguageNavigation) }
            is Intent2.OnDarkThemeOptionChosen -> updateDarkThemeOption(intent.currentOption)
            Intent2.DarkThemeClicked -> onDarkThemeClicked()
            Intent2.ShareMyWeightClicked -> onShareMyWeightClicked()
            is Intent2.OnShareMyWeightOptionChosen -> updateShareMyWeightOption(intent.currentOption)
            is Intent2.OnAllowCommentsToggled -> updateAllowComments(intent.isSelected)
            is Intent2.OnEnergyUnitClicked -> onEnergyUnitClicked()
            is Intent2.OnEnergyUnitChanged -> updateEnergyUnit(intent.currentOption)
            Intent2.OnWeightUnitClicked -> onWeightUnitClicked()
            is Intent2.OnWeightUnitOptionChosen -> updateWeightUnitOption(intent.currentOption)
            Intent2.OnRDIClicked -> triggerNavigationToRDI()
            Intent2.OnCustomMealClicked -> triggerNavigationToCustomMeal()
            is Intent2.OnBadgeNotificationsToggled -> updateBadgeNotification(intent.isSelected)
            Intent2.OnWaterTrackerClicked -> onWaterTrackerClicked()
            is Intent2.OnWaterTrackerToggled -> updateWaterTracker(intent.isSelected)
            Intent2.OnExerciseDiaryClicked -> onExerciseDiaryClicked()
            // Opens the region screen.
            Intent2.OnRegionClicked -> viewModelScope.launch { _events.emit(ViewEffect.RegionNavigation) }
            is Intent2.OnGoogleFitClicked -> onGoogleFitClicked()
            Intent2.GoogleFitAuthorizedIntent -> onGoogleFitAuthorized()
            Intent2.SyncGoogleHealthConnectState -> syncGoogleHealthConnectState()
            Intent2.GoogleHealthConnectAuthorized -> onGoogleHealthConnectAuthorized()
            Intent2.GoogleHealthConnectClicked -> onGoogleHealthConnectClicked()
            Intent2.GoogleHealthConnectDeauthorized -> onGoogleHealthConnectDeauthorized()
            Intent2.GhcPermissionIntent -> startGhcPermissionRequest()
            Intent2.LogoutClicked -> onLogoutButtonClicked()
            // Opens the streak settings screen for OnStreakSettingsClicked.
            Intent2.OnStreakSettingsClicked -> viewModelScope.launch { _events.emit(ViewEffect.GhcSettingsNavigation) }
        }
    }

    /**
     * Runs on IO and builds the day parameters from the value returned by Utils.getScreenDensity.
     * Errors are ignored by the empty callback, so only a successful result replaces widgetData.
     */
    fun refreshCalorieTarget() {
        viewModelScope.launch(Dispatchers.IO) {
            val calendarInstance = Utils.getScreenDensity()
            val widgetDayParams = AccountWidgetUseCase.WidgetDayParams(calendarInstance)
            getWidgetData.execute(
                widgetDayParams,
                { },
                { widgetData -> mutableState.update { it.copy(widgetData = widgetData) } }
            )
        }
    }


    /**
     * Both values are read first and then written in one update, so the streak row never shows a
     * new display flag with an old goal, or the reverse.
     */
    fun refreshStreakSummary() {
        viewModelScope.launch {
            val isStreakEnabled = dataStoreManager.shouldDisplayStreakInDiary()
            val savedOption = streakGoalStore.getStreakGoalOption()
            mutableState.update { currentState ->
                currentState.copy(
                    isStreakDisplayOn = isStreakEnabled,
                    savedStreakGoal = savedOption
                )
            }
        }
    }

    /**
     * The market request starts only inside the credentials success callback, so credentials and
     * market are stored together, together with isLoading = false. loadSettings is called after
     * getCredentials.execute returns.
     */
    override suspend fun prepareData(context: Context) {
        getCredentials.execute({ onLoadDataError() }) { credentials ->
            getMarket.execute(
                MarketUseCase.MarketParams(MarketUseCase.MarketParams.MarketParamsCodeOption.DefaultParamsMarketCode),
                { onLoadDataError() },
                { market ->
                    mutableState.update {
                        it.copy(credentials = credentials, market = market, isLoading = false)
                    }
                }
            )
        }
        loadSettings(context)
    }

    /**
     * Reads what the rows show: the account settings from the server, then the stored choices,
     * all written in one update.
     */
    private suspend fun loadSettings(context: Context) {
        // A failure here calls onLoadDataError, but the stored values below are still read and
        // written.
        getAccountSettings.execute({ onLoadDataError() }) { settings ->
            mutableState.update { it.copy(accountSettings = settings) }
        }
        val darkTheme = dataStoreManager.getDarkThemeSettings(context)
        val appLanguage = dataStoreManager.getCurrentAppLanguage(context)
        val isKilojoules = dataStoreManager.isKilojoules(context)
        val energyMeasure = dataStoreManager.getEnergyMeasure(context).toString(context)
        val weightMeasure = dataStoreManager.getWidgetWeightMeasure(context)
        val isWaterTrackerOn = dataStoreManager.isWaterTrackerOn(context)
        val isBadgeOn = dataStoreManager.getNotificationBadgeOnFlag(context)
        val isGoogleFitOn = dataStoreManager.isGoogleFitActive(context)
        val isHealthConnectOn = dataStoreManager.isWritingToGoogleHealthConnectEnabled(context)
        val activitySource = dataStoreManager.getActivitySource(context)
        // isGuest and currentRDI come from whatever credentials and account settings the state
        // holds when this update runs. If those have not arrived, both fields stay null. Example:
        // credentials with isLoggedOut true give isGuest true, which gates the Google Fit and
        // Health Connect toggles.
        mutableState.update {
            it.copy(
                isPremium = PremiumStatusManager.getInstance().isPremium(),
                isGuest = it.credentials?.isLoggedOut,
                darkThemeSettings = darkTheme,
                currentDarkThemeSettings = darkTheme.getLocalizedString(context),
                appLanguage = appLanguage,
                currentAppLanguage = appLanguage?.getDisplayedLanguageAtCurrentLanguage(context),
                currentRDI = it.accountSettings?.rdi?.toString(),
                isKilojoules = isKilojoules,
                energyMeasure = energyMeasure,
                weightMeasure = weightMeasure,
                isWaterTrackerOn = isWaterTrackerOn,
                isBadgeNotificationOn = isBadgeOn,
                isGoogleFitEnabled = isGoogleFitOn,
                isGoogleHealthConnectEnabled = isHealthConnectOn,
                localActivitySource = activitySource,
            )
        }
    }

    /**
     * Not the suspend overload above: this one takes no context and does something only for
     * premium users. It queues PremiumOperations and UserCommonVariablesTask as foreground
     * operations and MealPlanLibraryRefreshTask as a background operation, then starts the queue
     * with viewModelScope.
     */
    fun prepareData() {
        if (applicationUtils.isPremium()) {
            val upgradeTask = AppForegroundOperationQueue().apply {
                addForegroundOperation(PremiumOperations())
                addBackgroundOperation(MealPlanLibraryRefreshTask())
                addForegroundOperation(UserCommonVariablesTask())
            }
            upgradeTask.start(application, viewModelScope)
        }
    }
}
