/*
 * Pairs a Compose TextStyle with the distance from the first baseline to the top and from the last
 * baseline to the bottom, both zero dp by default.
 */
package com.selrobex.android

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class BaselineTextStyle(
    val textStyle: TextStyle,
    val firstBaselineToTopHeight: Dp = 0.dp,
    val lastBaselineToBottomHeight: Dp = 0.dp
) {
    override fun toString(): String =
        "FSTextStyle(textStyle=$textStyle, firstBaselineToTopHeight=$firstBaselineToTopHeight, lastBaselineToBottomHeight=$lastBaselineToBottomHeight)"
}
