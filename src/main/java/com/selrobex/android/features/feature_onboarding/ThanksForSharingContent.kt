/*
 * Renders the name input content from the view model's input state and an enabled flag fixed at
 * construction. No event callback is passed to it from here.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable

private class ThanksForSharingContent(
    private val viewModel: OnboardingViewModel,
    private val enabled: Boolean
) {

    @Composable
    fun RenderContent(scope: m_2) {
        nameInputContent(
            state = viewModel.inputState,
            enabled = enabled
        )
    }
}
