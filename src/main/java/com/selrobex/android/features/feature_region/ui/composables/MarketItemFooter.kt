package com.selrobex.android.features.feature_region.ui.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable

/**
 * Below a market row: the notice text, shown only while the row's warning is on.
 */
@Composable
internal fun MarketItemFooter(showWarningText: Boolean) {
    AnimatedVisibility(visible = showWarningText, content = RegionComposables.content)
}
