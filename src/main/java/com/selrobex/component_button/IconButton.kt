/*
 * Draws an icon-only button in one of four Material 3 styles, sized from a ButtonSize and
 * SizeDimension pair. resolveSize turns that pair into a DpSize, which becomes either a fixed size
 * or a minimum width with fixed height on an outer Box that also carries the caller's modifier and
 * expressivePressScale. One remembered interaction source is shared by that modifier and the inner
 * Material button, so presses on the button reach the outer modifier. Any color not passed in
 * falls back to LocalAppColors.
 */
package com.selrobex.component_button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.selrobex.android.LocalAppColors

@Composable
fun IconButton(
    modifier: Modifier = Modifier,
    style: IconButtonStyle = IconButtonStyle.Standard,
    sizeDimension : SizeDimension = SizeDimension.Default ,
    buttonSize : ButtonSize = ButtonSize.SmallButtonSize,
    shape: Shape = IconButtonDefaults.filledShape,
    contentColor: Color? = null,
    borderColor: Color? = null,
    containerColor: Color? = null,
    onClick : ()->Unit,
    enabled: Boolean = true,
    fillWidth: Boolean = false,
    iconRes: Int,
    contentDescription: String? = null,
){
    // Width comes from sizeDimension.dimensionFor(buttonSize) and height from buttonSize.height();
    // for example, a 48.dp width and 40.dp height give DpSize(48.dp, 40.dp).
    val dimension: DpSize = resolveSize(buttonSize, sizeDimension)

    // With fillWidth the button may grow wider than its nominal width
    val sizeModifier = if (fillWidth) {
        Modifier
            .widthIn(min = dimension.width)
            .height(dimension.height)
    } else {
        // The size modifier comes before the caller's modifier, so padding the caller adds is
        // taken from inside this size rather than added around it.
        Modifier.size(dimension)
    }

    // Remembered so that recompositions keep the same source; a new instance each time would cut
    // the link between the button's presses and the outer modifier.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // expressivePressScale gets the very source the inner button emits into, plus the same enabled
    // flag.
    val finalModifier = sizeModifier
        .then(modifier)
        .expressivePressScale(
            interactionSource = interactionSource,
            enabled = enabled
        )
    // Each inner button fills this Box, so the resolved size applies to the Material button
    // itself.
    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.Center,
        ){
        when(style){
            IconButtonStyle.Standard -> {
                // This call passes no iconRes and takes a content lambda, so it resolves to
                // Material's IconButton, not to this function.
                IconButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxSize(),
                    enabled = enabled,
                    interactionSource = interactionSource,
                ){
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription =  contentDescription,
                        modifier = Modifier.size(buttonSize.size()),
                        tint  = contentColor ?: LocalAppColors.current.iconDefault
                    )
                }
            }
            IconButtonStyle.Filled -> {
                FilledIconButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxSize(),
                    enabled = enabled,
                    shape = shape,
                    colors = IconButtonDefaults.filledIconButtonColors(
                        containerColor = containerColor ?: LocalAppColors.current.filledButtonContainer,
                        contentColor = contentColor ?: LocalAppColors.current.filledButtonContent,
                        disabledContainerColor = containerColor ?: LocalAppColors.current.filledButtonContainer,
                        disabledContentColor = contentColor ?: LocalAppColors.current.filledButtonContent
                    ),
                    interactionSource = interactionSource,
                ){
                    // This Icon gets its color from the button's contentColor, which is the
                    // caller's value or filledButtonContent.
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription =  contentDescription,
                        modifier =  Modifier.size(buttonSize.size())
                    )
                }
            }
            IconButtonStyle.Tonal -> {
                FilledTonalIconButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxSize(),
                    enabled = enabled,
                    shape = shape,
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = containerColor ?: LocalAppColors.current.tonalButtonContainer,
                        contentColor = contentColor ?: LocalAppColors.current.tonalButtonContent,
                        disabledContainerColor = containerColor ?: LocalAppColors.current.tonalButtonContainer,
                        disabledContentColor = contentColor ?: LocalAppColors.current.tonalButtonContent
                    ),
                    interactionSource = interactionSource,
                ){
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription =  contentDescription,
                        modifier =  Modifier.size(buttonSize.size())
                    )
                }
            }
            IconButtonStyle.Outlined -> {
                OutlinedIconButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxSize(),
                    enabled = enabled,
                    shape = shape,
                    colors = IconButtonDefaults.outlinedIconButtonColors(
                        containerColor = Color.Transparent,
                        contentColor = contentColor ?: LocalAppColors.current.iconDefault,
                        disabledContainerColor = Color.Transparent,
                        disabledContentColor = contentColor ?: LocalAppColors.current.iconDefault
                    ),
                    border = BorderStroke(1.dp, borderColor ?: LocalAppColors.current.outlineBorder),
                    interactionSource = interactionSource,
                ){
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription =  contentDescription,
                        modifier = Modifier.size(buttonSize.size())
                    )
                }
            }
        }
    }
}


/**
 * Builds the button's DpSize: SizeDimension picks the width for the given ButtonSize, and the
 * height always comes from ButtonSize alone.
 */
fun resolveSize(
    size: ButtonSize,
    widthStyle: SizeDimension
): DpSize =
    DpSize(widthStyle.dimensionFor(size), size.height())
