/*
 * Renders the other-health-goal screen with its segmentation state, the biggest goal value from
 * the shared onboarding state and the next-button flag. Each screen event goes through
 * handleEvent, which forwards it to onEvent. Only for GoalEvent.InvokeCallback does it also run
 * the action callback held on the view model's onboarding state.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selrobex.android.cores.core_goal_profile.screens.OtherHealthGoalScreen
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import events.GoalEvent
import events.OnboardingEvent

private class OtherHealthGoalContent(
    private val goalState: OtherHealthGoalSegmentationState,
    private val nextEnabled: Boolean,
    private val onboardingState: State<WelcomeState>,
    private val onEvent: (OnboardingEvent) -> Unit,
    private val viewModel: OnboardingViewModel
) {

    @Composable
    fun RenderContent(scope: m_2) {
        OtherHealthGoalScreen(
            state = goalState,
            value = onboardingState.value.biggestGoalValue,
            nextEnabled = nextEnabled,
            logSink = { event ->
                handleEvent(onEvent, viewModel, event)
            }
        )
    }

    // Forwards the event; the callback event also runs the view model's action callback, if any.
    private fun handleEvent(
        onEvent: (OnboardingEvent) -> Unit,
        viewModel: OnboardingViewModel,
        event: OnboardingEvent
    ) {
        onEvent(event)
        // The check uses equality, so only an event equal to GoalEvent.InvokeCallback triggers the
        // callback. Every event, including that one, has already reached onEvent by this point.
        if (event == GoalEvent.InvokeCallback) {
            viewModel.onboardingState.actionCallback?.invoke()
        }
    }
}
