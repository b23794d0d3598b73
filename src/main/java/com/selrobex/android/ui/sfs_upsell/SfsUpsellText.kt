/*
 * Draws a rounded, tag-like text chip with an optional tap action and an optional circular badge
 * after the text. StyledText takes its colours from the app theme unless the caller passes them.
 * The badge reuses the same two colours swapped, so the chip and badge always contrast as a pair.
 * The fixed badge diameter comes from the private iconSize value at the end of the file.
 */
package com.selrobex.android.ui.sfs_upsell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.BaselineTextStyle
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodySmallStyle

/**
 * The default colours are read from LocalAppColors where the caller composes this function, and
 * verticalPadding is the only padding a caller can change.
 */
@Composable
fun StyledText(
    text: String,
    fsStyle: BaselineTextStyle,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    backgroundColor: Color = LocalAppColors.current.surfaceVariant(),
    textColor: Color = LocalAppColors.current.onSurfaceVariant(),
    badgeText: String? = null,
    verticalPadding: Dp = AppDimens.smallSpacing(),
) {
    // Modifier order matters here. clip comes before background and clickable so the fill and the
    // press ripple follow the rounded corners, and padding comes last so the padded area is part
    // of the touch target. When onClick is null, a plain Modifier is chained instead, so the chip
    // takes no clicks and shows no press feedback.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(AppDimens.cornerRadius()))
            .background(backgroundColor)
            .then(
                onClick
                    ?.let { action ->
                        Modifier.clickable { action() }
                    } ?: Modifier
            )
            .padding(horizontal = AppDimens.tagHorizontalPadding(), vertical = verticalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FsText(
            text = text,
            style = fsStyle,
            color = textColor
        )
        // Example: badgeText "3" with the default colours places a smallSpacing gap, then a 20 dp
        // circle filled with onSurfaceVariant, with the "3" drawn in surfaceVariant.
        if (badgeText != null) {
            Spacer(modifier = Modifier.width(AppDimens.smallSpacing()))
            Box(
                modifier = Modifier
                    .size(iconSize)
                    .clip(CircleShape)
                    .background(textColor), contentAlignment = Alignment.Center
            ) {
                FsText(
                    text = badgeText,
                    style = bodySmallStyle,
                    color = backgroundColor,
                )
            }
        }
    }
}

/**
 * Single size for the badge circle, used for both its width and its height.
 */
private val iconSize = 20.dp
