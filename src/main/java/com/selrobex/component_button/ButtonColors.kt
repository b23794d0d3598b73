/*
 * Holds eight button colors: background, stroke, button text and support text, each given once for
 * the selected state and once for the unselected state.
 */
package com.selrobex.component_button

import androidx.compose.ui.graphics.Color

data class ButtonColors(
    val selectedBackgroundColor: Color,

    val selectedStrokeColor: Color,

    val selectedButtonTextColor: Color,

    val selectedSupportTextColor: Color,

    val unselectedBackgroundColor: Color,

    val unselectedStrokeColor: Color,

    val unselectedButtonTextColor: Color,

    val unselectedSupportTextColor: Color,
)
