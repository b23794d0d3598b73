/*
 * Draws a checkbox whose icon and tint follow the caller-owned checked flag, while clicks only
 * report through the callback so the caller decides the new state. When the box becomes checked
 * and the feature flag is on, the icon is snapped to half size and sprung back to full size;
 * otherwise it stays at full size. A remembered Animatable holds this scale and is read in the
 * image's graphics layer.
 */
package com.selrobex.android.ui.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2

@Composable
fun CustomCheckbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: () -> Unit
) {
    // Scale starts at 1 so the first frame shows the icon at full size.
    val animatedCheckedState = remember { Animatable(1f) }
    var isFirstComposition by remember { mutableStateOf(true) }

    LaunchedEffect(checked) {
        // No animation for the initial state
        if (isFirstComposition) {
            // The flag is cleared here so that every later change of checked, which cancels and
            // restarts this effect, goes to the branches below.
            isFirstComposition = false
            return@LaunchedEffect
        } else {
            if (checked && FeatureFlags2.INSTANCE.isFlagEnabled()) {
                // Example: unchecked to checked with the flag on, scale jumps from 1 to 0.5, then
                // springs back to 1 for a pop.
                animatedCheckedState.snapTo(targetValue = 0.5f)
                animatedCheckedState.animateTo(
                    targetValue = 1f,
                    animationSpec = AnimationSpecs.lowSlowSpring()
                )
            } else {
                // Also puts the scale back to 1 if an earlier spring was cancelled midway by a
                // quick toggle.
                animatedCheckedState.snapTo(targetValue = 1f)
            }
        }
    }

    val interactionSource = remember { MutableInteractionSource() }
    val resId = if (checked) DrawableIds.checkboxChecked else DrawableIds.checkboxUnchecked
    val resName = if (checked) "Checked" else "Unchecked"
    // Comparing resId gives the same choice as checking the flag directly.
    val tintColor: Color =
        if (resId == DrawableIds.checkboxUnchecked) colorResource(id = ColorIds.checkboxUncheckedTint) else
            colorResource(id = ColorIds.checkboxCheckedTint)

    Box(
        modifier = modifier
            .size(dimensionResource(id = Dimens.checkboxTouchTarget))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onCheckedChange() }),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = resId),
            contentDescription = resName,
            modifier = Modifier
                .size(dimensionResource(id = Dimens.checkboxIcon))
                .graphicsLayer {
                    // Scaling both axes by the same value keeps the icon's proportions, and the
                    // scale is applied around its centre.
                    scaleX = animatedCheckedState.value
                    scaleY = animatedCheckedState.value
                },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(tintColor)
        )
    }
}
