package com.selrobex.android.features.feature_onboarding

import app.analytics.AvoEventTracker
import androidx.compose.runtime.MutableState
import androidx.lifecycle.t0_2
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_goal_profile.state.ActivityState
import com.selrobex.android.cores.core_goal_profile.state.GoalProfileState
import com.selrobex.android.cores.core_goal_profile.state.PrimaryGoalState
import com.selrobex.android.cores.core_goal_profile.state.SecondaryGoalState
import com.selrobex.android.cores.core_goal_profile.state.SummaryState
import com.selrobex.android.cores.core_goal_profile.state.TargetState
import com.selrobex.android.cores.core_goal_profile.state.WeightState
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.viewmodel.AbstractViewModel
import consent.SaveUserConsent
import kotlinx.coroutines.flow.w0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2

class OnboardingViewModel : AbstractViewModel() {

    /**
     * Must be assigned before sharedFlow or any emission is used, because reading a lateinit
     * property first throws UninitializedPropertyAccessException.
     */
    private lateinit var effectFlow: w0_2<OnboardingEvent2>

    private lateinit var profileUseCase: ChangeNameUseCase
    private lateinit var attributesUseCase: RdiUseCase
    private lateinit var goalUseCase: FetchUseCase
    private lateinit var goalUseCase2: SubmitWithRecaptcha
    private lateinit var consentUseCase: ConsentUseCase
    private lateinit var analytics: SaveUserConsent
    private lateinit var avoEventProvider: AsyncDataLoader

    private var job: o1_2? = null

    private lateinit var savedStateHandle: t0_2

    /**
     * Each of these holders must be set before its getter below is read. Compose readers of a
     * MutableState recompose when its value is replaced.
     */
    private lateinit var genderState: MutableState<OnboardingState>
    private lateinit var goalProfileState: MutableState<GoalProfileState>
    private lateinit var goalsState: MutableState<PrimaryGoalState>
    private lateinit var goalProfileState2: MutableState<InputState>
    private lateinit var activityState: MutableState<MeasureState>
    private lateinit var ageState2: MutableState<SecondaryGoalState>
    private lateinit var accountState: MutableState<WeightState>
    private lateinit var activityState2: MutableState<*>
    private lateinit var goalProfileState3: MutableState<ActivityState>
    private lateinit var dietState: MutableState<SummaryState>
    private lateinit var dietState2: MutableState<TargetState>
    private lateinit var dialogState: MutableState<SelectionOptionsState>
    private lateinit var bannerState: MutableState<*>

    // Accepts a comma as decimal separator; text that is not a number gives 0.0
    private fun parseDouble(value: String): Double {
        return try {
            // A comma becomes a dot, so "72,5" parses as 72.5. "1.234,5" becomes "1.234.5", which
            // does not parse and yields 0.0.
            value.replace(",", ".").toDouble()
        } catch (ex: NumberFormatException) {
            // Empty or blank input also throws NumberFormatException and lands here as 0.0.
            0.0
        }
    }

    private fun triggerPageViewSignUpSheet() {
        // The result of saveData() must be an AvoEventTracker. Any other type makes the cast throw
        // inside this coroutine, and the generic event below is then not sent.
        viewModelScope.launch {
            (avoEventProvider.saveData() as AvoEventTracker).trackPageViewCreateAccount()
            // Sent in addition to the tracker call above, with the default parameters built from
            // the current context.
            IAnalyticsUtils.trackEvent(
                getContext(),
                "page_view_create_account",
                IAnalyticsUtils.buildDefaultEventParams(getContext()),
            )
        }
    }

