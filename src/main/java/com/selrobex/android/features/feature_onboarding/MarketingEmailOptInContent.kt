package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable

private class MarketingEmailOptInContent(
    private val showOptIn: Boolean,
) {

    @Composable
    fun RenderContent(scope: m_2) {
        // Visibility is fixed at construction, and the screen takes no event callback.
        ScreenContent(showOptIn)
    }
}
