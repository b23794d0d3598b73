package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable

private class NotificationOptInContent(
    private val showOptIn: Boolean,
) {

    @Composable
    fun RenderContent(scope: m_2) {
        // Visibility is fixed at construction, and the callouts take no event callback.
        OnboardingCallouts(showOptIn)
    }
}
