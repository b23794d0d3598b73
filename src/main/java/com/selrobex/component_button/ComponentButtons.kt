/*
 * Draws app buttons in four Material 3 styles (filled, tonal, outlined and text), each able to
 * show a leading icon, a styled label and an optional trailing icon. The filled and tonal styles
 * can also show a pill-shaped subtitle tag. Callers go through renderButton, which picks one
 * private builder by ComposeButtonType and forwards its arguments. Each builder follows the same
 * path: it chooses a corner shape from selected, remembers one interaction source and hands it to
 * both the Material button and expressivePressRebound, then lays out the content left to right
 * inside the button's row. The tag comes from tagLabel, which the filled and tonal builders call
 * between the label and the trailing icon.
 */
package com.selrobex.component_button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.BaselineTextStyle
import com.selrobex.android.FilledButtonTextStyle
import com.selrobex.android.LocalAppColors
import com.selrobex.android.SubtitleTextStyle
import com.selrobex.android.TagLabelTextStyle
import com.selrobex.android.styledText

/**
 * Sets the fixed height of the subtitle tag drawn by tagLabel. In this file it sizes nothing else,
 * so changing it changes only the tag's height.
 */
private val DefaultIconSize = 24.dp

/**
 * Builds the text-style button, which has no container, border or tag. Untinted icons take the
 * TextButton's content color, while the label always uses textColor, so icon and label colors can
 * differ.
 */
@Composable
private fun textButtonWithIcons(
    modifier: Modifier = Modifier,
    buttonSize: ButtonSize2 = ButtonSize2.MediumButtonSize(),
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color? = null,
    text: String = "",
    textColor: Color,
    textStyle: BaselineTextStyle = SubtitleTextStyle,
    selected: Boolean = false,
    enabled: Boolean = true,
    iconSize: Dp? = null,
    onClick: () -> Unit = {},
) {
    // RoundedCornerShape with an Int takes a percentage of the shorter side. On a 40dp-high
    // button, 50 gives 20dp corners, a full pill, and 20 gives 8dp corners. selected changes only
    // the shape and nothing else about the button.
    val shape = if (selected) {
        // Fully rounded
        RoundedCornerShape(50)
    } else {
        // Slightly rounded
        RoundedCornerShape(20)
    }
    // Remembered so the same source survives recomposition; a new source on each recomposition
    // would drop the press state in the middle of a gesture.
    val interactionSource = remember { MutableInteractionSource() }

    // The button and expressivePressRebound receive this one source, so the rebound sees the same
    // presses the button reports. heightIn sets only a floor, so larger content or the caller's
    // modifier can still make the button taller than buttonHeight.
    TextButton(
        onClick = { onClick() },
        modifier = modifier
            .heightIn(min = buttonSize.buttonHeight)
            .expressivePressRebound(interactionSource, enabled),
        enabled = enabled,
        shape = shape,
        interactionSource = interactionSource,
    ) {
        // Add leading icon if provided
        leadingIcon?.let {
            // Inside button content, LocalContentColor holds the color the button provides, so a
            // null tint makes the icon follow the button's content color.
            val icon = leadingIconTint ?: LocalContentColor.current
            // With no iconSize the modifier stays empty and Icon sizes itself from the painter.
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )

            // The gap sits inside the leading-icon block, so a button without a leading icon
            // starts its label at the edge with no extra space.
            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
        }

        // Text
        styledText(
            text = text,
            color = textColor,
            style = textStyle,
        )

        // Add trailing icon if provided
        trailingIcon?.let {
            // Uses the same tint fallback as the leading icon.
            val icon = trailingIconTint ?: LocalContentColor.current
            // The spacer comes before the trailing icon, mirroring the leading side so the gap
            // always falls between the label and the icon.
            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )
        }
    }
}

/**
 * Builds the tonal button. Unlike the text and outlined builders, it takes a container color and
 * can show a subtitle tag.
 */
@Composable
private fun filledTonalButtonWithIcons(
    modifier: Modifier = Modifier,
    buttonSize: ButtonSize2 = ButtonSize2.MediumButtonSize(),
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color? = null,
    containerColor: Color,
    text: String = "",
    textColor: Color,
    textStyle: BaselineTextStyle = SubtitleTextStyle,
    selected: Boolean = false,
    enabled: Boolean = true,
    iconSize: Dp? = null,
    subtitle: String? = null,
    onClick: () -> Unit = {},
) {
    val shape = if (selected) {
        // Fully rounded
        RoundedCornerShape(50)
    } else {
        // Slightly rounded
        RoundedCornerShape(20)
    }
    val interactionSource = remember { MutableInteractionSource() }

    // The colors come from ButtonDefaults.buttonColors with the given container and onPrimary as
    // content color. Icons without a tint are therefore drawn in onPrimary here, while the label
    // keeps textColor.
    FilledTonalButton(
        onClick = { onClick() },
        modifier = modifier
            .heightIn(min = buttonSize.buttonHeight)
            .expressivePressRebound(interactionSource, enabled),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
        interactionSource = interactionSource,
    ) {
        // Add leading icon if provided
        leadingIcon?.let {
            val icon = leadingIconTint ?: LocalContentColor.current
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )

            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
        }

        // Text
        styledText(
            text = text,
            color = textColor,
            style = textStyle,
        )

        // Subtitle tag, drawn with the text and container colors swapped
        subtitle?.let {
            // The tag sits after the label and before the trailing spacer, so the row reads
            // leading icon, label, tag, trailing icon.
            tagLabel(
                text = it,
                backgroundColor = textColor,
                textColor = containerColor,
            )
        }

        // Add trailing icon if provided
        trailingIcon?.let {
            val icon = trailingIconTint ?: LocalContentColor.current
            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )
        }
    }
}

