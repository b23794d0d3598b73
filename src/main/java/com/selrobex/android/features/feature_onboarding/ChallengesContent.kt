/*
 * Renders one onboarding step from a ChallengesSegmentationState supplied at construction rather
 * than read from a view model, with events going back through onEvent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.selrobex.android.cores.core_goal_profile.screens.ChallengesScreen
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import goalprofileevents.GoalProfileEvent

private class ChallengesContent(
    private val state: ChallengesSegmentationState,
    private val onEvent: (GoalProfileEvent) -> Unit,
private val flag: Boolean

    ) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // No argument is named, so the order must match ChallengesScreen's parameters: state,
        // callback, then flag.
        ChallengesScreen(state, onEvent,flag)
    }

}
