/*
 * Backs a settings screen for the streak display flag and the weekly streak goal. On creation it
 * loads both values into one State, which it exposes as a StateFlow, and records an analytics
 * event. UI events enter through processIntent, which either edits State directly or launches
 * coroutines that persist the change and then update State. One-off outcomes (back navigation,
 * save confirmation, save error) go out on a separate SharedFlow with no replay, so a new
 * collector never sees an old one.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.streak.GoalService
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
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
import sh.avo.Avo.ToggleValue

class StreakSettingsViewModel(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore,
    private val streakGoalStore: GoalService,
    private val avoHelper: AsyncDataLoader
) : AbstractViewModel(appCtx as Application) {
    
    /**
     * isStreakDisplayOn stays null until the init load finishes, so the UI can tell "not loaded"
     * from "off". selectedStreakGoal is the pending choice, savedStreakGoal is the stored one, and
     * goalSaveEnabled tracks whether they differ.
     */
    data class State(
        val isStreakDisplayOn: Boolean? = null,
        val selectedStreakGoal: StreakGoalOption = StreakGoalOption.THREE,
        val savedStreakGoal: StreakGoalOption = StreakGoalOption.THREE,
        val goalSaveEnabled: Boolean = false
    )

    sealed class StreakSettingsIntent {
        data object OnGoBackClicked : StreakSettingsIntent()
        data class OnStreakDisplayToggled(val isSelected: Boolean) : StreakSettingsIntent()
        data class OnStreakGoalSelected(val goal: StreakGoalOption) : StreakSettingsIntent()
        data object OnStreakGoalSaved : StreakSettingsIntent()
    }

    sealed class SideEffect {
        data object TriggerBackNavigation : SideEffect()
        data object ShowSaveConfirmation : SideEffect()
        data object ShowSaveError : SideEffect()
    }
    
    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()
    
    private val mutableSideEffects = MutableSharedFlow<SideEffect>()
    val sideEffects: SharedFlow<SideEffect> = mutableSideEffects.asSharedFlow()
    
    init {
        viewModelScope.launch {
            val isStreakDisplayOn = dataStoreManager.shouldDisplayStreakInDiary()
            // The goal is read on the IO dispatcher, while the display flag is read on
            // viewModelScope's own dispatcher.
            val currentGoal = withContext(Dispatchers.IO) {
                streakGoalStore.getStreakGoalOption()
            }
            // Selected and saved goals both start equal to the stored goal, so saving stays
            // disabled until the user picks a different option.
            mutableState.update { 
                it.copy(
                    isStreakDisplayOn = isStreakDisplayOn,
                    selectedStreakGoal = currentGoal,
                    savedStreakGoal = currentGoal,
                    goalSaveEnabled = false
                )
            }
            // The goal's daysPerWeek is sent as text.
            avoHelper.saveData().trackStreakSettings(goalDaysPerWeek = currentGoal.daysPerWeek.toString())
        }
    }
    
    fun processIntent(intent: StreakSettingsIntent) {
        when (intent) {
            is StreakSettingsIntent.OnStreakDisplayToggled -> {
                updateStreakDisplay(intent.isSelected)
            }
            is StreakSettingsIntent.OnStreakGoalSelected -> {
                mutableState.update {
                    it.copy(
                        selectedStreakGoal = intent.goal,
                        goalSaveEnabled = intent.goal != it.savedStreakGoal
                    )
                }
            }
            StreakSettingsIntent.OnStreakGoalSaved -> saveStreakGoal()
            StreakSettingsIntent.OnGoBackClicked -> {
                viewModelScope.launch {
                    mutableSideEffects.emit(SideEffect.TriggerBackNavigation)
                }
            }
        }
    }
    
    private fun updateStreakDisplay(isSelected: Boolean) {
        viewModelScope.launch {
            // The toggle event is tracked before the value is persisted. State changes only after
            // setShouldDisplayStreakInDiary returns, so if that call throws, the displayed toggle
            // keeps its old value.
            avoHelper.saveData().trackStreakToggle(
                toggleValue = if (isSelected) ToggleValue.ON else ToggleValue.OFF
            )
            dataStoreManager.setShouldDisplayStreakInDiary(isSelected)
            mutableState.update { it.copy(isStreakDisplayOn = isSelected) }
        }
    }

    private fun saveStreakGoal() {
        viewModelScope.launch {
            // Both goals are read before the suspending set call, so the old/new pair used for
            // storage and analytics comes from one moment.
            val oldGoal = mutableState.value.savedStreakGoal
            val newGoal = mutableState.value.selectedStreakGoal
            val savedGoal = streakGoalStore.set(newGoal)
            // A failed save puts the selection back to the stored goal and disables saving before
            // the error effect is emitted.
            if (!savedGoal) {
                mutableState.update {
                    it.copy(selectedStreakGoal = it.savedStreakGoal, goalSaveEnabled = false)
                }
                mutableSideEffects.emit(SideEffect.ShowSaveError)
                return@launch
            }

            // The change event fires only for a real change. Saving an unchanged goal still
            // updates State and shows confirmation.
            if (newGoal != oldGoal) {
                avoHelper.saveData().saveStreakGoalChange(
                    oldGoalDaysPerWeek = oldGoal.daysPerWeek.toString(),
                    newGoalDaysPerWeek = newGoal.daysPerWeek.toString()
                )
            }

            mutableState.update {
                it.copy(savedStreakGoal = newGoal, goalSaveEnabled = false)
            }
            // Other components are notified only after State holds the new saved goal, just before
            // the confirmation effect.
            BroadcastSupportHolder.broadcastSupport.broadcastFoodLogInStreakUpdated(appCtx, true, false)
            mutableSideEffects.emit(SideEffect.ShowSaveConfirmation)
        }
    }
}
