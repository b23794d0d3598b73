/*
 * Backs a sign-in screen by holding the typed credentials and loading flag in a StateFlow of
 * UIState, keeping the bottom button's enabled state in a separate Compose state, and sending
 * one-shot navigation events through a SharedFlow. Saved-state arguments read at construction
 * decide whether the screen starts in password-success mode, whether the create-account section is
 * hidden, and which of two sign-in use cases a click runs. Each text change recomputes the button
 * state, and a click shows loading, collects the chosen use case's result flow, then emits the
 * matching event. On success tracking runs first; on failure loading is cleared.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameResult
import com.selrobex.android.features.feature_onboarding.usecase.ChangeMemberNameSignInUseCase
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInResult
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingSignInUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import events.BackPressed
import events.CreateAccountClicked
import events.ForgotPasswordClicked
import events.OnboardingSuccess
import events.ShowPage
import events.SignInFailed
import events.SignInSuccess

/**
 * appContext is cast to Application here and again in init, so it must be the Application object
 * itself or the cast throws ClassCastException.
 */
class SignInComposeViewModel(
    private val appContext: Context,
    private val onboardingSignInUseCase: OnboardingSignInUseCase,
    private val changeMemberNameSignInUseCase: ChangeMemberNameSignInUseCase,
    private val savedStateHandle: SavedStateHandle,
) : AbstractViewModel(appContext as Application) {

    /**
     * Held as Compose MutableState rather than inside UIState, so it is read and changed only
     * through getBottomBarState and setBottomBarState.
     */
    private val bottomBarState: MutableState<BottomBarState> = mutableStateOf(BottomBarState())

    private val uiStateMutable = MutableStateFlow(UIState())
    /**
     * The setter is private, so outside code can observe the state but cannot swap the flow.
     */
    var uiStateFlow: StateFlow<UIState> = uiStateMutable.asStateFlow()
        private set

    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event sent while nothing collects is dropped rather than replayed later.
     */
    private val eventsMutable = MutableSharedFlow<Any>()
    val eventsFlow: SharedFlow<Any> = eventsMutable.asSharedFlow()

    init {
        // The data load runs in its own coroutine, so the state update below does not wait for it.
        viewModelScope.launch {
            dataResult.value = loadData(application = appContext as Application)
        }

        // Returning from a password reset switches the screen into success mode
        uiStateMutable.update { state ->
            state.copy(
                shouldTriggerPasswordSuccessMode = when (savedStateHandle.get<Boolean>("password_reset_success")) {
                    // A missing key and a stored false both give false; only a stored true turns
                    // success mode on.
                    true -> true
                    else -> false
                },
                hideCreateAccountSection = isChangeMemberNameFlow(),
            )
        }
    }

    /**
     * Sends a single fixed login event; none of the arguments depend on the signed-in user.
     */
    private suspend fun trackLogin(context: Context) {
        IAnalyticsUtils.trackEvent(
            context,
            "user_login",
            "login",
            null,
            "login",
            false,
            "login",
            null,
            null
        )
    }

    private suspend fun fireEventsToAvo(context: Context) {
        // The login is saved to the preferences store only when an entity instance exists, but
        // setLoginTracked below runs either way.
        EntityInstanceHolder.getInstance()?.let { holder ->
            val entityId = holder.getEntityId()
            WidgetComponentProvider().getPreferencesStore(context).saveData()
                .trackUserLogin(entityId.toString())
        }
        WidgetComponentProvider().getUtilityHelper(context).setLoginTracked(context, true)
    }

    private fun clearLoading() {
        uiStateMutable.update { state ->
            state.copy(showLoading = false)
        }
    }

    private suspend fun identifyIterableUser(context: Context) {
        // A new WidgetComponentProvider is created for this lookup, as in fireEventsToAvo.
        WidgetComponentProvider().getSessionHelper(context).let { sessionHelper ->
            if (sessionHelper.shouldStartIterable(context)) {
                // The profile is updated only when shouldStartIterable reports true and an entity instance
                // exists.
                EntityInstanceHolder.getInstance()?.let { holder ->
                    sessionHelper.startAndIdentifyUser(
                        context,
                        context.getString(StringIds.notificationChannelName),
                        FSNotificationChannels.Others,
                        holder.getEntityId().toString(),
                        EntityInstanceHolder.getInstance()?.getTitle()
                    )
                }
            }
        }
    }

    override suspend fun prepareData(context: Context) {
    }

    private fun isChangeMemberNameFlow() =
        "change_member_name_came_from" == savedStateHandle.get<String>("came_from")

    fun onBackPressed() {
        // emit is a suspend call, so each click handler launches a coroutine in viewModelScope
        // rather than emitting directly.
        viewModelScope.launch {
            eventsMutable.emit(BackPressed)
        }
    }

    fun onCreateAccountClicked() {
        viewModelScope.launch {
            eventsMutable.emit(CreateAccountClicked)
        }
    }

    fun onForgotPasswordClicked() {
        viewModelScope.launch {
            eventsMutable.emit(
                ForgotPasswordClicked(uiStateMutable.value.memberNameOrEmailText),
            )
        }
    }

    fun onSignInClicked(recaptchaToken: String? = null) {
        // In this flow recaptchaToken is not passed on; only the onboarding path uses it.
        if (isChangeMemberNameFlow()) {
            processChangeMemberNameSignIn()
            return
        }

        processOnboardingSignIn(recaptchaToken)
    }

    private fun processChangeMemberNameSignIn() {
        viewModelScope.launch {
            showLoading()
            // Both fields are read once when the coroutine starts, so edits made while the request
            // runs are not sent. collectLatest cancels the handling of a result if the flow emits
            // a newer one before it finishes.
            changeMemberNameSignInUseCase.signIn(
                uiStateMutable.value.memberNameOrEmailText,
                uiStateMutable.value.passwordText,
            ).collectLatest { result ->
                when (result) {
                    is ChangeMemberNameResult.Success -> {
                        // Uses the request code from saved state, or a fixed fallback when none
                        // was stored.
                        val requestCode = savedStateHandle.get<Int>("page_request_code") ?: 65000
                        eventsMutable.emit(ShowPage(requestCode))
                    }
                    is ChangeMemberNameResult.Failure -> {
                        if (result.error.exceptionInfo == null) {
                            eventsMutable.emit(SignInSuccess)
                        } else {
                            eventsMutable.emit(SignInFailed(result.error))
                        }
                        // Loading is turned off only in the failure branch; after a successful
                        // result it stays on.
                        clearLoading()
                    }
                }
            }
        }
    }

    private fun processOnboardingSignIn(recaptchaToken: String?) {
        viewModelScope.launch {
            showLoading()
            onboardingSignInUseCase.signIn(
                email = uiStateMutable.value.memberNameOrEmailText,
                password = uiStateMutable.value.passwordText,
                recaptchaToken = recaptchaToken,
            ).collectLatest { result ->
                when (result) {
                    is OnboardingSignInResult.Success -> {
                        // The three tracking steps run one after another, and OnboardingSuccess is
                        // emitted only after all of them return.
                        trackLogin(appContext)
                        fireEventsToAvo(appContext)
                        identifyIterableUser(appContext)
                        eventsMutable.emit(OnboardingSuccess)
                    }
                    is OnboardingSignInResult.Failure -> {
                        eventsMutable.emit(SignInFailed(result.error))
                        // Cleared after the failure event is emitted, so the button's loading
                        // state ends only once collectors have taken the event.
                        clearLoading()
                    }
                }
            }
        }
    }

    /**
     * Only showLoading changes here; the typed text and other flags are kept through copy.
     */
    private fun showLoading() {
        uiStateMutable.update { state ->
            state.copy(
                showLoading = true,
            )
        }
    }

    fun getBottomBarState(): BottomBarState {
        return bottomBarState.value
    }

    fun setBottomBarState(state: BottomBarState) {
        bottomBarState.value = state
    }

    fun onMemberNameChanged(memberNameOrEmailText: String) {
        // Each keystroke updates the state first, so updateBottomBarState then reads the new text.
        uiStateMutable.update { state ->
            state.copy(
                memberNameOrEmailText = memberNameOrEmailText,
            )
        }
        updateBottomBarState()
    }

    fun onPasswordChanged(passwordText: String) {
        uiStateMutable.update { state ->
            state.copy(
                passwordText = passwordText,
            )
        }
        updateBottomBarState()
    }

    // The button is enabled once both fields are filled and the password has at least 4 characters
    private fun updateBottomBarState() {
        // For example, "a@b" with password "abc" has length 3 and leaves the button disabled,
        // while "abcd" gives length 4 and enables it; an empty name disables it whatever the
        // password is.
        val memberNameOrEmail = uiStateMutable.value.memberNameOrEmailText.isNotEmpty()
        val password = uiStateMutable.value.passwordText.isNotEmpty()
        val passwordLength = uiStateMutable.value.passwordText.length

        // copy keeps the current textResource, so only isButtonEnabled changes.
        setBottomBarState(
            getBottomBarState().copy(
                isButtonEnabled = memberNameOrEmail && password && passwordLength >= 4,
            )
        )
    }

    /**
     * The button starts disabled and stays so until updateBottomBarState runs after a field
     * changes.
     */
    data class BottomBarState(
        val textResource: Int = StringIds.bottomBarButtonText,
        val isButtonEnabled: Boolean = false,
    )

    /**
     * All fields start empty or false; hideCreateAccountSection and
     * shouldTriggerPasswordSuccessMode are set from saved state in init.
     */
    data class UIState(
        val showLoading: Boolean = false,
        val shouldTriggerPasswordSuccessMode: Boolean = false,
        val memberNameOrEmailText: String = "",
        val passwordText: String = "",
        val usernameEmailInputState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(isRequired = false, OnboardingComposableSingletons.iconDefaultContent),
            labelTextResource = StringIds.memberNameOrEmailLabel,
            counterWarningRemaining = StringIds.memberNameOrEmailLabel,
            showCounter = false,
        ),
        val passwordInputState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(isRequired = false, OnboardingComposableSingletons.iconAlternateContent),
            isPasswordType = true,
            labelTextResource = StringIds.passwordLabel,
            counterWarningRemaining = StringIds.passwordLabel,
            showCounter = false,
        ),
        val hideCreateAccountSection: Boolean = false,
    )
}
