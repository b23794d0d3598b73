/*
 * Renders the diet goal step from the view model's measureState, passing flagA and flagB on as the
 * two start-source flags.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import goalprofileevents.GoalProfileEvent

private class DietGoalContent(
    private val model: OnboardingViewModel,
    private val onEvent: (GoalProfileEvent) -> Unit,
    private val flagA: Boolean,
    private val flagB: Boolean,
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        // Both flags are Booleans, so their order in the constructor decides which meaning each
        // carries, and the compiler cannot catch a swap.
        DietGoalScreen(
            model.measureState,
            onEvent = onEvent,
            isStartFromDietGoalEvent = flagA,
            isStartFromDietWithoutRegEvent = flagB,
        )
    }

}
