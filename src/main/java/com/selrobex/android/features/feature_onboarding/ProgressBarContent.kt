/*
 * Shows the progress bar group only when there is progress to display.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selrobex.android.new_component.progress_bar.ProgressBarGroup

class ProgressBarContent(
    private val state: State<OnboardingState>
) {
    
    @Composable
    fun renderProgressBar() {
        // Hidden when the list is empty or the first segment's current value is zero or less, as
        // before any step counts.
        if (state.value.progressBarData.isNotEmpty() && state.value.progressBarData[0].current > 0) {
            ProgressBarGroup(progressList = state.value.progressBarData)
        }
    }
}
