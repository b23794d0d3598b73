/*
 * Renders the welcome content from the showWelcome flag, fixed at construction, and the view
 * model's isListEmpty value, which is read each time this composable runs.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import app.onboarding.compose.WelcomeContent

private class WelcomeScreenContent(
    private val showWelcome: Boolean,
    private val viewModel: OnboardingViewModel
) {

    @Composable
    fun RenderContent(scope: m_2) {
        WelcomeContent(show = showWelcome, isListEmpty = viewModel.isListEmpty)
    }
}
