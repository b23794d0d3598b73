package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import androidx.compose.runtime.h1_2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.usecase.EmailUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.c1_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2
import java.util.ArrayList
import java.util.UUID

class OnboardingViewModel(application: Application) : AbstractViewModel(application) {

    companion object

    private val context: Context
    private val savedStateHandle: SavedStateHandle

    private val emailUseCase: EmailUseCase
    private val dsManager: SuspendDataStore
    private val submitWithRecaptcha: SubmitWithRecaptcha
    private val fetchUseCase: FetchUseCase
    private val saveUserMarketingAttributeTrackingToServerUseCase: SaveUserMarketingAttributeTrackingToServerUseCase
    private val rdiUseCase: RdiUseCase
    private val asyncDataLoader: AsyncDataLoader

    private val stateFlow: MutableStateFlow<OnboardingState>
    private val uiState: c1_2

    private val goalProfileState: h1_2<ChallengesSegmentationState>
    private val goalsState: h1_2<ChallengesSegmentationState>
    private val consentState: h1_2<Boolean>
    private val goalsState2: h1_2<HeightState>
    private val goalState: h1_2<GoalWeightState>
    private val goalState2: h1_2<GoalWeightState>

    private var job: o1_2? = null

    /**
     * Builds the key/value pairs for the onboardRegister request, one two-element array per field,
     * in the order they are added.
     */
    private suspend fun getOnboardData(ctx: Context): ArrayList<Array<String>> {
        val list = arrayListOf<Array<String>>()
        val currentState = stateFlow.value

        list.add(arrayOf("fl", "2"))
        list.add(arrayOf("action", "onboardRegister"))
        list.add(arrayOf("email", currentState.email))
        list.add(arrayOf("memberName", currentState.memberName.trim()))
        // An empty password is replaced by a random UUID, so the password field is never sent
        // empty.
        val password = if (currentState.password.isEmpty()) UUID.randomUUID().toString() else currentState.password
        list.add(arrayOf("password", password))

        val birthDate = currentState.birthDate
        list.add(arrayOf("birthYear", "${birthDate?.year}"))
        list.add(arrayOf("birthMonth", "${birthDate?.month}"))
        list.add(arrayOf("birthDay", "${birthDate?.day}"))

        list.add(arrayOf("weightMeasure", "${currentState.weightMeasure.ordinal}"))
        // A missing weight is sent as 0.0 kg rather than left out.
        list.add(arrayOf("currentWeightKg", "${currentState.currentWeight?.getKgs() ?: 0.0}"))
        list.add(arrayOf("goalWeightKg", "${currentState.goalWeight?.getKgs() ?: 0.0}"))

        list.add(arrayOf("heightMeasure", "${getGoalProfileState2().heightMeasure.ordinal}"))
        list.add(arrayOf("heightCm", "${currentState.height?.getCms()}"))

        list.add(arrayOf("gender", "${currentState.gender}"))

        // Without a birth date the age falls back to 13.
        val age = if (birthDate != null) {
            Utils.instance.getDaysBetween(birthDate.day, birthDate.month, birthDate.year)
        }
        else 13
        list.add(arrayOf("ageInYears", "$age"))
        list.add(arrayOf("goal", "${calculateGoal(currentState).ordinal}"))
        list.add(arrayOf("activityLevel", "${currentState.activityLevel?.ordinal}"))

        list.add(arrayOf("countryCode", dsManager.getCountryCode(ctx)))
        // versionID is sent as an empty string when no onboarding configuration was saved under
        // this key.
        val configuration = savedStateHandle.get<OnboardingConfiguration>("parcelable_onboarding_configuration")
        val versionId = configuration?.versionId ?: ""
        list.add(arrayOf("versionID", versionId))
        val market = MarketCollection.getMarket(ctx)
        if (market.isWebLive) {
            dsManager.loadScopeData(ctx, ScopeType.FEATURED)
        }
        else {
            dsManager.loadScopeData(ctx, ScopeType.EVERYONE)
        }

        return list
    }

