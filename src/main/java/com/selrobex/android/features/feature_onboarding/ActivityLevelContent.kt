/*
 * Renders one onboarding step by passing the view model's primaryGoalState and the flag to
 * ActivityLevelScreen, and hands each screen event back to onEvent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.selrobex.android.cores.core_goal_profile.screens.ActivityLevelScreen
import goalprofileevents.GoalProfileEvent

private class ActivityLevelContent(
    private val model: OnboardingViewModel,
    private val flag: Boolean,
    private val onEvent: (GoalProfileEvent) -> Unit,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // The state is read inside renderScreen, so each composition gets the model's current
        // value.
        val state = model.primaryGoalState
        ActivityLevelScreen(state, flag, onEvent = { event -> onEvent(event) })
    }

}
