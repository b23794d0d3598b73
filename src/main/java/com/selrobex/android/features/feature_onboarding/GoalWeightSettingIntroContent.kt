/*
 * Shows the goal weight setting intro by passing the showIntro flag, fixed at construction, to
 * introContent.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable

private class GoalWeightSettingIntroContent(
    private val showIntro: Boolean,
) {

    @Composable
    fun RenderContent(scope: m_2) {
        introContent(showIntro)
    }
}
