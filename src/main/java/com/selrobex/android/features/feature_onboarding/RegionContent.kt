/*
 * Renders the onboarding region screen from the view model's measureState2. The event callback is
 * passed straight through, along with the next-button and skip-button flags fixed at construction.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import events.OnboardingEvent

private class RegionContent(
    private val viewModel: OnboardingViewModel,
    private val onEvent: (OnboardingEvent) -> Unit,
    private val nextEnabled: Boolean,
    private val showSkip: Boolean
) {

    @Composable
    fun RenderContent(scope: m_2) {
        OnboardingRegionScreen(
            state = viewModel.measureState2,
            logSink = onEvent,
            nextEnabled = nextEnabled,
            showSkip = showSkip
        )
    }
}
