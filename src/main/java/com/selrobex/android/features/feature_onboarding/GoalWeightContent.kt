/*
 * Wraps the goal weight input screen. It passes the screen the view model's summary state, the
 * weight measure from the shared onboarding state, the next-button flag and the event callback.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selrobex.android.cores.core_goal_profile.screens.WeightInputContent
import events.OnboardingEvent

private class GoalWeightContent(
    private val viewModel: OnboardingViewModel,
    private val nextEnabled: Boolean,
    private val onEvent: (OnboardingEvent) -> Unit,
    val onboardingState: State<WelcomeState>
) {

    @Composable
    fun RenderContent(scope: m_2) {
        // The weight measure is read through onboardingState.value during composition, so a new
        // value in that State recomposes this call.
        WeightInputContent(
            state = viewModel.summaryState,
            measure = onboardingState.value.weightMeasure,
            nextEnabled = nextEnabled,
            logSink = onEvent,
        )
    }
}
