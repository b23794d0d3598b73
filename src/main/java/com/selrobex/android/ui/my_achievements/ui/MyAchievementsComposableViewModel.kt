package com.selrobex.android.ui.my_achievements.ui

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.factories.WidgetComponentProvider
import app.weighin.WeighInRepository

class MyAchievementsComposableViewModel(
    appCtx: Context,
    private val avoHelper: AsyncDataLoader,
    private val dsManager: SuspendDataStore,
    private val accountUpdateWeightUseCase: WeighInRepository
) : AbstractViewModel(appCtx as Application) {

    /**
     * appCtx must be an Application, or this cast and the superclass call throw
     * ClassCastException.
     */
    private val application = appCtx as Application

    // UI State Flow
    private val uiState = MutableStateFlow(MyAchievementsState())
    val uiStateFlow: StateFlow<MyAchievementsState> = uiState.asStateFlow()

    // Navigation Channel
    private val intentChannel = Channel<MyAchievementsNavigationEvent>(Channel.BUFFERED)
    val events = intentChannel.receiveAsFlow()

    /**
     * Loads initial screen state for the composable UI.
     * Sets loading state, refreshes all badge progress, then clears loading.
     */
    init {
        // The loading flag is raised before the refresh and cleared only after it finishes.
        // Nothing here resets it if refreshBadges throws.
        viewModelScope.launch {
            setLoadingState(true)
            refreshBadges()
            setLoadingState(false)
        }
    }


    /**
     * Handles dialog-related user actions.
     */
    fun processIntent(intent: BadgeDialogEvent) {
        when (intent) {
            // Selects a badge and opens badge detail dialog state.
            is BadgeDialogEvent.OnBadgeItemClicked -> {
                selectBadge(intent.badge)
            }

            // Dismisses the currently shown badge dialog.
            is BadgeDialogEvent.OnDialogDismissed -> {
                uiState.update { it.copy(currentSelectedBadgeItem = null) }
            }

            // Shows the bottom sheet dialog and triggers info-page tracking.
            is BadgeDialogEvent.OnInfoIconClicked -> {
                uiState.update { it.copy(showGamificationUserMessageDialog = true) }
                // Tracking runs in its own coroutine so the dialog flag is set right away, without
                // waiting on saveData().
                viewModelScope.launch {
                    val avo = avoHelper.saveData()
                    avo.trackPageViewBadgeInfo()
                }
            }

            // Updates selected chip index in UI state.
            is BadgeDialogEvent.OnFilterChipClicked -> {
                setSelectedIndex(intent.index)
            }

            // Dismisses bottom sheet dialog state.
            is BadgeDialogEvent.OnBottomSheetDismissed -> {
                uiState.update { it.copy(showGamificationUserMessageDialog = false) }
            }

            // Closes bottom sheet and emits navigation to settings.
            is BadgeDialogEvent.OnChangeSettingsClicked -> {
                viewModelScope.launch {
                    // The sheet is closed before the navigation event is sent, so the screen does
                    // not keep it open while handling GoToSettings.
                    uiState.update { it.copy(showGamificationUserMessageDialog = false) }
                    intentChannel.send(MyAchievementsNavigationEvent.GoToSettings)
                }
            }

            // Emits navigation event to food journal from badge dialog action.
            is BadgeDialogEvent.OnBadgeFoodLogInClicked -> {
                viewModelScope.launch {
                    clearTransientFlags()
                    // Set origin when navigating to Food Log from a badge
                    OriginStore.setOrigin("badge_info")
                    intentChannel.send(MyAchievementsNavigationEvent.GoFoodJournal)
                }
            }

            // Opens weigh-in widget flow and forwards selected badge for callback refresh.
            is BadgeDialogEvent.OnBadgeWeighInClicked -> {
                viewModelScope.launch {
                    // Capture the selected badge before clearTransientFlags clears it. Otherwise
                    // curBadge would always be null here and the weigh-in navigation would never
                    // be sent.
                    val curBadge = uiState.value.currentSelectedBadgeItem
                    clearTransientFlags()
                    // Tracking, calendar reset and account storage run on IO. The badge was
                    // already captured above, so clearing it first is harmless.
                    withContext(Dispatchers.IO) {
                        val page = avoHelper.saveData()
                        page.trackPageViewWeighIn("badge_info")

                        OriginStore.setOrigin("badge_info")

                        Utils.clearSelectedDate()
                        // The account is stored only when getAccount() returns non-null.
                        CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).account?.let {
                            WidgetComponentProvider().getUtilityHelper(application)
                                .setWeighInAccount(
                                    application,
                                    it.serialize()
                                )
                        }
                    }
                    // Navigation only happens when a badge was selected. With no selection,
                    // tracking and account storage still run but no event is emitted.
                    curBadge?.let { intentChannel.send(MyAchievementsNavigationEvent.GoWeighInFromDashboardForResult(it.badge)) }
                }
            }
        }
    }

    // ==== Helper Methods ====

    /**
     * Clears the currently selected badge.
     */
    fun clearTransientFlags() {
        uiState.update { it.copy(currentSelectedBadgeItem = null) }
    }

    /**
     * Updates selected badge model in UI state.
     */
    fun selectBadge(curBadge: BadgeItem) {
        uiState.update { it.copy(currentSelectedBadgeItem = curBadge) }
    }

    /**
     * Returns index of a badge inside list or -1 when not found.
     */
    private fun indexOfBadge(list: List<BadgeItem>, target: Badge): Int {
        // Matches the first item whose badge equals the target, using ==.
        list.forEachIndexed { i, item -> if (item.badge == target) return i }
        return -1
    }

    /**
     * Returns a copy of list with all progress values updated from progressMap.
     */
    private fun applyProgress(list: List<BadgeItem>, progress: Map<Badge, Int>): List<BadgeItem> =
        list.map { current -> current.copy(progress = progress[current.badge] ?: 0) }

    /**
     * Returns a copy of list where only indices >= startIndex have their progress updated.
     */
    private fun applyProgressFrom(list: List<BadgeItem>, startIndex: Int, progressMap: Map<Badge, Int>): List<BadgeItem> {
        // A negative startIndex means the badge was not in this list; the list is returned as is.
        if (startIndex < 0) return list
        return list.mapIndexed { i, current ->
            if (i >= startIndex) current.copy(progress = progressMap[current.badge] ?: 0) else current
        }
    }

    /**
     * Computes badge progress map for all given badges on Dispatchers.IO.
     */
    private suspend fun computeProgressMap(badges: Collection<Badge>, context: Context): Map<Badge, Int> =
        withContext(Dispatchers.IO) {
            buildMap {
                // distinct() computes each badge's progress once even if the same badge is passed
                // twice.
                badges.distinct().forEach { badge ->
                    put(badge, Badge.calculateCurrentBadgeProgress(badge, context))
                }
            }
        }

    /**
     * Refreshes badge progress for either one badge (targeted) or all badges.
     */
    suspend fun refreshBadges(badgeToRefresh: Badge? = null) {
        // Computed first so that both refresh paths publish the same visibility flag along with
        // the new progress.
        val showMore = checkShouldShowBadgesOtherThanStarterBadges()

        val initialStarterBadges = listOf(
            BadgeItem(badge = Badge.FirstBiter),
            BadgeItem(badge = Badge.SolriLorWinner),
            BadgeItem(badge = Badge.SteadyLogger)
        )
        val initialLoggingBadges = listOf(
            BadgeItem(badge = Badge.HighFive),
            BadgeItem(badge = Badge.SevenDayStar),
            BadgeItem(badge = Badge.RoutineBuilder),
            BadgeItem(badge = Badge.CalorieChamp),
            BadgeItem(badge = Badge.ReliableLogger),
            BadgeItem(badge = Badge.HealthyHabitHero),
            BadgeItem(badge = Badge.FiftyFeaster),
            BadgeItem(badge = Badge.ConsistencyProfessional),
            BadgeItem(badge = Badge.CenturyCommitter),
            BadgeItem(badge = Badge.RoutineChampion),
            BadgeItem(badge = Badge.DietDisciplinarian),
            BadgeItem(badge = Badge.ConsistentCounter),
            BadgeItem(badge = Badge.LongTermLogger),
            BadgeItem(badge = Badge.CalorieMaster)
        )
        val initialWeighInBadges = listOf(
            BadgeItem(badge = Badge.CheckInChamp),
            BadgeItem(badge = Badge.TripleAchiever),
            BadgeItem(badge = Badge.RegularRecorder),
            BadgeItem(badge = Badge.ScaleStander),
            BadgeItem(badge = Badge.MeasurementMaster),
            BadgeItem(badge = Badge.ProgressTracker),
            BadgeItem(badge = Badge.SolriLorProfessional),
            BadgeItem(badge = Badge.ScaleSpecialist),
            BadgeItem(badge = Badge.ProgressPioneer)
        )

        if (badgeToRefresh != null) {
            // Single-badge refresh path
            val currentStarter = uiState.value.starterBadgeList
            val currentWeighIn = uiState.value.weighInBadgeList

            val starterIndex = indexOfBadge(currentStarter, badgeToRefresh)
            val weighInIndex = indexOfBadge(currentWeighIn, badgeToRefresh)

            val affectedBadges = mutableListOf<Badge>().apply {
                // Affected badges are the target and every badge after it in the same row.
                // Example: target at index 1 of the three starter badges recomputes indices 1 and
                // 2 and keeps index 0 as is.
                if (starterIndex >= 0) addAll(currentStarter.drop(starterIndex).map { it.badge })
                if (weighInIndex >= 0) addAll(currentWeighIn.drop(weighInIndex).map { it.badge })
            }

            // A badge found in neither the starter nor the weigh-in row returns here, so even
            // shouldShowBadgesOtherThanStarterBadgesShown is left unchanged. The food log row is
            // never touched on this path.
            if (affectedBadges.isEmpty()) return

            val progressMap = computeProgressMap(affectedBadges, application)

            // An index of -1 leaves that row unchanged, so only the row containing the target gets
            // new progress.
            val updatedStarter = applyProgressFrom(currentStarter, starterIndex, progressMap)
            val updatedWeighIn = applyProgressFrom(currentWeighIn, weighInIndex, progressMap)

            uiState.update {
                it.copy(
                    starterBadgeList = updatedStarter,
                    weighInBadgeList = updatedWeighIn,
                    shouldShowBadgesOtherThanStarterBadgesShown = showMore
                )
            }
        } else {
            // Full refresh path
            val allBadges = (initialStarterBadges + initialLoggingBadges + initialWeighInBadges)
                .map { it.badge }

            // The full path rebuilds all three rows from the fixed lists (3 + 14 + 9 = 26 badges),
            // replacing whatever the rows held before.
            val progressMap = computeProgressMap(allBadges, application)
            uiState.update { currentState ->
                currentState.copy(
                    starterBadgeList = applyProgress(initialStarterBadges, progressMap),
                    foodLogBadgeList = applyProgress(initialLoggingBadges, progressMap),
                    weighInBadgeList = applyProgress(initialWeighInBadges, progressMap),
                    shouldShowBadgesOtherThanStarterBadgesShown = showMore
                )
            }
        }
    }

    /**
     * Calculates whether user has enough points to unlock secondary badge rows.
     */
    suspend fun checkShouldShowBadgesOtherThanStarterBadges(): Boolean {
        val logAchievementPoints = dsManager.getFoodBadgeTotal()
        // Both thresholds must be met. Weigh-in points are read only when log points reach the
        // SteadyLogger goal; otherwise the result is false.
        return if (logAchievementPoints >= Badge.SteadyLogger.finalGoalInt) {
            dsManager.getWeighInTotal() >= Badge.SolriLorWinner.finalGoalInt
        } else {
            false
        }
    }

    /**
     * Toggles UI loading indicator.
     */
    private fun setLoadingState(isLoading: Boolean) {
        uiState.update { it.copy(isLoading = isLoading) }
    }

    /**
     * Updates selected chip index in UI state.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        uiState.update { it.copy(selectedChipIndex = selectedIndex) }
    }

    fun getApp(): Application = application

    fun getAvoHelper(): AsyncDataLoader = avoHelper

    fun accountUpdateWeight(
        f_currentKg: Double,
        f_goalKg: Double,
        f_journal: String,
        isStartWeight: Boolean,
        weighInDateInt: Int,
        weightType: WeightType,
        shouldLaunchWeighIn: Boolean,
        badgeToUpdate: Badge?
    ) {
        viewModelScope.launch {
            BroadcastSupport.notifyWeightUpdating(application)
            setLoadingState(true)
            
            val weightParams = WeighInRepository.Params(
                f_currentKg = f_currentKg,
                f_goalKg = f_goalKg,
                f_journal = f_journal,
                isStartWeight = isStartWeight,
                weighInDateInt = weighInDateInt,
                weightType = weightType,
                shouldLaunchWeighIn = shouldLaunchWeighIn
            )
            
            // On success, badges are refreshed before loading is cleared and before the check-in
            // prompt and the weight-updated broadcast go out. On failure, loading is cleared, the
            // error printed and the general error shown, with no refresh or navigation.
            accountUpdateWeightUseCase.updateWeighIn(
                params = weightParams,
                onSuccess = {
                    viewModelScope.launch {
                        if (badgeToUpdate != null) refreshBadges(badgeToUpdate) else refreshBadges()
                        setLoadingState(false)
                        intentChannel.send(MyAchievementsNavigationEvent.ShowCheckInPromptIfDue)
                        BroadcastSupport.notifyWeightUpdated(application)
                    }
                },
                onError = { error ->
                    setLoadingState(false)
                    (error as? Throwable)?.printStackTrace()
                    Toast.makeText(application, R.string.error_message, Toast.LENGTH_LONG).show()
                }
            )
        }
    }

    companion object

}
