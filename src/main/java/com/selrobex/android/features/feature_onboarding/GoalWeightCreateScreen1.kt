/*
 * Suspends while the view model sets up weight measurement, the same call made for the current
 * weight screen.
 */
package com.selrobex.android.features.feature_onboarding

suspend fun onGoalWeightScreenCreated(viewModel: OnboardingViewModel) {
    viewModel.initWeightMeasure()
}
