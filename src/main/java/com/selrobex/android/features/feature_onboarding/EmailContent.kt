/*
 * Renders one onboarding step by passing the view model's selectionOptionsState and the flag
 * positionally to OnboardingForm, with each form event forwarded to onEvent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.onboarding.compose.OnboardingForm
import goalprofileevents.GoalProfileEvent

private class EmailContent(
    private val model: OnboardingViewModel,
    private val flag: Boolean,
    private val onEvent: (GoalProfileEvent) -> Unit,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // The state is re-read on every composition.
        val state = model.selectionOptionsState
        OnboardingForm(
            state,
            flag,
            onEvent = { event -> onEvent(event) }
        )
    }

}
