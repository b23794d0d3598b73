/*
 * Acts only on routes whose key matches RDI and ignores all other routes.
 */
package com.selrobex.android.features.feature_onboarding

import kotlinx.coroutines.flow.update

internal suspend fun OnboardingViewModel.handleAccountNotFoundRegistration(
    intent: OnboardingIntent.Route,
) {
    if (intent.route == RouteName.RDI.key) {
        applyIntentData(intent.data)
        // The route data and the account-not-found flag are set in state before navigation is
        // signalled, so the next screen sees both.
        _uiState.update {
            it.copy(
                routeData = intent.data,
                isAccountNotFoundRegistration = true,
            )
        }
        _effects.emit(OnboardingEffect.NavigateNext)
    }
}
