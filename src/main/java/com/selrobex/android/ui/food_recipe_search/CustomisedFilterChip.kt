/*
 * Draws an always-selected filter chip that shows a DisplayableDto's text with a close icon and
 * calls onClickToDelete when tapped. When the FeatureFlags2 flag is on, the chip scales in from
 * 0.6 to 1 on its first composition. The label reads the kilojoule setting asynchronously, so it
 * first renders with false and then recomposes with the stored value.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_network.dto.DisplayableDto
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.styledText
import app.factories.WidgetComponentProvider

@Composable
fun CustomisedFilterChip(
    chipModel: DisplayableDto,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    onClickToDelete: () -> Unit,
) {
    // When the flag is on, the chip scales in from 0.6 to full size.
    val enterScale = remember { Animatable(if (FeatureFlags2.INSTANCE.isFlagEnabled()) 0.6f else 1f) }
    // Keyed on Unit, this effect runs once each time the chip enters composition, so later
    // recompositions do not replay the scale-in. With the flag off, the Animatable starts at 1 and
    // is never animated.
    LaunchedEffect(Unit) {
        if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
            enterScale.animateTo(
                targetValue = 1f,
                animationSpec = AnimationSpecs.mediumSlowSpring(),
            )
        }
    }
    // The scale is read inside the graphicsLayer block, so animation frames only redraw the layer
    // and do not recompose the chip.
    val chipModifier = modifier.graphicsLayer {
        scaleX = enterScale.value
        scaleY = enterScale.value
    }
    // Here enabled is used only to pick the corner shape: true gives a pill at 50 percent, and
    // false gives 20 percent corners.
    val selectedChipShape = RoundedCornerShape(
        percent = if (enabled) 50 else 20,
    )
    val colorPalette = LocalAppColors.current
    // Both container colours are transparent, so the chip's selected state shows no fill, and the
    // border alone outlines it.
    val selectedChipColor = InputChipDefaults.inputChipColors(
        containerColor = Color.Transparent,
        selectedContainerColor = Color.Transparent,
    )
    // With selected set to false and matching widths, the border always uses chipBorderColor at
    // one fixed width.
    val chipBorder = InputChipDefaults.inputChipBorder(
        enabled = true,
        selected = false,
        borderColor = colorPalette.chipBorderColor(),
        borderWidth = AppDimens.chipBorderWidth(),
        selectedBorderWidth = AppDimens.chipBorderWidth(),
    )
    // A tap anywhere on the chip deletes it. The trailing close icon has no click handler of its
    // own.
    FilterChip(
        onClick = onClickToDelete,
        colors = selectedChipColor,
        shape = selectedChipShape,
        border = chipBorder,
        modifier = chipModifier,
        label = {
            val context = LocalContext.current
            val isKilojoules by produceState(false, context) {
                // This reruns whenever context changes, and its result replaces the initial false
                // passed to getDisplayText.
                value = WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
            }
            styledText(
                text = chipModel.getDisplayText(
                    isKilojoules,
                    context,
                ),
                style = getBodySmallEmphasisStyle(),
            )
        },
        selected = true,
        trailingIcon = {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        },
    )
}
