/*
 * Draws the add-to-meal label as centered row content, with the text taken from the display state
 * and the colour chosen by the dark flag.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText
import com.selrobex.android.subtitleStyle
import com.selrobex.android.viewmodel.FoodCaptureDisplayState

internal class ButtonTextContent(
    private val state: FoodCaptureDisplayState,
    private val isDark: Boolean,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val text = state.addToMealTypeString
        // True selects lightText and false selects darkText; both are read from LocalAppColors
        // when the content composes.
        val textColor = if (isDark) LocalAppColors.current.lightText else LocalAppColors.current.darkText
        styledText(
            text = text,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            color = textColor,
            style = subtitleStyle,
        )
    }
}
