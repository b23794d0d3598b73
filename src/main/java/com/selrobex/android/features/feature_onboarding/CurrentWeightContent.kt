/*
 * Renders the weight entry step: WeightInputContent gets the view model's activityState as its
 * input state, an error flag from the separate weightState holder, and flag as dark mode.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selrobex.android.cores.core_goal_profile.screens.WeightInputContent
import goalprofileevents.GoalProfileEvent

private class CurrentWeightContent(
    private val model: OnboardingViewModel,
    private val flag: Boolean,
    private val onEvent: (GoalProfileEvent) -> Unit,
    private val weightState: State<WeightUiState>,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // weightState.value is read during composition, so a change to hasError in that State
        // recomposes this screen.
        WeightInputContent(
            state = model.activityState,
            hasError = weightState.value.hasError,
            isDarkMode = flag,
            onEvent = onEvent,
        )
    }

}
