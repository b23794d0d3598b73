/*
 * Shows WelcomeSection built from the view model's inputState and the flag. This is the only step
 * in the set that takes no event callback.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private class GoalQuestionIntroContent(
    private val model: OnboardingViewModel,
    private val flag: Boolean
) : OnboardingScreenContent {

    @Composable
    override fun ColumnScope.renderScreen(measureStyle: Boolean) {
        WelcomeSection(model.inputState, flag)
    }

}
