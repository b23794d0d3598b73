/*
 * Drives the onboarding screens. The overall OnboardingState lives in a StateFlow that is updated
 * through compare-and-set retry loops, one-shot navigation goes out through a SharedFlow, and
 * per-screen values sit in Compose MutableState holders. Callback-style use cases are either
 * handed listener objects or bridged into suspend calls with a CompletableDeferred. Name entry
 * runs through checkName: it cancels any pending check, then rejects short names, flags email-like
 * names, accepts names found among the suggestions, and otherwise starts a use-case check whose
 * Job is kept so the next keystroke can cancel it.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import com.selrobex.android.new_component.progress_bar.ProgressSection
import com.selrobex.android.new_component.progress_bar.SingleProgressStep
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.EmailUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import goals.BiggestGoalValue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.Calendar

class OnboardingViewModel(
    private val context: Context,
    private val emailFreeUseCase: FetchUseCase,
    private val emailUseCase: EmailUseCase,
    private val rdiUseCase: RdiUseCase,
    private val iterableHelper: IterableHelper,
    private val submitWithRecaptcha: SubmitWithRecaptcha,
    private val savedStateHandle: SavedStateHandle
) : AbstractViewModel() {
    companion object

    /**
     * Holds the running name-check coroutine so that checkName can cancel it before a stale result
     * lands on newer input.
     */
    private var memberNameCheckJob: Job? = null
    /**
     * checkName cancels this together with memberNameCheckJob on every call.
     */
    private var job: Job? = null

    /**
     * Every write in this file reads the value, copies it and retries with compareAndSet, so a
     * concurrent update is never silently overwritten.
     */
    private val stateFlow = MutableStateFlow(OnboardingState.DEFAULT)
    /**
     * No replay and a single buffer slot with SUSPEND: emit returns at once while the slot is free
     * and otherwise waits for collectors. With no collector at all, an emitted event is not kept
     * for later subscribers.
     */
    private val eventFlow = MutableSharedFlow<OnboardingEvent>(0, 1, BufferOverflow.SUSPEND)
    /**
     * Read-only view that the UI collects to receive navigation events.
     */
    val events: SharedFlow<OnboardingEvent> = eventFlow.asSharedFlow()

    /**
     * Compose state holders read directly by composables; changing .value triggers recomposition.
     */
    private val memberNameState: MutableState<MemberNameState> = mutableStateOf(MemberNameState())
    private val biggestGoalState: MutableState<BiggestGoalSegmentationState> =
        mutableStateOf(BiggestGoalSegmentationState())
    private val otherHealthGoalState: MutableState<OtherHealthGoalSegmentationState> =
        mutableStateOf(OtherHealthGoalSegmentationState())
    private val bannerState: MutableState<OnboardingBannerState> = mutableStateOf(OnboardingBannerState())
    /**
     * Stays null until a birth date is chosen.
     */
    private val birthDateState: MutableState<Calendar?> = mutableStateOf(null)

    /**
     * Launched in viewModelScope because logEvent is a suspend call; the click handler does not
     * wait for logging to finish.
     */
    private fun triggerEventGoogleSignUpClick() {
        viewModelScope.launch {
            val analyticsParams = IAnalyticsUtils.buildDefaultParams(context)
            IAnalyticsUtils.logEvent(context, "button_google_sso", analyticsParams)
        }
    }

    /**
     * Turns the callback-based use case into a suspend result: the success and failure listeners
     * complete the deferred, and await suspends until one of them does. If neither ever completes
     * it, the caller stays suspended until viewModelScope is cancelled.
     */
    private suspend fun isEmailFree(email: String): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        emailFreeUseCase.execute(
            FetchUseCase.EmailParams(email),
            isEmailFreeSuccess(deferred),
            isEmailFreeFailure(deferred)
        )
        return deferred.await()
    }

    /**
     * The event is logged against the context argument, while the default params always come from
     * the view model's own context; the other trigger methods below follow the same split.
     */
    private suspend fun triggerEventRegistrationStarted(context: Context) {
        IAnalyticsUtils.logEvent(
            context,
            IAnalyticsUtils.Events.registrationStarted(),
            IAnalyticsUtils.buildDefaultParams(this.context)
        )
    }

    private suspend fun triggerEventRegistrationSubmitted(context: Context) {
        IAnalyticsUtils.logEvent(
            context,
            IAnalyticsUtils.Events.registrationSubmitted(),
            IAnalyticsUtils.buildDefaultParams(this.context)
        )
    }

    private suspend fun triggerEventScreenViewed(context: Context) {
        IAnalyticsUtils.logEvent(
            context,
            IAnalyticsUtils.Events.screenViewed(),
            IAnalyticsUtils.buildDefaultParams(this.context)
        )
    }

    private suspend fun triggerEventSignUpCompleted(context: Context) {
        IAnalyticsUtils.logEvent(
            context,
            IAnalyticsUtils.Events.signUpCompleted(),
            IAnalyticsUtils.buildDefaultParams(this.context)
        )
    }

    /**
     * First raises showLoading with a compare-and-set loop, then starts the social login with the
     * second flag set to false. The success and failure listeners receive this view model so they
     * can update state when the call returns.
     */
    private fun accessTokenResult(socialLoginData: SocialLoginData) {
        viewModelScope.launch {
            // If another coroutine changed the state between the read and the write, compareAndSet
            // fails and the copy is rebuilt from the fresh value.
            while (true) {
                val globalState = stateFlow.value
                val copyState = globalState.copy(showLoading = true)
                if (stateFlow.compareAndSet(globalState, copyState)) {
                    break
                }
            }
            socialLoginUseCase.execute(
                SocialLoginUseCase.SocialLoginParams(
                    socialLoginData,
                    false
                ),
                accessTokenResultSuccess(this@OnboardingViewModel),
                accessTokenResultFailure(this@OnboardingViewModel)
            )
        }
    }

    /**
     * Runs startOnboarding before the name check, all inside one coroutine. The returned Job is
     * what checkName stores for cancellation.
     */
    private fun memberNameCheckUseCaseJob(name: String, isFromEmail: Boolean): Job = viewModelScope.launch {
        startOnboarding(context)
        // True when there are no name suggestions; the checked-name listener receives it along
        // with the name and the origin flag.
        val isMemberName = planState.memberNameSuggestion.isEmpty()
        changeNameUseCase.execute(
            ChangeNameUseCase.NameChangeParams(name),
            onMemberNameCheckStarted(),
            onMemberNameChecked(isFromEmail, this@OnboardingViewModel, name, isMemberName)
        )
    }

    private fun onStepSelected(index: Int) {
        // The index may map to no value, and that null case is handled below.
        val goalValue = BiggestGoalValue.fromIndex(index)
        setNameState(
            secondaryGoalState.copy(
                biggestGoalValue = goalValue,
                nextEnabled = true
            )
        )
        // Stores the chosen goal in the global state with the same retry loop used elsewhere.
        while (true) {
            val globalState =  stateFlow.value
            val copyState = globalState.copy(biggestGoalValue = goalValue)
            if (stateFlow.compareAndSet(globalState, copyState)) {
                break
            }
        }
        updateNameFocus(true)
        // None or no value clears the other-goal list. Any real goal becomes the only entry in
        // that list, and Next is disabled.
        val updatedGoalState = if (goalValue is BiggestGoalValue.None || goalValue == null) {
            goalState.copy(otherHealthGoalValue = listOf())
        } else {
            goalState.copy(otherHealthGoalValue = listOf(goalValue), nextEnabled = false)
        }
        setGoalProfileDetailState(updatedGoalState)
    }

    private fun triggerNavToNextScreenFromEmailOptIn() {
        viewModelScope.launch {
            eventFlow.emit(OnboardingEvent.NavToNextScreenFromEmailOptIn)
        }
    }

    /**
     * Validation order matters, because each branch writes the input field state and Next flag and
     * returns before the later ones.
     */
    private fun checkName(name: String) {
        val isMemberName = planState.memberNameSuggestion.isEmpty()
        val trimmedName = name.trim().toString()
        // Both jobs are cancelled first so a slower earlier check cannot overwrite the result for
        // the current text.
        memberNameCheckJob?.cancel()
        job?.cancel()
        // Example: "  Al " trims to "Al", length 2, so the too-short hint is shown with a default
        // (non-error) status, Next is disabled and no check is started.
        if (trimmedName.length == 0 || trimmedName.length < 3) {
            val descriptionRes = OnboardingStringRes.nameLabel
            val errorRes = OnboardingStringRes.nameTooShortHint
            val labelRes = OnboardingStringRes.nameSupportingText
            val defaultStatus = InputFieldStatus.DefaultStatus()
            val inputState = InputFieldState(
                status = defaultStatus,
                supportingPlaceholder = errorRes,
                supportingText = labelRes,
                description = descriptionRes,
                shouldTriggerFocus = true
            )
            val newState = planState.copy(inputFieldState = inputState, nextEnabled = false)
            setUiState(newState)
            return
        }
        val looksLikeEmail = Utils.containsEmailLike(trimmedName)
        // Email-like text gets an error status, and the message varies with whether suggestions
        // exist.
        if (looksLikeEmail) {
            val descriptionRes = OnboardingStringRes.nameLabel
            val errorRes = if (isMemberName) {
                OnboardingStringRes.nameLooksLikeEmail
            } else {
                OnboardingStringRes.nameLooksLikeEmailWithSuggestions
            }
            val labelRes = OnboardingStringRes.nameSupportingText
            val errorState = InputFieldStatus.ErrorStatus(true)
            val inputState = InputFieldState(
                status = errorState,
                supportingPlaceholder = errorRes,
                supportingText = labelRes,
                description = descriptionRes,
                shouldTriggerFocus = true
            )
            val newState = planState.copy(inputFieldState = inputState, nextEnabled = false)
            setUiState(newState)
            // forwardPlanSync runs in the background after the error state is already set;
            // checkName does not wait for it.
            viewModelScope.launch {
                forwardPlanSync(context)
            }
        } else {
            // A name matching the suggestions is accepted locally with a right-hand icon and Next
            // enabled, so the use-case check is skipped.
            val memberNameSuggestion = planState.memberNameSuggestion.contains(trimmedName)
            if (memberNameSuggestion) {
                val descriptionRes = OnboardingStringRes.nameLabel
                val labelRes = OnboardingStringRes.nameSupportingText
                val rightIconDrawable = OnboardingComposables.RightIcon.drawable()
                val rightIcon = InputFieldStatus.DefaultStatus(icon = rightIconDrawable)
                val inputState = InputFieldState(
                    status = rightIcon,
                    supportingPlaceholder = null,
                    supportingText = labelRes,
                    description = descriptionRes,
                    shouldTriggerFocus = true
                )
                val newState = planState.copy(inputFieldState = inputState, nextEnabled = true)
                setUiState(newState)
                return
            }
            // Any other name goes to the remote check, marked as not coming from email; the job is
            // stored so the next call can cancel it.
            memberNameCheckJob = memberNameCheckUseCaseJob(trimmedName, false)
        }
    }
}
