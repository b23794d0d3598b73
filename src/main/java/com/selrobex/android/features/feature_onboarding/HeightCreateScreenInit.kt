/*
 * Calls initHeightMeasure on the view model once, when this composable enters composition. The
 * constant Unit key keeps recomposition from running it again.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
private fun initHeightMeasureOnCreate(viewModel: OnboardingViewModel) {
    LaunchedEffect(Unit) {
        viewModel.initHeightMeasure()
    }
}
