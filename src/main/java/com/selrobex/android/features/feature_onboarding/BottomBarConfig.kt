package com.selrobex.android.features.feature_onboarding

import com.selrobex.component_button.ComposeButtonType

/**
 * Only onPrimaryClick is required. By default the primary button is disabled and the secondary one
 * hidden, so a screen must opt in to both.
 */
data class BottomBarConfig(
    val isSecondaryButtonVisible: Boolean = false,
    val secondaryButtonTextRes: Int = R.string.onboarding_bottom_bar_skip,
    val onSecondaryClick: (() -> Unit)? = null,
    val isSecondaryButtonEnabled: Boolean = true,
    val primaryButtonTextRes: Int = R.string.onboarding_bottom_bar_next,
    val isPrimaryButtonEnabled: Boolean = false,
    val isSecondaryOnTop: Boolean = false,
    val skipButtonType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeText,
    val primaryButtonType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeFilled,
    val onPrimaryClick: () -> Unit
)
