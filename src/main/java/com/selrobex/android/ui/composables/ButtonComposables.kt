/*
 * Draws app buttons in Compose. NativeStyleButton reads the current app colors and dimension
 * resources, builds a rounded shape and a border, and passes them to ClickableSurface along with a
 * text label. ClickableSurface wraps a Material Surface around a centered Row that handles clicks,
 * minimum button size and padding, so callers supply only colors, shape and row content.
 */
package com.selrobex.android.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selrobex.android.R.dimen as Dimens

import com.selrobex.android.LocalAppColors
import com.selrobex.android.getSubtitleStyle
import com.selrobex.android.styledText

import androidx.compose.ui.res.dimensionResource

@Composable
fun NativeStyleButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Colors come from the LocalAppColors composition local, so the button follows whatever
    // palette is provided above it in the composition.
    val colors = LocalAppColors.current
    val buttonColor = colors.primaryColor
    val contentColor = colors.onPrimaryColor
    val cornerRadius = dimensionResource(Dimens.buttonCornerRadius)
    val shape = RoundedCornerShape(cornerRadius)
    // The border uses the fill color, so it widens the outline without adding a second visible
    // color.
    val border = BorderStroke(dimensionResource(Dimens.buttonBorderWidth), buttonColor)

    ClickableSurface(
        onClick = onClick,
        modifier = modifier,
        color = buttonColor,
        contentColor = contentColor,
        shape = shape,
        border = border,
        tonalElevation = 4.dp,
    ) {
        // The label gets the same contentColor that the Surface receives, so the text matches the
        // surface's content color.
        styledText(
            text = text,
            style = getSubtitleStyle(),
            color = contentColor
        )
    }
}

// Clickable surface laid out like a Material button; shadowColor is accepted but not applied
@Composable
fun ClickableSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color,
    contentColor: Color,
    shape: Shape = RoundedCornerShape(4.dp),
    border: BorderStroke? = null,
    tonalElevation: Dp = 4.dp,
    padding: PaddingValues = ButtonDefaults.ContentPadding,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    shadowColor: Color = Color.Unspecified,
    content: @Composable RowScope.() -> Unit
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        contentColor = contentColor,
        tonalElevation = tonalElevation,
        shadowElevation = tonalElevation,
        border = border
    ) {
        // Gives the row content a default text style, which is labelLarge unless the caller passes
        // another.
        ProvideTextStyle(value = textStyle) {
            Row(
                Modifier
                    .clip(shape)
                    .clickable(onClick = onClick)
                    .defaultMinSize(
                        minWidth = ButtonDefaults.MinWidth,
                        minHeight = ButtonDefaults.MinHeight
                    )
                    .padding(padding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = content
            )
        }
    }
}
