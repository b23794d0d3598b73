/*
 * Backs a password-reset confirmation screen: it reads the reset mode and the entered email or
 * member name from saved navigation arguments, then exposes them with a loading flag as a state
 * flow. User actions become one-shot events on a shared flow. Resending calls the recovery use
 * case with the stored text, shows loading while waiting, and emits the dialog event only on
 * success.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.features.feature_onboarding.usecase.OnboardingPasswordRecoveryUseCase
import com.selrobex.android.features.feature_onboarding.usecase.PasswordRecoveryResult
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The context is cast to Application, so passing any other kind of Context throws a
 * ClassCastException at construction.
 */
class PasswordResetConfirmationViewModel(
    appContext: Context,
    private val stateHandle: SavedStateHandle,
    private val onboardingPasswordResetUseCase: OnboardingPasswordRecoveryUseCase,
) : AbstractViewModel(appContext as Application) {

    data class PasswordResetConfirmationState(
        val isEmailMode: Boolean = false,
        val emailOrMemberNameText: String = "",
        val showLoading: Boolean = false,
    )

    sealed interface ViewModelEvent {
        data object ShowResetConfirmationDialogEvent : ViewModelEvent {
            override fun toString(): String = "ShowResetConfirmationDialog"
        }

        data object GoCustomerSupportEvent : ViewModelEvent {
            override fun toString(): String = "GoCustomerSupport"
        }

        data object OnBackPressedEvent : ViewModelEvent {
            override fun toString(): String = "OnBackPressed"
        }
    }

    private val _state = MutableStateFlow(PasswordResetConfirmationState())
    val uiState: StateFlow<PasswordResetConfirmationState> = _state.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<ViewModelEvent>()
    val eventFlow: SharedFlow<ViewModelEvent> = _events.asSharedFlow()

    init {
        // Missing arguments fall back to non-email mode and empty text, so the state fields are
        // never null.
        val isEmail = stateHandle.get<Boolean>("is_email") ?: false
        val emailOrMemberName =
            stateHandle.get<String>("email_or_membername_text") ?: ""
        _state.update { it.copy(isEmailMode = isEmail, emailOrMemberNameText = emailOrMemberName) }
    }

    private fun showLoading() = _state.update { it.copy(showLoading = true) }
    private fun hideLoading() = _state.update { it.copy(showLoading = false) }

    fun resendPasswordReset() {
        viewModelScope.launch {
            showLoading()
            // collectLatest cancels the handling of a result if the use case emits a newer one
            // before that handling finishes.
            onboardingPasswordResetUseCase.recoverPassword(_state.value.emailOrMemberNameText).collectLatest { result ->
                when (result) {
                    is PasswordRecoveryResult.Success -> _events.emit(ViewModelEvent.ShowResetConfirmationDialogEvent)
                    is PasswordRecoveryResult.Failure -> Log.e("PasswordResetConfirmVM", "Forgot-password request failed", result.remoteOpResult.exceptionInfo)
                }
                // Runs after both outcomes, so loading clears once a result has been handled; a
                // failure is only logged.
                hideLoading()
            }
        }
    }

    fun contactCustomerSupport() {
        // Launched in viewModelScope because emit is a suspending call.
        viewModelScope.launch { _events.emit(ViewModelEvent.GoCustomerSupportEvent) }
    }

    fun onBackPressed() {
        viewModelScope.launch { _events.emit(ViewModelEvent.OnBackPressedEvent) }
    }
}
