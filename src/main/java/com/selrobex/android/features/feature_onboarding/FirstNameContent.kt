/*
 * Renders the first name step: FirstNameField gets the name and field state from the view model's
 * inputState and the flag as dark mode.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import goalprofileevents.GoalProfileEvent

private class FirstNameContent(
    private val model: OnboardingViewModel,
    private val onEvent: (GoalProfileEvent) -> Unit,
    private val flag: Boolean,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // Both values come from inputState at composition time, so the field shows whatever the
        // model currently holds.
        FirstNameField(
            model.inputState.firstName,
            model.inputState.fieldState,
            onEvent = onEvent,
            isDarkMode = flag,
        )
    }

}
