/*
 * Renders one onboarding step by giving the view model's secondaryGoalState and the flag to
 * BiggestGoalScreen, with screen events passed to the same onEvent function.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.selrobex.android.cores.core_goal_profile.screens.BiggestGoalScreen
import goalprofileevents.GoalProfileEvent

private class BiggestGoalContent(
    private val model: OnboardingViewModel,
    private val onEvent: (GoalProfileEvent) -> Unit,
    private val flag: Boolean,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        val state = model.secondaryGoalState
        // The named onEvent sits between positional arguments, which compiles only because onEvent
        // is the second parameter; the flag then fills the third.
        BiggestGoalScreen(
            state,
            onEvent = onEvent,
            flag
        )
    }

}
