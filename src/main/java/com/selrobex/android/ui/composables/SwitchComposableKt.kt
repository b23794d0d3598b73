/*
 * Renders an on/off switch in one of two ways, chosen by the feature flag on every composition.
 * With the flag off, it maps the four colors into Material switch colors and hands everything to
 * the stock Switch. With the flag on, it builds its own track and thumb. It animates a 0-to-1
 * position fraction and two colors from `checked`, then applies them in the modifiers of two
 * nested boxes. The caller owns the checked state, and a toggle only reports through
 * `onCheckedChange`.
 */
package com.selrobex.android.ui.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.foundation.shape.RoundedCornerShape

import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2

/**
 * Switch that, with the feature flag on, draws its own rounded track and thumb and
 * animates the thumb offset and both colors. With the flag off it delegates to the
 * stock Material `Switch` with the given colors.
 */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    checkedThumbColor: Color,
    checkedTrackColor: Color,
    uncheckedThumbColor: Color,
    uncheckedTrackColor: Color,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
        val colors = SwitchDefaults.colors(
            checkedThumbColor = checkedThumbColor,
            checkedTrackColor = checkedTrackColor,
            uncheckedThumbColor = uncheckedThumbColor,
            uncheckedTrackColor = uncheckedTrackColor,
        )
        // This resolves to the Material Switch rather than recursing, because the named `enabled`
        // and `colors` arguments exist only on that overload.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier,
            enabled = true,
            interactionSource = interactionSource,
            colors = colors,
        )
        // Returning here keeps the custom track and thumb from also being composed on the fallback
        // path.
        return
    }

    // Track and thumb geometry.
    val trackWidth = 46.dp
    val trackHeight = 28.dp
    val thumbDiameter = 20.dp
    // With these values the thumb travels 46 - 20 - 2 * 4 = 18 dp, which is a Dp value despite the
    // name.
    val thumbPadding = 4.dp
    // Distance the thumb moves between its off and on positions: the track width
    // minus the thumb's width minus the padding on both sides.
    val thumbTravelPx = trackWidth - thumbDiameter - 2 * thumbPadding

    // The fraction scales that 18 dp travel, so 0 places the thumb at the left and 1 places it 18
    // dp further right.
    val thumbOffsetFraction = animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = AnimationSpecs.bouncyFastSpring(),
        label = "switchThumbOffset",
    )
    val trackColor = animateColorAsState(
        targetValue = if (checked) checkedTrackColor else uncheckedTrackColor,
        animationSpec = AnimationSpecs.noBounceFastSpring(),
        label = "switchTrackColor",
    )
    val thumbColor = animateColorAsState(
        targetValue = if (checked) checkedThumbColor else uncheckedThumbColor,
        animationSpec = AnimationSpecs.noBounceFastSpring(),
        label = "switchThumbColor",
    )

    // Clipping before the background gives a pill-shaped track. The same box is the touch target,
    // and `toggleable` passes the inverted value to `onCheckedChange` and draws no ripple.
    Box(
        modifier = modifier
            .size(width = trackWidth, height = trackHeight)
            .clip(RoundedCornerShape(50))
            .background(trackColor.value)
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            ),
    ) {
        // Centering keeps the thumb (28 - 20) / 2 = 4 dp from the top and bottom. Padding sets its
        // resting left edge at 4 dp, and at full offset it spans 22 to 42 dp, leaving 4 dp on the
        // right.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = thumbPadding)
                .offset(x = thumbTravelPx * thumbOffsetFraction.value)
                .size(thumbDiameter)
                .clip(RoundedCornerShape(50))
                .background(thumbColor.value),
        )
    }
}
