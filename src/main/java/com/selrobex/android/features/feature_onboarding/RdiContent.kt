/*
 * Renders the onboarding RDI screen from the view model's navigation state and the
 * maintenance-screen and sign-up-dialog flags. It also passes the weekly weight loss goal and
 * first name from the shared onboarding state, and sends screen events through handleEvent to
 * onEvent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import events.OnboardingEvent

private class RdiContent(
    private val viewModel: OnboardingViewModel,
    private val shouldShowMaintenanceScreen: Boolean,
    private val isFromSignUpDialog: Boolean,
    private val onEvent: (OnboardingEvent) -> Unit,
    val onboardingState: State<WelcomeState>,
) {

    @Composable
    fun RenderContent(scope: m_2) {
        OnboardingRdiScreen(
            state = viewModel.navigationState,
            shouldShowMaintenanceScreen = shouldShowMaintenanceScreen,
            weeklyGoal = onboardingState.value.weeklyWeightLoss,
            firstName = onboardingState.value.firstName,
            isFromSignUpDialog = isFromSignUpDialog,
            logSink = {
                handleEvent(onEvent, it)
            }
        )
    }

    /**
     * Passes each event to onEvent unchanged, with no filtering or side effects.
     */
    private fun handleEvent(
        onEvent: (OnboardingEvent) -> Unit,
        event: OnboardingEvent
    ) {
        onEvent(event)
    }
}
