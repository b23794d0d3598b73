/*
 * Renders the greeting with the next-button flag and a first name taken from the view model's
 * event flow.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle

private class WelcomeOnboardingContent(
    private val viewModel: OnboardingViewModel,
    private val nextEnabled: Boolean
) {

    @Composable
    fun RenderContent(scope: m_2) {
        GreetingContent(
            firstName = viewModel.eventFlow.collectAsStateWithLifecycle().value.firstName,
            nextEnabled = nextEnabled
        )
    }
}
