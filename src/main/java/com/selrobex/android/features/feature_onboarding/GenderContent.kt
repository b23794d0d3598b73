/*
 * Renders the gender step from a GenderState given at construction, passing it and the flag to
 * GenderScreen.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.selrobex.android.cores.core_goal_profile.screens.GenderScreen
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import goalprofileevents.GoalProfileEvent

private class GenderContent(
    private val state: GenderState,
    private val flag: Boolean,
    private val onEvent: (GoalProfileEvent) -> Unit,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // The lambda calls the stored onEvent for each event without filtering or mapping.
        GenderScreen(state, flag, onEvent = { event -> onEvent(event) })
    }

}
