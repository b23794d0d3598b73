/*
 * Suspends while the view model sets up weight measurement.
 */
package com.selrobex.android.features.feature_onboarding

suspend fun onCurrentWeightScreenCreated(viewModel: OnboardingViewModel) {
    viewModel.initWeightMeasure()
}
