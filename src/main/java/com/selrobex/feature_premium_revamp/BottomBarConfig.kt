/*
 * Holds the settings for the bottom bar's first button: its label resource, colors, button type
 * and the action run on tap.
 */
package com.selrobex.feature_premium_revamp

import androidx.compose.ui.graphics.Color
import com.selrobex.component_button.ComposeButtonType

data class BottomBarConfig(
    val nextTextResource: Int = R.string.ok,
    val firstButtonEnabledTextColor: Color,
    val firstButtonColor: Color,
    val firstButtonType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeTonal,
    val onNext: () -> Unit
)
