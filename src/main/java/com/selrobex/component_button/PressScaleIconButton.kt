package com.selrobex.component_button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * PressScaleIconButton - Icon button with a press scale effect
 * Accepts optional colors; defaults to IconButtonDefaults.
 */
@Composable
fun PressScaleIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // The button and the scale effect share one interaction source
    val pressInteractionSource = interactionSource ?: remember { MutableInteractionSource() }
    // A caller-supplied source is reused so presses can be observed outside. Otherwise a
    // remembered one persists across recompositions. The same enabled value reaches the scale
    // effect and the button.
    IconButton(
        modifier = modifier.expressivePressScale(
            interactionSource = pressInteractionSource,
            enabled = enabled,
        ),
        colors = colors,
        onClick = onClick,
        enabled = enabled,
        interactionSource = pressInteractionSource,

        content = content,
    )
}
