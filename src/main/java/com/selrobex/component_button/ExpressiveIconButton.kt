/*
 * Wraps Material 3's OutlinedIconButton so that one interaction source feeds both the button and
 * the press-scale modifier, while the shape, colors, border and content pass straight through.
 */
package com.selrobex.component_button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * Outlined icon button with expressive press scale.
 */
@Composable
fun ExpressiveIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = IconButtonDefaults.outlinedShape,
    colors: IconButtonColors = IconButtonDefaults.outlinedIconButtonColors(),
    border: BorderStroke? = IconButtonDefaults.outlinedIconButtonBorder(enabled),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // The same source has to reach both expressivePressScale and the button, so the modifier sees
    // the presses the button emits; when the caller passes null, a remembered instance keeps that
    // link stable across recompositions.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    OutlinedIconButton(
        onClick = onClick,
        modifier = modifier.expressivePressScale(source, enabled),
        enabled = enabled,
        shape = shape,
        colors = colors,
        border = border,
        interactionSource = source,
        content = content,
    )
}
