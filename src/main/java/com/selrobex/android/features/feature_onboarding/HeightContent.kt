/*
 * Renders the height goal screen. It uses the height state given at construction, the height taken
 * from the shared onboarding state, the next-button flag and the event callback.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selrobex.android.cores.core_goal_profile.screens.HeightGoalScreen
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import events.OnboardingEvent

private class HeightContent(
    private val heightState: HeightState,
    private val onEvent: (OnboardingEvent) -> Unit,
    private val nextEnabled: Boolean,
    val onboardingState: State<WelcomeState>,
) {

    @Composable
    fun RenderContent(scope: m_2) {
        // The height is read through onboardingState.value, so a change to it recomposes the
        // screen. Screen events go to onEvent with no extra handling.
        HeightGoalScreen(
            state = heightState,
            heightMeasure = onboardingState.value.height,
            logSink = onEvent,
            nextEnabled = nextEnabled,
        )
    }
}
