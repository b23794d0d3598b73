/*
 * Draws a single full-width row with a muted icon followed by the clear history label. It is
 * display-only: the icon button is disabled with an empty click handler, and the row adds no click
 * handling of its own. Any tap behavior must come from the `modifier` the caller passes in.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Clear history row: an icon followed by the clear history text on a surface background.
 */
@Composable
fun ClearHistoryButton(modifier: Modifier) {
    // The caller's modifier is applied before `fillMaxWidth`, background and end padding. The
    // background is drawn before the padding, so the surface color also covers the padded end
    // area.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.surfaceColor)
                .padding(end = AppDimens.horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled, so this icon cannot be pressed. It is tinted with the secondary text color,
        // while the label uses the primary color.
        IconButton(
            iconRes = DrawableIds.clearHistoryIcon,
            style = IconButtonStyle.Standard,
            buttonSize = ButtonSize.MediumButtonSize,
            onClick = {},
            contentColor = LocalAppColors.current.textSecondary,
            enabled = false,
        )
        styledText(
            text = stringResource(StringIds.clearHistory),
            textAlign = TextAlign.Center,
            style = bodyMediumStyle,
            color = LocalAppColors.current.textPrimary
        )
    }
}
