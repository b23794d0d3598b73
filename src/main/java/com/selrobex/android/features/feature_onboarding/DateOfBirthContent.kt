/*
 * Renders one onboarding step by giving the view model's targetState to GoalProfileContent, with
 * flag as dark mode and every screen event forwarded unchanged to onEvent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.selrobex.android.cores.core_goal_profile.screens.GoalProfileContent
import goalprofileevents.GoalProfileEvent

private class DateOfBirthContent(
    private val model: OnboardingViewModel,
    private val flag: Boolean,
    private val onEvent: (GoalProfileEvent) -> Unit,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // Reading the state here picks up the model's current value each time this composes.
        val state = model.targetState
        GoalProfileContent(
            state = state,
            isDarkMode = flag,
            onEvent = { event -> onEvent(event) },
        )
    }

}
