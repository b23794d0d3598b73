/*
 * Renders a full-width callout from the stored title and text, padded by the app's standard
 * horizontal and vertical dimensions. It uses the theme palette's background colour and the gray
 * inline callout style, and holds no state beyond the two strings.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import callouts.CalloutText
import colors.colorOf
import com.selrobex.android.AppDimens
import com.selrobex.inline_callouts.InlineCalloutsStyle
import palette.ThemePalette

internal class ComposeCalloutWrapper(
    private val title: String,
    private val text: String
) {
    @Composable
    fun RenderCallout() {
        // Title and text pass through unchanged; only the layout, colour and style are fixed here.
        CalloutText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppDimens.horizontalPadding,
                    vertical = AppDimens.verticalPadding
                ),
            title = title,
            text = text,
            backgroundColor = colorOf(ThemePalette.background()),
            style = InlineCalloutsStyle.GrayThemeStyle
        )
    }
}
