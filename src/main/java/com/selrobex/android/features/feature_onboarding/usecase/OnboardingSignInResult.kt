package com.selrobex.android.features.feature_onboarding.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * What one onboarding sign-in ends in: Success once the account and settings are reloaded, or
 * Failure with the request's result.
 */
sealed interface OnboardingSignInResult {
    data object Success : OnboardingSignInResult

    data class Failure(val error: RemoteOpResult) : OnboardingSignInResult
}
