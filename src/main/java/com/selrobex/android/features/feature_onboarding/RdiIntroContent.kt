/*
 * Renders the RDI intro by passing the showRdi flag, fixed at construction, to RdiDisplayContent
 * as its show argument.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.m_2
import androidx.compose.runtime.Composable

private class RdiIntroContent(
    private val showRdi: Boolean
) {

    @Composable
    fun RenderContent(scope: m_2) {
        RdiDisplayContent(
            show = showRdi
        )
    }
}
