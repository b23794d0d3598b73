/*
 * Backs the screen where the user picks which app or device supplies activity data, and connects
 * that choice. The UI sends ViewIntent values to handleIntent, which routes each one to a handler.
 * Handlers update a ViewState exposed as a StateFlow and emit one-shot NavigationAction events
 * through a SharedFlow. prepareData, an override of the base class hook, seeds the current and
 * stored sources and the sync-failure flag from the data store and the SavedStateHandle arguments.
 * onSave checks the network and permissions, then disconnects the stored source and connects the
 * chosen one.
 */
package com.selrobex.android.features.feature_exercise.view_model

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.BaseActivitySourceConnectorFragment
import com.selrobex.android.ui.fragments.PermissionsActions
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * appContext is cast to Application both here and in init, so it must be the Application instance;
 * any other Context throws ClassCastException.
 */
class AppsAndDevicesFragmentViewModel internal constructor(
    private val appContext: Context,
    private val dataStoreManager: DataStoreManager,
    private val googleHealthConnectHelper: GoogleHealthConnectHelper,
    private val stateHandle: SavedStateHandle,
) : AbstractViewModel(appContext as Application) {

    /**
     * activitySource is the user's current pick and previousActivitySource is the source held as
     * connected; the flags drive the save button, navigation skipping and the sync-failure snack
     * bar.
     */
    data class ViewState(
        val activitySource: IActivitySource = ActivitySource.None,
        val previousActivitySource: IActivitySource = ActivitySource.None,
        val hasActivitySourceChanged: Boolean = false,
        val shouldSkipNavigation: Boolean = false,
        val unableToSyncSnackBarVisibility: Boolean = false,
        val isFromExercise: Boolean = false,
    ) {
        /** Save is active once the user picked a source other than the stored one. */
        fun isActionActive(): Boolean = hasActivitySourceChanged
        /**
         * True while the sync-failure snack bar should show; clearState resets it.
         */
        fun hasError(): Boolean = unableToSyncSnackBarVisibility
        fun source(): IActivitySource = activitySource
        /**
         * Returns previousActivitySource, which prepareData seeds from the data store.
         */
        fun connectedSource(): IActivitySource = previousActivitySource
    }

    /**
     * Every UI event reaches the view model as one of these and is dispatched by handleIntent.
     */
    sealed class ViewIntent {
        data class OnSourceSelected(val source: IActivitySource) : ViewIntent()
        /**
         * The host and permission actions are passed through to connect and to the
         * activity-recognition permission request.
         */
        data class OnSave(val fragment: ActivityHost, val permissionActions: PermissionsActions): ViewIntent()
        /**
         * shouldStayOnSamePage selects between updating state in place and emitting a navigation
         * event.
         */
        data class OnThirdPartyDataLoadedActionNavigation(
            val source: IActivitySource,
            val shouldStayOnSamePage: Boolean
        ): ViewIntent()
        data object OnBackArrowClicked : ViewIntent()
        data class OnTrySyncingAgain(val fragment: ActivityHost, val permissionActions: PermissionsActions) : ViewIntent()
    }

    /**
     * One-shot navigation commands delivered to the fragment through navigationEvents.
     */
    sealed class NavigationAction {
        data object NavigateToTerms : NavigationAction()
        data object NavigateToAppLanguageSelectorPrivacy : NavigationAction()
        data class NavigateToNewRegisterSplash(val intent: Intent) : NavigationAction()
        data object NavigateToFoodJournal : NavigationAction()
        data object NavigateBack : NavigationAction()
        data object ShowNetworkError : NavigationAction()
    }

    /**
     * Keys read from the SavedStateHandle; CAME_FROM_KEY is also the extra key on the
     * register-splash intent.
     */
    companion object {
        const val CAME_FROM_KEY = "came_from"
        const val COME_FROM_EXERCISE_KEY = "others_is_from_exercise"
        /**
         * Holds a ThirdPartySyncStatus as its custom ordinal, not its enum ordinal.
         */
        const val IS_THIRD_PARTY_SYNCING_SUCCESS_KEY = "others_is_third_party_syncing_success"
        /**
         * Holds an ActivitySource as its custom ordinal; when absent the stored source is used.
         */
        const val THIRD_PARTY_ACTIVITY_SOURCE_KEY = "others_third_party_activity_source"
    }

    private val mutableState = MutableStateFlow(ViewState())
    val state: StateFlow<ViewState> = mutableState.asStateFlow()

    /**
     * Created with no replay and no buffer, so emit suspends until current collectors take the
     * event, and an event emitted with no collector is dropped.
     */
    private val mutableNavigationEvents = MutableSharedFlow<NavigationAction>()
    val navigationEvents: SharedFlow<NavigationAction> = mutableNavigationEvents.asSharedFlow()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }

        // A missing argument becomes false below, so the screen behaves as not opened from
        // exercise.
        val isComeFromExercise = stateHandle.get<Boolean>(COME_FROM_EXERCISE_KEY)

        mutableState.update {
            it.copy(
                isFromExercise = isComeFromExercise ?: false,
            )
        }
    }

    fun handleIntent(intent: ViewIntent) {
        when (intent) {
            is ViewIntent.OnSourceSelected -> updateActivitySource(intent.source)
            is ViewIntent.OnSave -> onSave(intent.fragment, intent.permissionActions)
            is ViewIntent.OnThirdPartyDataLoadedActionNavigation -> performNavigationAction(intent.source, intent.shouldStayOnSamePage)
            ViewIntent.OnBackArrowClicked -> triggerBackNavigation()
            is ViewIntent.OnTrySyncingAgain -> {
                // The snack bar is hidden before the retry, so a repeated failure shows it again.
                clearState()
                onTryAgainClicked(intent.fragment, intent.permissionActions)
            }
        }
    }

    override suspend fun prepareData(context: Context) {
        // Seeding runs only while activitySource is still None, so a later call does not overwrite
        // a pick already in state.
        if (mutableState.value.activitySource == ActivitySource.None) {
            // Example: stored GoogleFit with a passed GoogleHealthConnect ordinal gives
            // activitySource GoogleHealthConnect, previousActivitySource GoogleFit and
            // hasActivitySourceChanged true.
            val sources = getStoredAndPassedActivitySource()

            mutableState.update {
                it.copy(
                    activitySource = sources.second,
                    previousActivitySource = sources.first,
                    hasActivitySourceChanged = sources.second != sources.first,
                )
            }

            withContext(Dispatchers.Main.immediate) {
                // With no status argument the None ordinal is used, so preset is None and the
                // snack bar stays hidden.
                val preset = ComposeAppsAndDevicesFragment.ThirdPartySyncStatus
                    .fromCustomOrdinal(
                        stateHandle
                            .get<Int>(IS_THIRD_PARTY_SYNCING_SUCCESS_KEY)
                            ?: ComposeAppsAndDevicesFragment.ThirdPartySyncStatus
                                .None
                                .toCustomOrdinal(),
                    )

                // Only Failed turns on the snack bar; every other status leaves state as is.
                when (preset) {
                    ComposeAppsAndDevicesFragment.ThirdPartySyncStatus.Failed -> {
                        mutableState.update {
                            it.copy(
                                unableToSyncSnackBarVisibility = true,
                            )
                        }
                    }
                    else -> {}
                }
            }
        }

        // Runs on every call, outside the seeding guard; it only ever sets shouldSkipNavigation to
        // true, and onSave is what clears it.
        val source = dataStoreManager.getActivitySource(context)
        if (source == ActivitySource.GoogleFit) {
            mutableState.update {
                it.copy(
                    shouldSkipNavigation = true,
                )
            }
        }
    }

    fun clearState() {
        mutableState.update {
            it.copy(
                unableToSyncSnackBarVisibility = false,
            )
        }
    }

    private fun updateActivitySource(activitySource: IActivitySource) {
        // Block Fitbit source selection
        if (activitySource == ActivitySource.Fitbit) {
            return
        }

        // Logged before the default-user check, so picks that lead to the register splash are
        // tracked too.
        trackSyncEvent(activitySource)

        viewModelScope.launch {
            val hasNavigatedToRegisterSplash = navigateToRegisterSplash()
            // For a signed-in user the change flag is recomputed against the stored source; e.g.
            // previous GoogleFit and picking GoogleFit again gives false.
            if (!hasNavigatedToRegisterSplash) {
                mutableState.update {
                    it.copy(
                        activitySource = activitySource,
                        hasActivitySourceChanged = activitySource != it.previousActivitySource,
                    )
                }
            } else {
                // For a default user the pick becomes both current and previous while
                // hasActivitySourceChanged keeps its prior value.
                mutableState.update {
                    it.copy(
                        activitySource = activitySource,
                        previousActivitySource = activitySource,
                    )
                }
            }
        }
    }

    private suspend fun navigateToRegisterSplash(): Boolean {
        val account = EntityInstanceHolder.getInstance()
        // A null account counts as not default, so no splash navigation happens.
        val isDefaultUser = account?.isDefault() ?: false
        if (!isDefaultUser) return false

        val intent = Intent().putExtra(
            CAME_FROM_KEY,
            ComposeAppsAndDevicesFragment.CameFromSource.APPS_AND_DEVICES,
        )
        // Suspends until the event is handed to collectors, then reports that navigation was
        // triggered.
        mutableNavigationEvents.emit(NavigationAction.NavigateToNewRegisterSplash(intent))
        return true
    }

    private fun trackSyncEvent(activitySource: IActivitySource) {
        // Logs category "Settings", action "Sync", the source's toGAString label and value 1.
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(appContext).logEvent(
            "Settings",
            "Sync",
            activitySource.toGAString(),
            1,
        )
    }

    private fun triggerBackNavigation() {
        viewModelScope.launch {
            mutableNavigationEvents.emit(NavigationAction.NavigateBack)
        }
    }

    private fun performNavigationAction(
        source: IActivitySource,
        shouldStayOnSamePage: Boolean,
    ) {
        // Read before launching; a missing argument is null and falls to NavigateBack in the
        // non-exercise branch.
        val cameFrom = stateHandle.get<ComposeAppsAndDevicesFragment.CameFromSource?>(
            CAME_FROM_KEY
        )

        viewModelScope.launch {
            // The success event is tracked before every branch, including staying on the page.
            source.trackBigQueryIntegrationSuccessEvent(appContext)
            val isNone = ActivitySource.None == source
            if (!shouldStayOnSamePage) {
                // From exercise, choosing None goes to the food journal; any other source
                // refreshes the selected day and goes back.
                if (mutableState.value.isFromExercise) {
                    if (isNone) {
                        mutableNavigationEvents.emit(
                            NavigationAction.NavigateToFoodJournal,
                        )
                    } else {
                        // The refresh broadcast is sent before navigating back, so screens
                        // listening for it reload the selected day.
                        BroadcastSupport.sendRefreshBroadcast(
                            appContext,
                            Utils.getSelectedDateInt(),
                        )
                        mutableNavigationEvents.emit(
                            NavigationAction.NavigateBack,
                        )
                    }
                } else {
                    // Outside exercise, arrivals from APPS_AND_DEVICES or NEWS go to the food
                    // journal; any other origin, including null, goes back.
                    if (ComposeAppsAndDevicesFragment.CameFromSource.APPS_AND_DEVICES == cameFrom
                        || ComposeAppsAndDevicesFragment.CameFromSource.NEWS == cameFrom
                    ) {
                        mutableNavigationEvents.emit(
                            NavigationAction.NavigateToFoodJournal,
                        )
                    } else {
                        mutableNavigationEvents.emit(NavigationAction.NavigateBack)
                    }
                }
            } else {
                // Staying on the page makes the loaded source both current and previous.
                // hasActivitySourceChanged is reset, since the two now match.
                mutableState.update {
                    it.copy(
                        activitySource = source,
                        previousActivitySource = source,
                        hasActivitySourceChanged = false,
                    )
                }
            }
        }
    }

    fun onSave(fragment: ActivityHost, permissionActions: PermissionsActions) {
        // Cleared synchronously, before the coroutine starts, so the save path never skips
        // navigation.
        mutableState.update {
            it.copy(
                shouldSkipNavigation = false,
            )
        }
        viewModelScope.launch {
            // Read inside the coroutine, so it reflects any update made just before launch, such
            // as the reset in onTryAgainClicked.
            val activitySource = state.value.activitySource

            val isNetworkConnected = Utils.isNetworkAvailable(appContext)
            // Offline saves stop here, before any analytics, data store change or connection
            // attempt.
            if (!isNetworkConnected) {
                mutableNavigationEvents.emit(NavigationAction.ShowNetworkError)
                return@launch
            }

            activitySource.trackBigQueryIntegrationChosenEvent(appContext)

            // Runs before the permission check, so the flag is cleared even when the save stops
            // for a permission request.
            dataStoreManager.clearHasSeenOpenSettingsForActivity(appContext)
            // Only GoogleFit needs activity recognition; if it is not granted the request is made
            // and this save ends without connecting.
            if (activitySource == ActivitySource.GoogleFit) {
                val request = AbstractPermissionsFragment.PermissionRequest.ActivityRecognition
                if (!request.checkPermission(appContext)) {
                    request.requestPermission(permissionActions)
                    return@launch
                }
            }

            // The stored source is disconnected with the new one passed in, and the new source is
            // connected only when disconnect returns true.
            dataStoreManager.getActivitySource(appContext)
                .disconnect(fragment, activitySource)
                .also { result ->
                    if (result) {
                        activitySource.connect(fragment)
                    }
                }
        }
    }

    /**
     * Returns the stored source first and the passed argument second; with no argument both
     * elements are the stored source.
     */
    private suspend fun getStoredAndPassedActivitySource(): Pair<IActivitySource, IActivitySource> {
        val storedActivitySource = dataStoreManager.getActivitySource(appContext)

        val activitySource = ActivitySource.fromCustomOrdinal(
            stateHandle
                .get<Int>(THIRD_PARTY_ACTIVITY_SOURCE_KEY)
                ?: storedActivitySource.toCustomOrdinal(),
        )

        return Pair(storedActivitySource, activitySource)
    }

    suspend fun loadViewDataFinishedActions(fragment: BaseActivitySourceConnectorFragment) {
        val currentState = mutableState.value
        // Meals are cleared, with no resync, only when both previous and current are
        // GoogleHealthConnect and loadPendingAsync returns false. loadFoodsAsync runs in every
        // case and reads only while Health Connect is the source.
        val isBothGoogleHealthConnect = currentState.previousActivitySource ==
                ActivitySource.GoogleHealthConnect && currentState.activitySource ==
                ActivitySource.GoogleHealthConnect

        // Called on every run, whatever the sources, before the clear decision.
        val arePermissionsEnabled = googleHealthConnectHelper
            .loadPendingAsync()

        if (isBothGoogleHealthConnect && arePermissionsEnabled.not()) {
            googleHealthConnectHelper.clearMeals(
                fragment,
                false,
            )
        }
        googleHealthConnectHelper.loadFoodsAsync(fragment.requireContext())
    }

    fun onTryAgainClicked(
        fragment: ActivityHost,
        permissionActions: PermissionsActions
    ) {
        // onSave is started from this coroutine after the reset, so it reads the reset
        // activitySource inside its own coroutine.
        viewModelScope.launch {
            // Discards the user's pick and restores the passed argument or the stored source;
            // update may re-run its lambda on contention, reading the data store again.
            mutableState.update { current ->
                current.copy(
                    activitySource = getStoredAndPassedActivitySource().second,
                )
            }
            // onSave launches its own coroutine, so this call returns without waiting for the save
            // to finish.
            onSave(fragment, permissionActions)
        }
    }
}
