/*
 * Backs a password recovery screen. It seeds the entered email or member name and the link-expired
 * flag from saved navigation arguments. The text is held in a StateFlow, the bottom button in
 * Compose state, and one-off navigation or error events go out through a shared flow. The next
 * button runs the recovery use case, shows loading while it runs, and turns each result into a
 * GoNext or OnRemoteError event. The button is enabled only while the entered text is not empty.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingPasswordRecoveryUseCase
import com.selrobex.android.features.feature_onboarding.usecase.PasswordRecoveryResult
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PasswordRecoveryComposeViewModel(
    appContext: Context,
    private val savedStateHandle: SavedStateHandle,
    private val analyticsUtils: IAnalyticsUtils,
    private val onboardingPasswordRecoveryUseCase: OnboardingPasswordRecoveryUseCase,
) : AbstractViewModel(appContext as Application) {

    /**
     * One-off actions for the screen to handle, kept apart from the state it renders.
     */
    sealed interface ViewEvent {
        data class GoNext(val emailOrMemberNameText: String) : ViewEvent
        data class OnRemoteError(val remoteOpResult: RemoteOpResult) : ViewEvent
        data object GoBack : ViewEvent
        data object GoContactUs : ViewEvent

    }

    /**
     * This is Compose state rather than a flow, and isButtonEnabled is recomputed from the text in
     * init and on each text change.
     */
    var bottomBarState by mutableStateOf(BottomBarState())
    private val uiStateFlow = MutableStateFlow(PasswordRecoveryUIState())
    val uiState: StateFlow<PasswordRecoveryUIState> = uiStateFlow.asStateFlow()

    /**
     * With no replay and no extra buffer, emit suspends until every current collector takes the
     * event, and an event emitted while nothing collects is lost.
     */
    private val eventChannel = MutableSharedFlow<ViewEvent>()
    val events: SharedFlow<ViewEvent> = eventChannel.asSharedFlow()

    data class BottomBarState(
        val textResource: Int = StringIds.bottomBarButtonText,
        val isButtonEnabled: Boolean = false,
    )

    data class PasswordRecoveryUIState(
        val emailOrMemberName: String = "",
        val shouldTriggerLinkExpiredMode: Boolean = false,
        val showLoading: Boolean = false,
        val usernameEmailInputState: InputFieldState = InputFieldState(
            placeholder = StringIds.emailOrMemberNameHint,
            labelTextResource = StringIds.emailOrMemberNameHint,
            status = InputFieldStatus.DefaultStatus(),
        )
    )

    init {
        // A missing key reads as null, which is treated as false below.
        val shouldTriggerLinkExpiredMode: Boolean? = savedStateHandle.get("should_trigger_link_expired_mode")

        val othersEmail: String? = savedStateHandle.get("others_email")
        val email: String? = savedStateHandle.get("email")
        val emailOrMemberName: String = othersEmail ?: email ?: ""
        
        uiStateFlow.update {
            it.copy(
                emailOrMemberName = emailOrMemberName,
                shouldTriggerLinkExpiredMode = shouldTriggerLinkExpiredMode ?: false
            )
        }
        // This uses the same rule as onEmailOrMemberNameChanged, so a prefilled value enables the
        // button at once.
        bottomBarState = bottomBarState.copy(isButtonEnabled = emailOrMemberName.isNotEmpty())
    }

    private fun showLoading() {
        uiStateFlow.update {
            it.copy(showLoading = true)
        }
    }

    private fun hideLoading() {
        uiStateFlow.update {
            it.copy(showLoading = false)
        }
    }

    fun onContactCustomSupportClicked() {
        viewModelScope.launch {
            eventChannel.emit(ViewEvent.GoContactUs)
        }
    }

    fun onNextButtonClicked() {
        viewModelScope.launch {
            showLoading()
            // Loading is cleared only after a result is emitted, so a flow that completes without
            // emitting leaves the loading state on. GoNext carries the value that was sent.
            val requestedEmailOrMemberName = uiStateFlow.value.emailOrMemberName
            // Each result the flow emits sends one event and then clears loading, so a flow with
            // two results would send two events.
            onboardingPasswordRecoveryUseCase.recoverPassword(requestedEmailOrMemberName).collect { result ->
                when (result) {
                    PasswordRecoveryResult.Success -> eventChannel.emit(
                        ViewEvent.GoNext(
                            requestedEmailOrMemberName
                        )
                    )
                    is PasswordRecoveryResult.Failure -> eventChannel.emit(
                        ViewEvent.OnRemoteError(
                            result.remoteOpResult
                        )
                    )
                }
                hideLoading()
            }
        }
    }

    fun onBackButtonClicked() {
        viewModelScope.launch {
            eventChannel.emit(ViewEvent.GoBack)
        }
    }

    /**
     * Only the text and the button change here; the field's status is not touched and no
     * validation runs.
     */
    fun onEmailOrMemberNameChanged(emailOrMemberName: String) {
        uiStateFlow.update {
            it.copy(
                emailOrMemberName = emailOrMemberName
            )
        }
        bottomBarState = bottomBarState.copy(isButtonEnabled = emailOrMemberName.isNotEmpty())
    }
}
