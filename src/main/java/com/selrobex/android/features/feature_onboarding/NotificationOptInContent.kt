/*
 * Renders the notification opt-in callouts by passing the showOptIn flag, fixed at construction,
 * to OnboardingCallouts in a column scope.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private class NotificationOptInContent(
    private val showOptIn: Boolean,
) {

    @Composable
    fun RenderContent(scope: ColumnScope) {
        OnboardingCallouts(showOptIn)
    }
}
