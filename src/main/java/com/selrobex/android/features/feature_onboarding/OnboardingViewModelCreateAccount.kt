/*
 * Handles the outcome of account submission and first clears the Google sign-up flag. On a
 * duplicate-username error it drops the trimmed name from the suggestions and puts the field into
 * an error state. It then emits a recaptcha prompt or a generic error event.
 */
package com.selrobex.android.features.feature_onboarding

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.usecase.ICredentialsOnboardUseCase
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import kotlinx.coroutines.flow.update

private suspend fun OnboardingViewModel.handleCreateAccountResult(submitResult: ICredentialsOnboardUseCase.SubmitResult) {
    _state.update { it.copy(isGoogleSignUp = false) }
    
    // Null unless the result is an OtherError wrapping an FSNetworkException that carries an error
    // response.
    val exception: ErrorResponse.ErrorType? =
        ((submitResult as? ICredentialsOnboardUseCase.OtherError)?.exception as? FSNetworkException)?.newErrorResponse?.errorType
    
    // Trimmed before the comparison, so the input " jo " removes a suggestion equal to "jo".
    val memberName = _state.value.memberName.trim()

    // A taken member name is removed from the suggestions and the field shows an error
    if (exception == ErrorResponse.ErrorType.AuthenticationErrorDuplicateUsername)
        // This also disables Next, and it writes to uiState rather than to the _state flow.
        uiState = uiState.copy(
            memberNameSuggestion = uiState.memberNameSuggestion.filter { it != memberName },
            inputFieldState = InputFieldState(
                InputFieldStatus.ErrorStatus(true),
                supportingText = OnboardingStringRes.memberNameSupportingText,
                labelTextResource = OnboardingStringRes.memberNameLabel,
                placeholder = OnboardingStringRes.memberNamePlaceholder,
                shouldTriggerFocus = true,
            ),
            isNextEnabled = false
        )
    // Recaptcha takes precedence. An OtherError holding a RequiredRecaptchaException only shows
    // the sheet, any other OtherError becomes an error event, and other results emit nothing.
    if ((submitResult as? ICredentialsOnboardUseCase.OtherError)?.exception is RequiredRecaptchaException) _event.emit(
        OnboardingEvent2.ShowRecaptchaBottomSheetDialog
    )
    else if (submitResult is ICredentialsOnboardUseCase.OtherError) {
        val result: RemoteOpResult<Bundle> =
            RemoteOpResult(false, Bundle(), submitResult.exception)
        _event.emit(OnboardingEvent2.HandleRemoteOpError(result))
    }
}