    private fun triggerRDIScreen() {
        // Emitting can suspend, so it runs in viewModelScope. The emission is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            getEventFlow().emit(
                OnboardingEvent2.NavigateToRdiScreen
            )
        }
    }

    /**
     * Single entry point for UI events. Each branch only forwards to a handler. Branches that call
     * suspending code launch in viewModelScope so this method never blocks the caller.
     */
    fun processIntent(intent: OnboardingEvent) {
        when (intent) {
            is OnboardingEvent.AccessTokenResult -> {
                accessTokenResult(intent.socialLoginData)
            }

            is OnboardingEvent.UpdateRegionSelection -> {
                // The copy arguments are positional, so they must follow the parameter order of
                // the state's copy. The second argument is always true on this path.
                setSubscriptionState(regionSelectionState.copy(
                    intent.isSelected,
                    true,
                    intent.market,
                ))
            }

            is OnboardingEvent.OpenRegionSelector -> {
                viewModelScope.launch {
                    getEventFlow().emit(
                        OnboardingEvent2.NavigateToRegionSelectorPage(intent.currentMarket)
                    )
                }
            }

            is OnboardingEvent.FireRudderStackIdentity -> {
                viewModelScope.launch {
                    fireRudderStackIdentity()
                }
            }

            is OnboardingEvent.UpdateFirstNameState -> {
                updateFirstName(intent.name)
            }

            OnboardingEvent.FirstNameSkipped -> {
                // The input state is cleared before the stored name. Skipping then leaves no
                // previously typed name in either place.
                setSuggestionState(inputState.copy(""))
                updateFirstName("")
            }

            is OnboardingEvent.HeightMeasureSelected -> {
                setHeightMeasure(intent)
            }

            is OnboardingEvent.CmInputChanged -> {
                onMeasurementInput(intent)
            }

            is OnboardingEvent.InchInputChanged -> {
                applyHeightIntent(intent)
            }

            is OnboardingEvent.UpdateBiggestGoalOthersInputFocus -> {
                updateNameFocus(intent.shouldFocus)
            }

            is OnboardingEvent.UpdateBiggestChosenGoal -> {
                onStepSelected(intent.index)
            }

            is OnboardingEvent.UpdateBiggestOtherGoalInput -> {
                setName(intent.inputText)
            }

            is OnboardingEvent.UpdateOtherChosenGoals -> {
                applySelectionUpdate(intent.indices)
            }

            is OnboardingEvent.UpdateOthersGoalOtherInput -> {
                updateGoalEmail(intent.inputText)
            }

            is OnboardingEvent.UpdateOtherGoalOthersInputFocus -> {
                setFocusState2(intent.shouldFocus)
            }

            is OnboardingEvent.OtherGoalsSkipped -> {
                // Skipping is the same as choosing no goals, with the flag set to true.
                onOptionsSelected(emptyList(), true)
            }

            is OnboardingEvent.UpdateChallenges -> {
                applySegmentSelection(intent.indices)
            }

            is OnboardingEvent.UpdateChallengesOtherInput -> {
                updateInput(intent.input)
            }

            is OnboardingEvent.UpdateChallengeOtherInputFocus -> {
                setFocusState(intent.shouldFocus)
            }

            is OnboardingEvent.UpdateBirthDate -> {
                setBirthDate(intent.value)
            }

            is OnboardingEvent.UpdateGender -> {
                selectOption(intent.selection)
            }

            is OnboardingEvent.CurrentWeightInputChanged -> {
                // Current and goal weight share one handler. The target decides which value is
                // updated, and isForValidation is passed through unchanged.
                onInputChanged(intent.value, intent.isForValidation, OnboardingTarget.CurrentStep)
            }

            is OnboardingEvent.GoalWeightInputChanged -> {
                onInputChanged(intent.value, intent.isForValidation, OnboardingTarget.GoalStep)
            }

            is OnboardingEvent.WeightMeasureSelected -> {
                selectWeightMeasure(intent.position)
            }

            is OnboardingEvent.UpdateActivityLevel -> {
                setActivityLevel(intent.selection)
            }

            is OnboardingEvent.UpdateWeeklyWeightLossOption -> {
                onWeeklyLossOptionChanged(intent.index)
            }

            is OnboardingEvent.RdiScreenShown -> {
                updateRecommendedIntake()
            }

            is OnboardingEvent.SetIsFromSignUpDialog -> {
                updateSignUpFlag(intent.isFromSignUpDialog)
            }

            is OnboardingEvent.EnergyMeasureSelected -> {
                updateEnergyMeasure(intent.energyMeasure)
            }

            is OnboardingEvent.UpdateEmail -> {
                updateEmailInput(intent.emailInput)
            }

            is OnboardingEvent.UpdateOptInEmail -> {
                updateEmailOptIn(intent.isSelected)
            }

            is OnboardingEvent.CheckEmailValidity -> {
                performEmailStatusCheck()
            }

            is OnboardingEvent.DismissEmailErrorDialog -> {
                clearNameError()
            }

            is OnboardingEvent.TriggerNavigationToSignInPage -> {
                triggerNavigationToSignInPage()
            }

            is OnboardingEvent.UpdateRdiLoadingPageIndex -> {
                setCurrentPage(intent.pageIndex)
            }

            is OnboardingEvent.SetRdiLoadingPageVisible -> {
                setLoading(intent.isShowing)
            }

            is OnboardingEvent.SetRdiLoadingIsShowMyPlanButtonClicked -> {
                setShowMyPlanButton(intent.isClicked)
            }

            is OnboardingEvent.UpdatePassword -> {
                onNameInput(intent.passwordInput)
            }

            is OnboardingEvent.GetMemberNameSuggestionFromEmail -> {
                updateNameSuggestions(intent.email)
            }

            is OnboardingEvent.MemberNameSuggestionChipSelected -> {
                // The chip selection itself is not passed on. Only the context is forwarded.
                viewModelScope.launch {
                    forwardPremiumSync(getContext())
                }
            }

            OnboardingEvent.MemberNameNextClicked -> {
                // Account creation without a recaptcha argument. The result branch below calls the
                // same method with the recaptcha value.
                createUserAccountOnboarding()
            }

            is OnboardingEvent.GoRecaptchaRequestResultOk -> {
                createUserAccountOnboarding(intent.recaptcha)
            }

            is OnboardingEvent.TriggerPageView -> {
                triggerPageViewEvent(intent.route)
            }

            is OnboardingEvent.TriggerPageViewSignUpSheet -> {
                triggerPageViewSignUpSheet()
            }

            is OnboardingEvent.SocialEmailAddressError -> {
                handleSocialEmailAddressError(intent)
            }

            is OnboardingEvent.SocialAccountNotFoundRegistration -> {
                handleAccountNotFoundRegistration(intent)
            }

            is OnboardingEvent.UpdateMemberNameText -> {
                setNameText(intent.memberName)
            }

            is OnboardingEvent.CheckMemberName -> {
                checkName(intent.memberName)
            }

            is OnboardingEvent.SetGoogleSignUp -> {
                updateGoogleSignUp(intent.isGoogleSignUp)
            }

            is OnboardingEvent.TriggerNavigationToEmailPage -> {
                triggerNavigateToEmailPage()
            }

            OnboardingEvent.WelcomeScreenNextClicked -> {
                onWelcomeScreenNextClicked()
            }

            OnboardingEvent.NavigateToRdiAfterLoadingAnimation -> {
                // Reached only after the loading animation, so the RDI screen does not open while
                // it is still showing.
                triggerRDIScreen()
            }

            is OnboardingEvent.OnNotificationDialogResponded -> {
                viewModelScope.launch {
                    // Runs in a coroutine because the permission response is handled
                    // asynchronously.
                    setWeightFlag(intent.isGranted)
                }
            }
            OnboardingEvent.PopUpSystemNotificationDialog -> {
                popUpSystemNotificationDialog()
            }

            OnboardingEvent.NavToNextScreenFromEmailOptIn -> {
                triggerNavToNextScreenFromEmailOptIn()
            }
        }
    }

    /**
     * Returns the current value at call time. Callers that need later changes must read again.
     */
    fun getGoalProfileState(): GoalProfileState {
        return goalProfileState.value
    }

    fun getActivityState(): ActivityState {
        return goalProfileState3.value
    }

    val secondaryGoalState: SecondaryGoalState
        get() = ageState2.value

    val selectionOptionsState: SelectionOptionsState
        get() = dialogState.value

    val measureState: MeasureState
        get() = activityState.value

    val primaryGoalState: PrimaryGoalState
        get() = goalsState.value

    val weightState: WeightState
        get() = accountState.value

    val inputState: InputState
        get() = goalProfileState2.value

    /**
     * The setter replaces the whole state object, so Compose readers of this holder recompose.
     */
    var onboardingState: OnboardingState
        get() = genderState.value
        set(value) {
            genderState.value = value
        }

    val targetState: TargetState
        get() = dietState2.value

    val summaryState: SummaryState
        get() = dietState.value

    /**
     * Exposes the same flow instance that is used for one-off navigation events. Collectors see
     * only emissions made after they start collecting.
     */
    val sharedFlow: w0_2<OnboardingEvent2>
        get() = effectFlow

    companion object
}
