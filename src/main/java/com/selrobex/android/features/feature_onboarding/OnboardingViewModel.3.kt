/*
 * Holds onboarding answers in one shared MutableStateFlow of OnboardingState, plus a separate
 * Compose MutableState for each screen. Handlers read a screen state, copy it with the change and
 * write it back; some then copy the same value into the shared state using compareAndSet retry
 * loops. buildRdiParams reads the shared state and the height and barbell screen states to build
 * RDI parameters. The backend saves run on Dispatchers.IO with empty callbacks. Every lateinit
 * field must be assigned before a method reads it, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.EmailUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.usecase.UserResponsesUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import consent.SaveUserConsent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class OnboardingViewModel : AbstractViewModel() {
    private lateinit var context: Context
    private lateinit var emailFreeUseCase: EmailUseCase
    private lateinit var profileUseCase: ChangeNameUseCase
    private lateinit var goalUseCase: FetchUseCase
    private lateinit var goalUseCase2: SubmitWithRecaptcha
    private lateinit var analytics: SaveUserConsent
    private lateinit var marketingAttributeTrackingUseCase: SaveUserMarketingAttributeTrackingToServerUseCase
    private lateinit var iterableHelper: IterableHelper

    private lateinit var saveOnboardingSegmentationUseCase: UserResponsesUseCase
    private lateinit var attributesUseCase: RdiUseCase
    private lateinit var savedStateHandle: SavedStateHandle
    /**
     * The shared answer store. In this file it changes only through compareAndSet loops, so
     * concurrent updates to different fields are not lost.
     */
    private lateinit var stateFlow: MutableStateFlow<OnboardingState>
    private lateinit var state: StateFlow<OnboardingState>
    private lateinit var eventFlow: SharedFlow<OnboardingEvent>
    private lateinit var effectFlow: MutableSharedFlow<OnboardingEffect>
    /**
     * Per-screen Compose states. Writing to one of these is separate from writing to stateFlow, so
     * both must be updated when a value needs to live in both.
     */
    private lateinit var firstNameState: MutableState<FirstNameState>
    private lateinit var genderState: MutableState<GenderState>
    private lateinit var activityLevelState: MutableState<ActivityLevelState>
    private lateinit var heightState: MutableState<HeightState>
    private lateinit var biggestGoalState: MutableState<BiggestGoalSegmentationState>
    private lateinit var challengesState: MutableState<ChallengesSegmentationState>
    private lateinit var birthDateState: MutableState<BirthDateState>
    private lateinit var otherHealthGoalState: MutableState<OtherHealthGoalSegmentationState>

    private fun buildRdiParams(): RdiUseCase.RdiParams {
        // Takes one snapshot so every field below comes from the same OnboardingState, even if
        // another update lands meanwhile.
        val state = stateFlow.value
        val birthDate = state.birthDate
        // 13 is used as the age when no birth date has been entered
        val age = if (birthDate != null) {
            Utils.getDaysBetween(birthDate.year, birthDate.month, birthDate.day)
        } else {
            13
        }
        // The weight unit comes from the shared state, but the height unit comes from the height
        // screen state.
        val isKgUnit = WeightMeasure.Kg == state.weightMeasure
        val isCmUnit = HeightMeasure.Cm == getHeightState().heightMeasure
        val goal = calculateGoal(state)
        // A missing weight becomes 0.0, while a missing height is passed on as null.
        val weightInKg = state.currentWeight?.kgs ?: 0.0
        val heightInCm = state.height?.getCms()
        val gender = state.gender
        // Only gender 0 maps to Female. Null, 1, 2 or any other value maps to Male.
        val sex = if (gender == null || gender != 0) Sex.Male else Sex.Female
        val activityLevel = state.activityLevel
        val rdiGoal = getBarbellState().currentTargetRdi
        val screenDensity = Utils.getScreenDensity()
        return RdiUseCase.RdiParams(isCmUnit, isKgUnit, goal, age, weightInKg, heightInCm, sex, activityLevel, rdiGoal, screenDensity)
    }

    private suspend fun saveRdiToBackend() {
        try {
            val dispatcher = Dispatchers.IO
            // buildRdiParams is evaluated inside the IO context, so the snapshot is taken on that
            // thread, not on the caller's.
            withContext(dispatcher) {
                val rdiUseCase = attributesUseCase
                // The success and error callbacks are both empty, so the caller learns nothing
                // about the outcome.
                rdiUseCase.execute(buildRdiParams(), { }, { })
            }
        } catch (e: Exception) {
            // failures are ignored
        }
    }

    private fun applySegmentSelection(selectedIndices: List<Int>) {
        // Duplicate indices collapse, and indices that match no item are ignored. For example, [2,
        // 0, 2] against items 0, 1 and 2 checks items 0 and 2 and unchecks item 1.
        val selectedSet = selectedIndices.toSet()
        val currentState = getSegmentationState()
        val updatedChallengeItems = currentState.challengeItems.map { item ->
            item.copy(isChecked = selectedSet.contains(item.itemIndex))
        }
        setSegmentationState(currentState.copy(challengeItems = updatedChallengeItems))
        var oldValue: OnboardingState
        var newValue: OnboardingState
        // The segmentation state is read again after setSegmentationState, so selectedChallenges
        // reflects the new checks. Reversing the two steps would copy the old selection into
        // stateFlow.
        do {
            oldValue = stateFlow.value
            newValue = oldValue.copy(weightLossChallenges = getSegmentationState().selectedChallenges)
        } while (!stateFlow.compareAndSet(oldValue, newValue))
        setFocusState(true)
    }

    private suspend fun saveSegmentationAnswersToBackend() {
        // Unlike saveRdiToBackend, there is no try/catch here, so an exception from
        // buildAnalyticsParams or execute propagates to the calling coroutine.
        withContext(Dispatchers.IO) {
            val segmentationUseCase = saveOnboardingSegmentationUseCase
            segmentationUseCase.execute(buildAnalyticsParams(), { }, { })
        }
    }

    private fun updateInput(input: String) {
        val currentState = getSegmentationState()
        // The free text is kept only in the challenges screen state and is not copied into
        // stateFlow.
        setSegmentationState(currentState.copy(otherChallengeTextValue = input))
    }

    private suspend fun setEmailOptIn(isOptIn: Boolean) {
    }

    private fun clearNameError() {
        val currentState = getInputState()
        // Only the dialog flag changes; copy keeps the email and the other fields as they are.
        setDialogState(currentState.copy(showErrorDialog = false))
    }

    private fun setActivityLevelState(state: ActivityLevelState) {
        activityLevelState.value = state
    }

    private fun updateEmailOptIn(isSelected: Boolean) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. The three
        // steps run in order inside one coroutine.
        viewModelScope.launch {
            setEmailOptIn(isSelected)
            saveEmailOptIn(isSelected)
            val iterable = iterableHelper
            // The first and third arguments follow the selection, while the second is always true.
            iterable.setChannelSubscriptions(isSelected, true, isSelected)
        }
    }

    private fun updateNameFocus(shouldFocus: Boolean) {
        val currentState = getSecondaryGoalState()
        // Only shouldTriggerFocus inside the nested input state changes; the other goal fields are
        // copied unchanged.
        setNameState(currentState.copy(inputState = currentState.inputState.copy(shouldTriggerFocus = shouldFocus)))
    }

    private fun updateEmailInput(emailInput: String) {
        val isInvalid = Utils.isBlankText(emailInput)
        val currentState = getInputState()
        setDialogState(currentState.copy(email = emailInput, isEmailValid = isInvalid))
    }

    private fun setNameState(state: BiggestGoalSegmentationState) {
        biggestGoalState.value = state
    }

    private fun updateFirstName(name: String) {
        // currentUser is read inside the coroutine, so the forbidden-name check uses the user set
        // at that moment.
        viewModelScope.launch {
            val user = ApplicationUtils.getAppSettings().currentUser
            var isForbiddenName = false
            // The check runs only when the current user implements ForbiddenMemberNames; for any
            // other user, every name passes.
            if (user is ForbiddenMemberNames) {
                isForbiddenName = (user as ForbiddenMemberNames).isForbiddenName(context, name)
            }
            // For a forbidden name, the field shows the error and Next is disabled. stateFlow
            // keeps its previous firstName.
            if (isForbiddenName) {
                val currentState = getFirstNameState()
                setFirstNameState(
                    currentState.copy(
                        firstName = name,
                        inputFieldState = InputFieldState(
                            status = InputFieldStatus.ErrorStatus(showErrorIcon = true),
                            supportingText = OnboardingStringRes.forbiddenNameSupportingText,
                            labelTextResource = OnboardingStringRes.firstNameLabel
                        ),
                        isNextEnabled = false
                    )
                )
            } else {
                setFirstNameState(
                    getFirstNameState().copy(
                        firstName = name,
                        inputFieldState = InputFieldState(
                            status = InputFieldStatus.DefaultStatus(),
                            supportingText = OnboardingStringRes.firstNameSupportingText,
                            labelTextResource = OnboardingStringRes.firstNameLabel
                        ),
                        isNextEnabled = !name.isBlank()
                    )
                )
                var oldValue: OnboardingState
                var newValue: OnboardingState
                do {
                    oldValue = stateFlow.value
                    newValue = oldValue.copy(firstName = name)
                } while (!stateFlow.compareAndSet(oldValue, newValue))
            }
        }
    }

    private fun setSegmentationState(state: ChallengesSegmentationState) {
        challengesState.value = state
    }

    /**
     * Writes the gender into both the shared state and the goal profile state. buildRdiParams
     * reads the shared copy, so skipping the first write would change the computed sex.
     */
    private fun selectOption(selection: Int) {
        var oldValue: OnboardingState
        var newValue: OnboardingState
        do {
            oldValue = stateFlow.value
            newValue = oldValue.copy(gender = selection)
        } while (!stateFlow.compareAndSet(oldValue, newValue))
        setWeightState(getGoalProfileState().copy(gender = selection))
    }

    /**
     * memberName is a separate field from firstName, which updateFirstName writes.
     */
    private fun setNameText(name: String) {
        var oldValue: OnboardingState
        var newValue: OnboardingState
        do {
            oldValue = stateFlow.value
            newValue = oldValue.copy(memberName = name)
        } while (!stateFlow.compareAndSet(oldValue, newValue))
    }

    private fun setFocusState(shouldFocus: Boolean) {
        val currentState = getSegmentationState()
        setSegmentationState(currentState.copy(inputState = currentState.inputState.copy(shouldTriggerFocus = shouldFocus)))
    }

    private fun updateValidationState() {
        // The Next flag is recomputed from isHeightValid on each call rather than toggled, so
        // calling it twice gives the same result.
        val currentState = getHeightState()
        val isValid = isHeightValid()
        setHeightState(currentState.copy(nextEnabled = isValid))
    }

    private fun setGoalState(state: BirthDateState) {
        birthDateState.value = state
    }

    private fun updateGoalEmail(input: String) {
        val currentState = getGoalState()
        // The input is stored as otherGoalOtherTextValue with no check or trimming, and is not
        // mirrored into stateFlow.
        setGoalProfileDetailState(currentState.copy(otherGoalOtherTextValue = input))
    }

    companion object
}