/**
 * Draws a pill tag into whatever layout calls it. Inside a button's row, the spacer and the box
 * line up horizontally, and the spacer puts labelSpacing between the label and the tag.
 */
@Composable
private fun tagLabel(
    text: String,
    backgroundColor: Color,
    textColor: Color,
) {
    Spacer(modifier = Modifier.width(AppDimens.labelSpacing))
    // Modifier order matters here: clip before background rounds the fill, and padding after
    // background keeps the horizontal labelSpacing inside the colored pill rather than outside it.
    // The height is fixed at DefaultIconSize, so the tag's height stays the same whatever text it
    // holds.
    Box(
        modifier = Modifier
            .height(DefaultIconSize)
            .clip(RoundedCornerShape(50))
            .background(color = backgroundColor)
            .padding(horizontal = AppDimens.labelSpacing),
        contentAlignment = Alignment.Center,
    ) {
        // contentAlignment centers the text in the box. TagLabelTextStyle is fixed here, so the
        // textStyle given to renderButton does not reach the tag.
        styledText(
            text = text,
            color = textColor,
            style = TagLabelTextStyle,
        )
    }
}

/**
 * Builds the filled button. renderButton always passes buttonSize and textStyle, so this builder's
 * own defaults do not apply there; a filled button made by renderButton gets SubtitleTextStyle
 * unless the caller sets textStyle.
 */
@Composable
private fun filledButtonWithIcons(
    modifier: Modifier = Modifier,
    buttonSize: ButtonSize2 = ButtonSize2.LargeButtonSize(),
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color? = null,
    text: String = "",
    textColor: Color,
    textStyle: BaselineTextStyle = FilledButtonTextStyle,
    containerColor: Color,
    selected: Boolean = false,
    enabled: Boolean = true,
    iconSize: Dp? = null,
    subtitle: String? = null,
    onClick: () -> Unit = {},
) {
    val shape = if (selected) {
        // Fully rounded
        RoundedCornerShape(50)
    } else {
        // Slightly rounded
        RoundedCornerShape(20)
    }
    val interactionSource = remember { MutableInteractionSource() }

    // Colors are set up as in the tonal builder: untinted icons draw in onPrimary, the label and
    // the tag's fill use textColor, and the tag's text uses containerColor.
    Button(
        onClick = { onClick() },
        modifier = modifier
            .heightIn(min = buttonSize.buttonHeight)
            .expressivePressRebound(interactionSource, enabled),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
        interactionSource = interactionSource,
    ) {
        // Add leading icon if provided
        leadingIcon?.let {
            val icon = leadingIconTint ?: LocalContentColor.current
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )

            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
        }

        // Text
        styledText(
            text = text,
            color = textColor,
            style = textStyle,
        )

        // Subtitle tag, drawn with the text and container colors swapped
        subtitle?.let {
            tagLabel(
                text = it,
                backgroundColor = textColor,
                textColor = containerColor,
            )
        }

        // Add trailing icon if provided
        trailingIcon?.let {
            val icon = trailingIconTint ?: LocalContentColor.current
            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )
        }
    }
}

/**
 * Builds the outlined button, the only builder that takes borderColor, which it draws as a 1dp
 * stroke around the chosen shape.
 */
