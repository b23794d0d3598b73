/*
 * Turns a social login result into a failed remote-operation result, clears the Google sign-up
 * flag and emits that result as an error event.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.usecase.SocialLoginUseCase
import kotlinx.coroutines.flow.update

private suspend fun OnboardingViewModel.onAccessTokenResult(loginResult: SocialLoginUseCase.SocialLoginResult) {
    // Any result that is not a SocialLoginError gives a null exception.
    val result: RemoteOpResult<Nothing?> =
        RemoteOpResult(false, null, (loginResult as? SocialLoginUseCase.SocialLoginError)?.exception)
    _state.update { 
        it.copy(isGoogleSignUp = false) 
    }
    _event.emit(OnboardingEvent2.HandleRemoteOpError(result))
}
