package com.selrobex.android.features.feature_onboarding

import com.selrobex.component_button.ComposeButtonType

/**
 * Only onNext is required. By default Next is disabled and Skip is hidden, so a screen must opt in
 * to both.
 */
data class BottomBarConfig(
    val showSkip: Boolean = false,
    val skipTextResource: Int = R.string.onboarding_bottom_bar_skip,
    val onSkip: (() -> Unit)? = null,
    val nextTextResource: Int = R.string.onboarding_bottom_bar_next,
    val isNextEnabled: Boolean = false,
    val isSecondaryOnTop: Boolean = false,
    val skipButtonType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeText,
    val onNext: () -> Unit
)
