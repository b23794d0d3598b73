/*
 * Holds onboarding screen state: Compose MutableState holders read through plain getters, plus an
 * injected MutableStateFlow of OnboardingState that is exposed read-only. Each setter copies a
 * current state value with one field changed and passes the copy to a setter method, so callers
 * never change a state object in place. initHeightMeasure and initWeightMeasure pick imperial
 * units when the stored data equals "US" and metric units otherwise, but leave any unit the user
 * has already changed. The class also reports whether notifications can be shown and marks
 * onboarding complete in the data store.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.ProfileUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val context: Context,
    private val dataStore: SuspendDataStore,
    private val fetchUseCase: FetchUseCase,
    private val changeNameUseCase: ChangeNameUseCase,
    private val profileUseCase: ProfileUseCase,
    private val iterableHelper: IterableHelper,
    private val stateFlow: MutableStateFlow<OnboardingState>,
) : AbstractViewModel() {
    /**
     * Same object as stateFlow, typed as StateFlow so that outside code can read and collect it
     * but not assign it.
     */
    val progressBarState: StateFlow<OnboardingState> = stateFlow

    /**
     * Starts as true, so the keyboard counts as closed until setKeyboardClosed reports otherwise.
     */
    private val keyboardClosedState: MutableState<Boolean> = mutableStateOf(true)
    private val regionState: MutableState<RegionState> = mutableStateOf(RegionState())
    private val pageState: MutableState<RdiLoadingState> = mutableStateOf(RdiLoadingState())
    private val otherHealthGoalSegmentationState: MutableState<OtherHealthGoalSegmentationState> =
            mutableStateOf(OtherHealthGoalSegmentationState())
    private val heightState: MutableState<HeightState> = mutableStateOf(HeightState())
    private val passwordState: MutableState<PasswordState> = mutableStateOf(PasswordState())
    private val rdiDisplayState: MutableState<RdiDisplayState> = mutableStateOf(RdiDisplayState())
    private val memberNameState: MutableState<MemberNameState> = mutableStateOf(MemberNameState())

    fun getHeightState(): HeightState = heightState.value

    /**
     * Copies the input state with only inputFieldState.shouldTriggerFocus changed and passes the
     * copy to setSuggestionState.
     */
    fun updateHeightFocus(shouldFocused: Boolean) {
        setSuggestionState(getInputState().let {
            it.copy(
                    inputFieldState = it.inputFieldState.copy(shouldTriggerFocus = shouldFocused)
            )
        })
    }

    fun setCurrentPage(pageIndex: Int) {
        setConsentState(getPageState().copy(currentIndex = pageIndex))
    }

    fun getMemberNameState(): MemberNameState = memberNameState.value

    fun getGoalState(): OtherHealthGoalSegmentationState = otherHealthGoalSegmentationState.value

    fun getPasswordState(): PasswordState = passwordState.value

    suspend fun markOnboardingComplete() {
        dataStore.markComplete(true)
    }

    fun getRdiDisplayState(): RdiDisplayState = rdiDisplayState.value

    fun getPageState(): RdiLoadingState = pageState.value

    fun getRegionState(): RegionState = regionState.value

    fun setKeyboardClosed(isClosed: Boolean) {
        keyboardClosedState.value = isClosed
    }

    /**
     * Returns true when no notification permission is required; otherwise returns whether
     * notifications are enabled for the app.
     */
    fun canShowNotifications(): Boolean = !GeneralUtilsHolder.getGeneralUtils().isNotificationPermissionRequired() ||
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun updateKeyboardClosed(isKeyboardClosed: Boolean) {
        setKeyboardClosed(isKeyboardClosed)
    }

    fun setActionTrigger(isShowMyPlanButtonClicked: Boolean) {
        setConsentState(getPageState().copy(isShowMyPlanButtonClicked = isShowMyPlanButtonClicked))
    }

    override suspend fun prepareData(context: Context) {
        super.prepareData(context)
    }

    /**
     * Skips the stored-data load entirely if the user already changed the height unit.
     */
    suspend fun initHeightMeasure() {
        if (!getHeightState().hasHeightMeasureBeingChanged) {
            // The state is captured after the market lookup suspends
            val locale = dataStore.loadStoredData(context)
            val currentHeightState = getHeightState()
            val heightMeasure = if (locale == "US") HeightMeasure.Inch else HeightMeasure.Cm
            // The flag is checked again because the user may have changed the unit while the load
            // was suspended; without this check, a "US" result would overwrite their choice with
            // Inch.
            if (!currentHeightState.hasHeightMeasureBeingChanged) setHeightState(currentHeightState.copy(
                    heightMeasure = heightMeasure
            ))
        }
    }

    fun setLoading(isShowing: Boolean) {
        setConsentState(getPageState().copy(
                isScreenShowing = isShowing
        ))
    }

    suspend fun initWeightMeasure() {
        // Returns at once if the user already changed the weight unit, so no stored-data load
        // happens.
        if (stateFlow.value.hasWeightMeasureChanged) return
        // update retries its block whenever another writer changes the flow first, so the load can
        // run more than once, and each run uses the newest state as it.
        stateFlow.update {
            val weightMeasure = if (dataStore.loadStoredData(context) == "US")
                WeightMeasure.Lb else
                WeightMeasure.Kg
            // A concurrent user change wins: for example, if hasWeightMeasureChanged became true
            // during the load, the state is returned unchanged instead of being set to Lb or Kg.
            if (it.hasWeightMeasureChanged) it else it.copy(weightMeasure = weightMeasure)
        }
    }

    fun isKeyboardClosed(): Boolean = keyboardClosedState.value

    fun isIterableTrackingEnabled() = iterableHelper.isTrackingEnabled()

    /**
     * Sends the same DietGoal to two places: the activity state, through
     * getMeasureState().selectGoal, and the dietGoal field of stateFlow.
     */
    fun selectDietGoal(selectedIndex: Int) {
        val dietGoal = DietGoal.fromIndex(selectedIndex)
        setActivityState(getMeasureState().selectGoal(dietGoal))
        stateFlow.update {
            it.copy(dietGoal = dietGoal)
        }
    }

    companion object
}
