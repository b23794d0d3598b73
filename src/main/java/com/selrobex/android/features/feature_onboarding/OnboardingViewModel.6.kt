/*
 * Keeps the answers gathered during onboarding in one state flow and keeps each screen section in
 * its own Compose mutable state. Small setters replace a section's state as a whole. Input
 * handlers write the change to both the section state and the flow, then re-run validation. Later,
 * the collected answers become locally saved user attributes, a terms consent record and analytics
 * answers keyed by question. Network and storage calls run as coroutines in the view model's
 * scope.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.t0_2
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.DateHelper
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.selrobex.android.cores.core_goal_profile.state.DietOtherHealthGoalsSectionState
import com.selrobex.android.cores.core_network.dto.UserResponse
import com.selrobex.android.usecase.EmailUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.usecase.UserResponsesUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import consent.SaveUserConsentUseCase
import goals.OnboardingGoal.OtherGoal
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.r0_2
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingViewModel : AbstractViewModel() {
    private var job: Job? = null
    private val context: Context
    private val socialLoginUseCase: SocialLoginUseCase
    private val emailUseCase: EmailUseCase
    private val dsManager: SuspendDataStore
    private val rdiUseCase: RdiUseCase
    private val fetchUseCase: FetchUseCase
    private val submitWithRecaptcha: SubmitWithRecaptcha
    private val savedStateHandle: t0_2
    private val asyncDataLoader: AsyncDataLoader
    /**
     * Holds the combined onboarding answers. Readers take `stateFlow.value` as a snapshot, and
     * writers change it through `update { it.copy(...) }`, so each write swaps in a whole new
     * state object.
     */
    private val stateFlow: MutableStateFlow<OnboardingState>
    private val eventFlow: r0_2<OnboardingEvent>
    private val ageState2: MutableState<AgeState>
    private val marketState: MutableState<MemberNameState>
    private val dietState2: MutableState<DietFoodSectionState>
    private val dietState: MutableState<DietFoodSectionState>
    private val goalProfileState3: MutableState<DietOtherHealthGoalsSectionState>
    private val goalProfileState2: MutableState<DietOtherHealthGoalsSectionState>
    private val goalState: MutableState<RegionState>
    private val birthDateState: MutableState<PasswordState>
    private val activityState2: MutableState<PhysicalActivityState>
    private val composeState: MutableState<OtherHealthGoalSegmentationState>
    private val activityState: MutableState<RdiLoadingState>
    private val accountState: MutableState<RecommendationState>
    private val bannerState: MutableState<RdiDisplayState>
    private val dialogState: MutableState<DialogState>

    companion object

    private fun setSuggestionState(state: MemberNameState) {
        marketState.value = state
    }

    private fun setGoalProfileState(state: RecommendationState) {
        accountState.value = state
    }

    private fun setDialogState(state: DialogState) {
        dialogState.value = state
    }

    private fun setOtherGoalsState(state: DietOtherHealthGoalsSectionState) {
        goalProfileState2.value = state
    }

    private fun setBannerState(state: RdiDisplayState) {
        bannerState.value = state
    }

    private fun setComposeState(state: AgeState) {
        ageState2.value = state
    }

    /**
     * Copies both the section state and its nested `inputState`, so only `shouldTriggerFocused`
     * changes and the other input and section fields keep their values.
     */
    private fun setOtherGoalsFocusState(shouldFocused: Boolean) {
        setOtherGoalsState(
            getOtherGoalsState().copy(
                inputState = getOtherGoalsState().inputState.copy(shouldTriggerFocused = shouldFocused)
            )
        )
    }

    private fun handleHeightChanged(intent: OnboardingIntent.HeightSelected) {
        // Look up the height option whose text matches the selected one
        val height = Height.allHeights().firstOrNull { it.toString(context) == intent.heightText }
        // Applies the height section's current unit to the matched option by its enum ordinal. If
        // no option's text matches the selection, `height` is null, and the flow's height is
        // cleared below, which makes `isHeightValid` return false.
        height?.setMeasure(getHeightState().measure.ordinal)
        // The section keeps the raw selected text even when no `Height` matched, so the picker
        // still shows the user's choice.
        setHeightState(getHeightState().copy(selectedHeight = intent.heightText))
        stateFlow.update { it.copy(height = height) }
        // Runs after both the section state and the flow hold the new height, so validation sees
        // the current value.
        updateValidationState()
    }

    /**
     * Builds `UserAttributes` from one snapshot of the flow plus the given `rdi`, then saves them
     * and records the save date. Missing answers fall back to zero values, gender index 0 and
     * `RDIActivityLevel.Low`.
     */
    private suspend fun initLocalUserAttributes(rdi: Int) {
        val value = stateFlow.value
        // When no birth date is set, all three parts default to 0 and are passed to `toDateInt`
        // unchanged.
        val dateOfBirth = DateHelper.getInstance().toDateInt(
            value.birthDate?.year ?: 0,
            value.birthDate?.month ?: 0,
            value.birthDate?.day ?: 0
        )
        val gender = SocialLogInAccount.Gender.fromIndex(value.gender ?: 0)
        val firstName = value.memberName.trim()
        val currentWeightKg = value.currentWeight?.kgs ?: 0.0
        val goalWeightKg = value.goalWeight?.kgs ?: 0.0
        val activityLevel = value.activityLevel ?: RecommendedDailyIntake.RDIActivityLevel.Low
        val heightCm = value.height?.cms ?: 0.0
        // The goal is computed from a fresh read of `stateFlow.value`, not from the `value`
        // snapshot taken above.
        val goal = calculateRdiGoal(stateFlow.value)
        // Today's date is built from three separate `currentCalendar()` reads of year, month and
        // day of month.
        val todayDate = DateHelper.getInstance().toDateInt(
            DateHelper.getInstance().currentCalendar().get(Calendar.YEAR),
            DateHelper.getInstance().currentCalendar().get(Calendar.MONTH),
            DateHelper.getInstance().currentCalendar().get(Calendar.DAY_OF_MONTH)
        )
        dsManager.saveLocalUserAttributes(
            context,
            UserAttributes(
                dateOfBirth,
                gender,
                firstName,
                value.email,
                currentWeightKg,
                goalWeightKg,
                value.weightMeasure,
                getHeightState().measure,
                activityLevel,
                heightCm,
                rdi,
                goal,
                todayDate,
                value.emailOptIn
            )
        )

        // Runs only after the attributes have been saved, so the stored date follows the stored
        // attributes.
        dsManager.setLocalUserAttributesDate(context, DateHelper.getInstance().currentDateInt())
    }

    /**
     * Runs on the IO dispatcher. It returns without work when the data store reports that the
     * terms consent needs no saving. Otherwise it sends the stored consent value as a
     * `TermsAndConditions` consent. Success does nothing, and failure calls
     * `onSaveUserConsentFailed`.
     */
    private suspend fun globalSaveUserConsent() {
        withContext(Dispatchers.IO) {
            if (!dsManager.shouldSaveTermsConsent(context)) {
                return@withContext
            }
            saveUserConsentUseCase.execute(
                SaveUserConsentUseCase.Params(
                    true,
                    ConsentType.TermsAndConditions,
                    dsManager.getTermsConsentValue(context)
                ),
                { },
                { onSaveUserConsentFailed(context) }
            )
        }
    }

    /**
     * Compares current and goal weight in kilograms, treating a missing weight as 0.0. For
     * example, current 80 and goal 70 gives `LoseOnePoundAWeek`. Current 80 with no goal also
     * gives `LoseOnePoundAWeek`, since 80 > 0. The `else` branch is taken when the comparisons are
     * all false, as with a NaN weight, and gives `Steady`.
     */
    private fun calculateGoal(state: OnboardingState): RecommendedDailyIntake.RDIGoal {
        return when {
            (state.currentWeight?.kgs
                ?: 0.0) > (state.goalWeight?.kgs ?: 0.0) -> RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek

            (state.currentWeight?.kgs ?: 0.0) == (state.goalWeight?.kgs ?: 0.0) -> RecommendedDailyIntake.RDIGoal.Steady

            (state.currentWeight?.kgs ?: 0.0) < (state.goalWeight?.kgs ?: 0.0) -> RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek

            else -> RecommendedDailyIntake.RDIGoal.Steady
        }
    }

    /**
     * Returns 0.0 unless both weights are present. Only then is `IterableHelper.difference`
     * called, with the current weight first.
     */
    private fun getWeightDifference(): Double {
        val goalWeightKg = stateFlow.value.goalWeight?.kgs
        val currentWeightKg = stateFlow.value.currentWeight?.kgs
        if (goalWeightKg != null && currentWeightKg != null) {
            return IterableHelper.difference(currentWeightKg, goalWeightKg)
        }
        return 0.0
    }

    private fun updateSignUpFlag(isFromSignUp: Boolean) {
        setBannerState(getBannerState().copy(isFromSignUpDialog = isFromSignUp))
    }

    /**
     * Builds analytics answers keyed by question id. The `onboarding_v1_11` and `onboarding_v1_20`
     * entries are always written, even with empty answer lists. `onboarding_v1_18` is written only
     * when other goals remain after the filter below.
     */
    private fun buildAnalyticsParams(): UserResponsesUseCase.ResponsesParams {
        // ON_11
        val responseMap = mutableMapOf<String, UserResponse>()
        val responsesOnboarding11 = mutableListOf<String>()

        stateFlow.value.biggestGoal?.let { biggestGoal ->
            responsesOnboarding11.add(biggestGoal.label)
        }

        val biggestGoalOtherText = getBiggestGoalState().otherText
        // Free text is attached only when the biggest goal is an `OtherGoal`; otherwise
        // `answerFreeText` is null.
        val otherReasonOn11 = if (stateFlow.value.biggestGoal is OtherGoal) {
            biggestGoalOtherText
        } else {
            null
        }

        responseMap["onboarding_v1_11"] =
            UserResponse(
                answers = responsesOnboarding11.toList(),
                answerFreeText = otherReasonOn11
            )

        // ON_18
        val otherGoals = stateFlow.value.otherGoals.filter {
            // Drops the biggest goal unless it is an `OtherGoal`. For example, with biggest goal X
            // and other goals [X], the list is empty and no `onboarding_v1_18` entry is added.
            !(it == stateFlow.value.biggestGoal && it !is OtherGoal)
        }
        if (otherGoals.isNotEmpty()) {
            val responseOnboarding18Answers = mutableListOf<String>()

            // The filter above only decides whether the entry is written; the answers come from
            // this separate list. If the biggest goal equals a new `OtherGoal()`, every other goal
            // is kept. Otherwise any goal equal to the biggest goal is removed.
            val goalsToAddOn18 =
                if (stateFlow.value.biggestGoal == OtherGoal()) {
                    stateFlow.value.otherGoals
                } else {
                    stateFlow.value.otherGoals.filter {
                        stateFlow.value.biggestGoal != it
                    }
                }

            goalsToAddOn18.forEach {
                responseOnboarding18Answers.add(element = it.label)
            }

            val otherGoalsText = getOtherGoalsState().otherText
            // Free text is attached when any other goal is an `OtherGoal`, whatever the biggest
            // goal is.
            val otherReason = if (stateFlow.value.otherGoals.any { it is OtherGoal }) {
                otherGoalsText
            } else {
                null
            }

            responseMap["onboarding_v1_18"] =
                UserResponse(
                    answers = responseOnboarding18Answers.toList(),
                    answerFreeText = otherReason
                )
        }

        // ON_20
        val responsesOnboarding20 = mutableListOf<String>()

        stateFlow.value.selectedGoals.forEach {
            responsesOnboarding20.add(it.label)
        }

        val selectedGoalsText = getSelectedGoalsState().otherText
        // Same rule for the selected goals: their section's free text is sent only when an
        // `OtherGoal` is among them.
        val otherReason = if (stateFlow.value.selectedGoals.any { it is OtherGoal }) {
            selectedGoalsText
        } else {
            null
        }

        responseMap["onboarding_v1_20"] =
            UserResponse(
                answers = responsesOnboarding20.toList(),
                answerFreeText = otherReason
            )

        // Returns a read-only copy of the map, so later changes to `responseMap` do not reach the
        // caller.
        return UserResponsesUseCase.ResponsesParams(responsesParam = responseMap.toMap())
    }

    /**
     * Starts `suggestedMemberNameJob(name)` in `viewModelScope` and returns its `Job`, which can
     * be cancelled while the suggestion is still running.
     */
    private fun getSuggestedMemberNameJob(name: String, isMemberNameExtractedFromEmail: Boolean): Job =
        viewModelScope.launch { suggestedMemberNameJob(name) }

    private fun handleAccountNotFoundRegistration(intent: OnboardingIntent.AccountNotFoundRegistration) {
        viewModelScope.launch { registerNotFoundAccount(intent) }
    }

    private fun handleSocialEmailAddressError(intent: OnboardingIntent.SocialEmailAddressError) {
        // Checks the social-login email through `EmailUseCase`. Failure passes the original intent
        // on to `onSocialEmailAddressCheckFailed`, and success calls `onSocialEmailAddressChecked`
        // with no arguments.
        viewModelScope.launch {
            emailUseCase.execute(
                EmailUseCase.Params(intent.email),
                { onSocialEmailAddressChecked() },
                { onSocialEmailAddressCheckFailed(intent) }
            )
        }
    }

    private fun isHeightValid(): Boolean {
        return stateFlow.value.height?.let {
            // Both bounds are inclusive. For example, 50.0 or 175 cm is valid and 49.9 cm is not.
            // A null height gives false.
            50.0 <= it.cms && 300.0 >= it.cms
        } ?: false
    }

}
