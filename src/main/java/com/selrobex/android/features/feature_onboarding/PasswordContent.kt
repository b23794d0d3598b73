/*
 * Renders the password field with its state and next-button flag. Each field event is routed
 * through handleEvent to the onEvent callback.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable
import events.OnboardingEvent
import app.onboarding.compose.PasswordField

private class PasswordContent(
    private val state: PasswordState,
    private val nextEnabled: Boolean,
    private val onEvent: (OnboardingEvent) -> Unit
) {
    @Composable
    fun RenderContent(scope: m_2) {
        PasswordField(
            state = state,
            nextEnabled = nextEnabled,
            logSink = { event ->
                handleEvent(onEvent, event)
            }
        )
    }

    /**
     * Passes the event to onEvent unchanged. In this class it is the only path by which password
     * field events reach the caller.
     */
    private fun handleEvent(
        onEvent: (OnboardingEvent) -> Unit,
        event: OnboardingEvent
    ) {
        onEvent(event)
    }
}
