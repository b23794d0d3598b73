package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.usecase.UserResponsesUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Onboarding flow: screen state lives in stateFlow and one-off navigation and dialog results go
 * through eventFlow. Every lateinit field must be set before any method runs, or access throws
 * UninitializedPropertyAccessException.
 */
class OnboardingViewModel : AbstractViewModel() {

    private lateinit var savedStateHandle: SavedStateHandle

    /** Use cases for different operations */
    private lateinit var consentUseCase: ConsentUseCase
    private lateinit var saveOnboardingSegmentationUseCase: UserResponsesUseCase
    private lateinit var goalUseCase: com.selrobex.android.usecase.FetchUseCase
    private lateinit var goalUseCase2: com.selrobex.android.usecase.SubmitWithRecaptcha

    /** Screen state and one-off events */
    private lateinit var stateFlow: MutableStateFlow<WelcomeState>
    private lateinit var eventFlow: MutableSharedFlow<OnboardingEvent2>

    // ==========================================
    // INTERNAL EVENT TRIGGERS
    // ==========================================

    private fun triggerNavigationToSignInPage() {
        viewModelScope.launch {
            eventFlow.emit(
                OnboardingEvent2.NavigateToSignInPage(
                    email = getSelectionOptionsState().email
                )
            )
        }
        // Runs without waiting for the launched emission above.
        clearNameError()
    }

    private fun triggerNavigateToEmailPage() {
        viewModelScope.launch {
            eventFlow.emit(OnboardingEvent2.NavigateToEmailPage)
        }
    }

    private suspend fun emitPermissionGranted(isGranted: Boolean) {
        eventFlow.emit(OnboardingEvent2.OnNotificationDialogResponded(isGranted))
    }

    // ==========================================
    // CONSENT MANAGEMENT
    // ==========================================

    private suspend fun considerEmailsConsent(isChecked: Boolean): Unit =
        withContext(Dispatchers.IO) { considerEmailsConsentBlock(isChecked) }

    /** Handles user input changes for both current and goal weight */
    private fun onInputChanged(
        value: String,
        isForValidation: Boolean,
        inputType: OnboardingTarget
    ) {
        // The validation path only updates Next, the out-of-range flag and the BMI warning; the
        // other path stores the typed text and the parsed weight.
        if (isForValidation) {
            val inputValue = parseLocalizedDouble(value = value)
            val state = stateFlow.value
            val weightMeasure = state.weightMeasure
            // The BMI check reads the goal weight and height already held in state, not the value
            // being validated here, and runs for both steps.
            val weightKgs = state.goalWeight?.kgs
            val heightCms = state.height?.cms
            // A lone "." or "," counts as empty, so a half-typed decimal is neither parsed as a
            // weight nor flagged out of range, though Next stays disabled.
            val isEmptyInput = value.isEmpty() || value == "." || value == ","
            val isOutOfRange = !isEmptyInput &&
                (inputValue < weightMeasure.minValue || inputValue > weightMeasure.maxValue)
            when (inputType) {
                OnboardingTarget.CurrentStep -> {
                    setGoalProfileState(
                        state = getActivityState().copy(
                            nextEnabled = !isOutOfRange && !isEmptyInput,
                            isWeightOutOfRange = isOutOfRange
                        )
                    )
                }

                OnboardingTarget.GoalStep -> {
                    setGoalWeightState(
                        state = getSummaryState().copy(
                            nextEnabled = !isOutOfRange && !isEmptyInput,
                            isWeightOutOfRange = isOutOfRange
                        )
                    )
                }
            }
            // Warn when the weight and height give a BMI under the healthy minimum
            if (!getSummaryState().showLowBmiWarning && weightKgs != null && heightCms != null) {
                val bmi = Weight.calculateBmi(weightKgs, heightCms)
                setGoalWeightState(
                    state = getSummaryState().copy(
                        showLowBmiWarning = bmi < Weight.minHealthyBmi()
                    )
                )
                // Returning here keeps the warning just computed from being reset to false below.
                return
            }
            setGoalWeightState(
                state = getSummaryState().copy(showLowBmiWarning = false)
            )
        } else {
            val editTextValueIfThereIsNotChange = when (inputType) {
                OnboardingTarget.CurrentStep -> {
                    getActivityState().onlyChangedWeightMeasureWithoutInputChange
                }

                OnboardingTarget.GoalStep -> {
                    getSummaryState().onlyChangedWeightMeasureWithoutInputChange
                }
            }

            // A text change caused only by a unit switch is swallowed once: the flag is cleared
            // and neither the stored text nor the weight is touched, so the shown text is not read
            // again in the new unit.
            if (editTextValueIfThereIsNotChange) {
                when (inputType) {
                    OnboardingTarget.CurrentStep -> {
                        setGoalProfileState(
                            state = getActivityState().copy(
                                onlyChangedWeightMeasureWithoutInputChange = false
                            )
                        )
                    }

                    OnboardingTarget.GoalStep -> {
                        setGoalWeightState(
                            state = getSummaryState().copy(
                                onlyChangedWeightMeasureWithoutInputChange = false
                            )
                        )
                    }
                }
            } else {
                // Normal text input that doesn't involve weight measure changes
                when (inputType) {
                    OnboardingTarget.CurrentStep -> {
                        setGoalProfileState(
                            state = getActivityState().copy(
                                currentWeightText = value
                            )
                        )
                    }

                    OnboardingTarget.GoalStep -> {
                        setGoalWeightState(
                            state = getSummaryState().copy(
                                goalWeightText = value
                            )
                        )
                    }
                }
                // Uses the same emptiness rule as the validation path, so a lone separator clears
                // the weight instead of being parsed.
                if (value.isNotEmpty() && value != "." && value != ",") {
                    val inputValue = parseLocalizedDouble(value = value)
                    // The number is read in the unit currently selected, so "70" becomes 70 kg
                    // under Kg and Weight.fromLbs(70) otherwise.
                    stateFlow.update { state ->
                        when (inputType) {
                            OnboardingTarget.CurrentStep -> state.copy(
                                currentWeight = if (state.weightMeasure == WeightMeasure.Kg) {
                                    Weight.fromKgs(inputValue)
                                } else {
                                    Weight.fromLbs(inputValue)
                                }
                            )

                            OnboardingTarget.GoalStep -> state.copy(
                                goalWeight = if (state.weightMeasure == WeightMeasure.Kg) {
                                    Weight.fromKgs(inputValue)
                                } else {
                                    Weight.fromLbs(inputValue)
                                }
                            )
                        }
                    }
                } else {
                    // Handle empty input
                    stateFlow.update { state ->
                        when (inputType) {
                            // A null weight also makes the BMI check skip itself until a number is
                            // entered again.
                            OnboardingTarget.CurrentStep -> state.copy(currentWeight = null)
                            OnboardingTarget.GoalStep -> state.copy(goalWeight = null)
                        }
                    }
                    when (inputType) {
                        OnboardingTarget.CurrentStep -> {
                            setGoalProfileState(
                                state = getActivityState().copy(nextEnabled = false)
                            )
                        }

                        OnboardingTarget.GoalStep -> {
                            setGoalWeightState(
                                state = getSummaryState().copy(nextEnabled = false)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object
}