@Composable
private fun outlinedButtonWithIcons(
    modifier: Modifier = Modifier,
    buttonSize: ButtonSize2 = ButtonSize2.MediumButtonSize(),
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color? = null,
    text: String = "",
    textColor: Color,
    borderColor: Color,
    textStyle: BaselineTextStyle = SubtitleTextStyle,
    selected: Boolean = false,
    enabled: Boolean = true,
    iconSize: Dp? = null,
    onClick: () -> Unit = {},
) {
    val shape = if (selected) {
        // Fully rounded
        RoundedCornerShape(50)
    } else {
        // Slightly rounded
        RoundedCornerShape(20)
    }
    val interactionSource = remember { MutableInteractionSource() }

    // No colors are passed, so the container and content colors come from OutlinedButton's
    // defaults.
    OutlinedButton(
        onClick = { onClick() },
        modifier = modifier
            .heightIn(min = buttonSize.buttonHeight)
            .expressivePressRebound(interactionSource, enabled),
        enabled = enabled,
        shape = shape,
        border = BorderStroke(1.dp, borderColor),
        interactionSource = interactionSource,
    ) {
        // Add leading icon if provided
        leadingIcon?.let {
            // Because no content color is set above, an untinted icon here takes OutlinedButton's
            // default content color.
            val icon = leadingIconTint ?: LocalContentColor.current
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )

            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
        }

        // Text
        styledText(
            text = text,
            color = textColor,
            style = textStyle,
        )

        // Add trailing icon if provided
        trailingIcon?.let {
            val icon = trailingIconTint ?: LocalContentColor.current
            Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
            val iconData = if (iconSize != null) {
                Modifier.size(iconSize)
            } else {
                Modifier
            }

            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                modifier = iconData,
                tint = icon,
            )
        }
    }
}


/**
 * Public entry point that maps a ComposeButtonType to one builder. The defaults for borderColor
 * and containerColor read LocalAppColors at the caller's composition. Some parameters reach only
 * some styles: borderColor is used only by Outline, containerColor and subtitle only by Filled and
 * Tonal, and the Text style ignores all three.
 */
@Composable
fun renderButton(
    modifier: Modifier = Modifier,
    type: ComposeButtonType = ComposeButtonType.ComposeButtonTypeFilled,
    buttonSize: ButtonSize2 = ButtonSize2.LargeButtonSize(),
    @DrawableRes leadingIcon: Int? = null,
    leadingIconTint: Color? = null,
    iconSize: Dp? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconTint: Color? = null,
    text: String = "",
    textColor: Color,
    textStyle: BaselineTextStyle = SubtitleTextStyle,
    borderColor: Color = LocalAppColors.current.buttonBorder,
    containerColor: Color = LocalAppColors.current.buttonContainer,
    selected: Boolean = false,
    enabled: Boolean = true,
    subtitle: String? = null,
    onClick: () -> Unit = {},
) {
    // Each branch passes buttonSize, textStyle, selected, enabled, iconSize and onClick through
    // unchanged, so this function's defaults (LargeButtonSize and SubtitleTextStyle) are the ones
    // that take effect for every type.
    when (type) {
        // The filled branch forwards containerColor and subtitle; borderColor is dropped.
        ComposeButtonType.ComposeButtonTypeFilled -> {
            filledButtonWithIcons(
                modifier = modifier,
                buttonSize = buttonSize,
                leadingIcon = leadingIcon,
                leadingIconTint = leadingIconTint,
                trailingIcon = trailingIcon,
                trailingIconTint = trailingIconTint,
                text = text,
                textColor = textColor,
                textStyle = textStyle,
                containerColor = containerColor,
                selected = selected,
                enabled = enabled,
                iconSize = iconSize,
                subtitle = subtitle,
                onClick = onClick,
            )
        }
        // The text branch drops borderColor, containerColor and subtitle, because the text builder
        // draws no container, border or tag.
        ComposeButtonType.ComposeButtonTypeText -> {
            textButtonWithIcons(
                modifier = modifier,
                buttonSize = buttonSize,
                leadingIcon = leadingIcon,
                leadingIconTint = leadingIconTint,
                trailingIcon = trailingIcon,
                trailingIconTint = trailingIconTint,
                text = text,
                textColor = textColor,
                textStyle = textStyle,
                selected = selected,
                enabled = enabled,
                iconSize = iconSize,
                onClick = onClick,
            )
        }
        // The outline branch forwards borderColor, while containerColor and subtitle are dropped.
        ComposeButtonType.ComposeButtonTypeOutline -> {
            outlinedButtonWithIcons(
                modifier = modifier,
                buttonSize = buttonSize,
                leadingIcon = leadingIcon,
                leadingIconTint = leadingIconTint,
                trailingIcon = trailingIcon,
                trailingIconTint = trailingIconTint,
                text = text,
                textColor = textColor,
                borderColor = borderColor,
                textStyle = textStyle,
                selected = selected,
                enabled = enabled,
                iconSize = iconSize,
                onClick = onClick,
            )
        }
        // The tonal branch takes the same inputs as the filled one but builds on
        // FilledTonalButton.
        ComposeButtonType.ComposeButtonTypeTonal -> {
            filledTonalButtonWithIcons(
                modifier = modifier,
                buttonSize = buttonSize,
                leadingIcon = leadingIcon,
                leadingIconTint = leadingIconTint,
                trailingIcon = trailingIcon,
                trailingIconTint = trailingIconTint,
                containerColor = containerColor,
                text = text,
                textColor = textColor,
                textStyle = textStyle,
                selected = selected,
                enabled = enabled,
                iconSize = iconSize,
                subtitle = subtitle,
                onClick = onClick,
            )
        }
    }
}
