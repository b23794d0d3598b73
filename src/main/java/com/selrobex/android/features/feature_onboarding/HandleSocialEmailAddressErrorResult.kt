/*
 * Turns a social sign-in result into an unsuccessful RemoteOpResult and emits it as a social email
 * effect.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.usecase.SocialSignInUseCase

internal suspend fun OnboardingViewModel.handleSocialEmailAddressErrorResult(
    signInResult: SocialSignInUseCase.Result,
) {
    // Every input gives a failed outcome: the error is set only for a Failure, and other results
    // carry null.
    val result = signInResult.let {
        RemoteOpResult(
            false,
            null,
            (signInResult as? SocialSignInUseCase.Failure)?.error
        )
    }
    _effects.emit(OnboardingEffect.SocialEmailResult(result))
}
