package com.selrobex.android

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The text of the selectable input rows (list selector items): a semibold title when selected, the
 * regular title otherwise, and the subtitle style, drawn with the app's text.
 */
object CalorieTargetInputs {
    @Composable
    fun Text(text: String, color: Color = Color.Unspecified, style: BaselineTextStyle = titleStyle()) {
        FsText(text = text, color = color, style = style)
    }

    fun selectedTitleStyle(): BaselineTextStyle = getSemiBoldTitleStyle()

    fun titleStyle(): BaselineTextStyle = getTitleSmallStyle()

    fun subtitleStyle(): BaselineTextStyle = getSubtitleStyle()
}