    private fun weightMeasureSelected(position: Int) {
        viewModelScope.launch {
            var oldState: OnboardingState
            var newState: OnboardingState
            // Retries until compareAndSet succeeds, so a concurrent state change is never
            // overwritten. setMeasure runs again on each retry, on the same weight objects.
            do {
                oldState = stateFlow.value
                val currentWeightState = oldState.currentWeight
                val goalWeightState = oldState.goalWeight
                val measure = WeightMeasure.fromOrdinal(position)
                currentWeightState?.setMeasure(measure)
                goalWeightState?.setMeasure(measure)
                // Decimal commas become dots so the text is in the same format whatever the
                // locale.
                val currentWeightText = currentWeightState?.getAmountString(context)?.replace(",", ".") ?: ""
                val goalWeightText = goalWeightState?.getAmountString(context)?.replace(",", ".") ?: ""

                val newCurrentWeightText = formatWeightText(currentWeightText, measure)
                val newGoalWeightText = formatWeightText(goalWeightText, measure)

                newState = oldState.copy(currentWeight = currentWeightState, goalWeight = goalWeightState, weightMeasure = measure, hasWeightMeasureChanged = true)
                // The goal profile and plan updates are forwarded only after the new measure is
                // stored, and only once.
                if (stateFlow.compareAndSet(oldState, newState)) {
                    var state = getActivityState()
                    state = state.copy(currentWeightText = newCurrentWeightText, onlyChangedWeightMeasureWithoutInputChange = true)
                    forwardGoalProfileUpdate(state)
                    var state2 = getSummaryState()
                    state2 = state2.copy(goalWeightText = newGoalWeightText, onlyChangedWeightMeasureWithoutInputChange = true)
                    forwardPlanUpdate(state2)
                    return@launch
                }
            } while (true)
        }
    }

    private fun updateGoogleSignUp(isGoogleSignUp: Boolean) {
        var oldState: OnboardingState
        var newState: OnboardingState
        // Retries until compareAndSet succeeds, so a concurrent update to other fields is kept.
        do {
            oldState = stateFlow.value
            newState = oldState.copy(isGoogleSignUp = isGoogleSignUp)
        } while (!stateFlow.compareAndSet(oldState, newState))

        // The click event fires only after isGoogleSignUp has been stored.
        if (isGoogleSignUp) {
            triggerEventGoogleSignUpClick()
        }
     }

    private fun setHeightMeasure(intent: OnboardingEvent.HeightMeasureSelected) {
        // Any position other than the Cm ordinal selects Inch.
        val heightMeasure = if (intent.position == HeightMeasure.Cm.ordinal) HeightMeasure.Cm else HeightMeasure.Inch
        val state = stateFlow.value
        val height = state.height
        // The existing height object is changed in place before the loop below stores it back into
        // the state.
        height?.setMeasure(heightMeasure.ordinal)
        var state1 = getGoalProfileState2()
        state1 = state1.copy(heightMeasure = heightMeasure, hasHeightMeasureBeingChanged = true)
        setHeightState(state1)
        var oldState: OnboardingState
        // Retries until compareAndSet succeeds. Only the height field is replaced, so concurrent
        // changes to other fields are kept.
        do {
            oldState = stateFlow.value
        } while (!stateFlow.compareAndSet(oldState, oldState.copy(height = height)))
        updateValidationState()

        // Save selected height measurement
        viewModelScope.launch {
            dsManager.saveHeightMeasure(context, heightMeasure)
        }
    }

    /**
     * Compares current and goal weights in kg, with a missing weight counting as 0.0. For example,
     * 80 kg to 70 kg with HalfKg gives LoseHalfPoundAWeek, and 70 kg to 80 kg gives
     * GainHalfPoundAWeek. If the current weight is higher but the weekly option is neither HalfKg
     * nor OneKg, the else branch gives Steady. With both weights missing the result is also
     * Steady.
     */
    private fun calculateGoal(state: OnboardingState): RDIGoal {
        val currentWeight = state.currentWeight?.getKgs() ?: 0.0
        val goalWeight = state.goalWeight?.getKgs() ?: 0.0
        val weeklyWeightLoss = state.weeklyWeightLoss

        return when {
            currentWeight > goalWeight && weeklyWeightLoss == WeeklyWeightLossOption.HalfKg -> RDIGoal.LoseHalfPoundAWeek
            currentWeight > goalWeight && weeklyWeightLoss == WeeklyWeightLossOption.OneKg -> RDIGoal.LoseOnePoundAWeek
            currentWeight == goalWeight -> RDIGoal.Steady
            currentWeight < goalWeight -> RDIGoal.GainHalfPoundAWeek
            else -> RDIGoal.Steady
        }
    }

    private fun setGoalWeightState(goalWeightState: GoalWeightState) {
        goalState.value = goalWeightState
    }

    private fun setHeightState(heightState: HeightState) {
        goalsState2.value = heightState
    }

}
