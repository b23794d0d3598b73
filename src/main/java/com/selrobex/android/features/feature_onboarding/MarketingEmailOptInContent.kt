/*
 * Renders the marketing email opt-in screen by passing the showOptIn flag, fixed at construction,
 * to ScreenContent in a column scope.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private class MarketingEmailOptInContent(
    private val showOptIn: Boolean,
) {

    @Composable
    fun RenderContent(scope: ColumnScope) {
        ScreenContent(showOptIn)
    }
}
