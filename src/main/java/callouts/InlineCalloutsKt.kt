/*
 * Renders a dismissible, colour-themed inline callout card in Jetpack Compose. AnnotatedCallout
 * maps the chosen InlineCalloutsStyle to seven colours from the app palette. It then lays out a
 * stripe, an icon, a title and the message, plus close and action controls when their callbacks
 * are given. Visibility lives in local remembered state: the close button sets it to false and
 * AnimatedVisibility hides the card, with animation only when the feature flag is on. ActionLink
 * draws the pill-shaped action label, and CalloutText turns a plain string into an AnnotatedString
 * and delegates to AnnotatedCallout.
 */
package callouts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.FsAnnotatedText
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.calloutBodyStyle
import com.selrobex.android.calloutTitleStyle
import com.selrobex.component_button.PressScaleIconButton
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.android.R

/**
 * Inline callout card: a coloured stripe on the left, an icon, an optional
 * title and the message, an optional close button on the right and an
 * optional action label below.
 *
 * Pressing the close button calls [onClose] and hides the callout.
 */
@Composable
fun AnnotatedCallout(
    modifier: Modifier = Modifier,
    title: String,
    message: AnnotatedString,
    icon: ImageVector,
    style: InlineCalloutsStyle = InlineCalloutsStyle.GrayThemeStyle,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
) {
    // Held with remember, so it survives recomposition but starts as true again whenever the
    // callout leaves and re-enters composition; nothing in this function sets it back to true once
    // it is false.
    var isVisible by remember { mutableStateOf(true) }
    val appColors = LocalAppColors.current
    // Destructuring goes by position, so the argument order in every branch must match this list:
    // background, stripe, icon tint, title, message, action text, close button.
    val (backgroundColor, stripeColor, iconTintColor, titleColor, messageColor, actionTextColor, closeButtonColor) =
        when (style) {
            // Gray uses neutral foreground for icon and text and takes the blue accent for the
            // action label.
            InlineCalloutsStyle.GrayThemeStyle -> InlineCalloutsColors(
                appColors.grayBackground,
                appColors.grayAccent,
                appColors.neutralForeground,
                appColors.neutralForeground,
                appColors.neutralForeground,
                appColors.blueAccent,
                appColors.neutralForeground,
            )
            // The coloured themes (blue, red, green) share one pattern: the accent tints stripe,
            // icon and action, the foreground colours title and message, and the close icon stays
            // neutral.
            InlineCalloutsStyle.BlueThemeStyle -> InlineCalloutsColors(
                appColors.blueBackground,
                appColors.blueAccent,
                appColors.blueAccent,
                appColors.blueForeground,
                appColors.blueForeground,
                appColors.blueAccent,
                appColors.neutralForeground,
            )
            InlineCalloutsStyle.RedThemeType -> InlineCalloutsColors(
                appColors.redBackground,
                appColors.redAccent,
                appColors.redAccent,
                appColors.redForeground,
                appColors.redForeground,
                appColors.redAccent,
                appColors.neutralForeground,
            )
            InlineCalloutsStyle.GreenThemeType -> InlineCalloutsColors(
                appColors.greenBackground,
                appColors.greenAccent,
                appColors.greenAccent,
                appColors.greenForeground,
                appColors.greenForeground,
                appColors.greenAccent,
                appColors.neutralForeground,
            )
            // Premium uses its foreground colour for all five foreground slots, including the
            // close icon.
            InlineCalloutsStyle.PremiumThemeStyle -> InlineCalloutsColors(
                appColors.premiumBackground,
                appColors.premiumAccent,
                appColors.premiumForeground,
                appColors.premiumForeground,
                appColors.premiumForeground,
                appColors.premiumForeground,
                appColors.premiumForeground,
            )
        }
    // Both enter and exit fall back to None when the flag is off, so dismissal then removes the
    // card at once.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = if (FeatureFlags2.INSTANCE.isFlagEnabled()) fadeIn() else EnterTransition.None,
        exit = if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
            // The lambda returns the full height as the target offset, so the card slides down by
            // its own height while fading out.
            slideOutVertically(AnimationSpecs.slideOutSpec) { it } + fadeOut()
        } else {
            ExitTransition.None
        },
    ) {
        // The Card fills the width it is given; the caller's modifier sits on AnimatedVisibility,
        // so sizing from outside applies around the animation.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.callout_corner_radius)),
            colors = CardDefaults.cardColors(containerColor = backgroundColor),
        ) {
            // IntrinsicSize.Min makes the row as tall as its content needs, which lets the
            // stripe's fillMaxHeight stretch exactly to the text column's height rather than to
            // the incoming constraint.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                // Only the start corners are rounded, with the same radius as the card, so the
                // stripe follows the card's left edge.
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.callout_stripe_width))
                        .fillMaxHeight()
                        .clip(
                            RoundedCornerShape(
                                topStart = dimensionResource(R.dimen.callout_corner_radius),
                                bottomStart = dimensionResource(R.dimen.callout_corner_radius),
                            )
                        )
                        .background(stripeColor)
                )
                Spacer(Modifier.width(dimensionResource(R.dimen.callout_spacing)))
                // Weight 1 gives this column all width left after the stripe and spacer, so long
                // text wraps instead of pushing the card wider.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.Top) {
                        // The top padding matches the text column's top padding, so the icon lines
                        // up with the first text line; it is decorative, hence the null content
                        // description.
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = dimensionResource(R.dimen.callout_spacing))
                                .size(dimensionResource(R.dimen.callout_icon_size)),
                            tint = iconTintColor,
                        )
                        Spacer(Modifier.width(dimensionResource(R.dimen.callout_spacing_small)))
                        // Weight 1 here leaves room for the close button, which is measured first
                        // and keeps its own size.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(top = dimensionResource(R.dimen.callout_spacing))
                        ) {
                            // An empty title skips the title text entirely, so the message moves
                            // up to the top.
                            if (title.isNotEmpty()) {
                                FsText(text = title, color = titleColor, style = calloutTitleStyle)
                            }
                            FsAnnotatedText(text = message, color = messageColor, style = calloutBodyStyle)
                        }
                        // The close button appears only when onClose is given; without it the card
                        // cannot be dismissed from inside.
                        if (onClose != null) {
                            Box(modifier = Modifier.align(Alignment.Top)) {
                                // onClose runs before hiding. Disabling the button once isVisible
                                // is false keeps a second tap during the exit animation from
                                // calling onClose again.
                                PressScaleIconButton(
                                    onClick = {
                                        onClose()
                                        isVisible = false
                                    },
                                    enabled = isVisible,
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = "Close",
                                        modifier = Modifier.size(dimensionResource(R.dimen.callout_icon_size)),
                                        tint = closeButtonColor,
                                    )
                                }
                            }
                        }
                    }
                    // With a close button, the action link sits right under the icon row with no
                    // extra gap; it needs both actionText and onActionClick, so giving only one of
                    // them shows no link.
                    if (onClose != null && actionText != null && onActionClick != null) {
                        Row(
                            horizontalArrangement = Arrangement.End,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = dimensionResource(R.dimen.callout_action_end_padding)),
                        ) {
                            ActionLink(
                                backgroundColor = backgroundColor,
                                onActionClick = onActionClick,
                                actionText = actionText,
                                actionTextColor = actionTextColor,
                            )
                        }
                    }
                    // Without a close button, a small spacer is added above the link; this
                    // condition and the one above are mutually exclusive, so at most one link is
                    // drawn.
                    if (onClose == null && actionText != null && onActionClick != null) {
                        Spacer(Modifier.height(dimensionResource(R.dimen.callout_spacing_small)))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = dimensionResource(R.dimen.callout_action_end_padding)),
                            horizontalArrangement = Arrangement.End,
                        ) {
                            ActionLink(
                                backgroundColor = backgroundColor,
                                onActionClick = onActionClick,
                                actionText = actionText,
                                actionTextColor = actionTextColor,
                            )
                        }
                    }
                    // The bottom gap depends only on onActionClick, not on whether a link was
                    // drawn. For example, onActionClick with a null actionText still gets the
                    // larger with-action spacing.
                    Spacer(
                        Modifier.height(
                            if (onActionClick != null) {
                                dimensionResource(R.dimen.callout_bottom_spacing_with_action)
                            } else {
                                dimensionResource(R.dimen.callout_spacing)
                            }
                        )
                    )
                }
            }
        }
    }
}

/**
 * Clickable action label with rounded ends. [backgroundColor] is not used.
 */
@Composable
fun ActionLink(
    backgroundColor: Color,
    onActionClick: () -> Unit,
    actionText: String,
    actionTextColor: Color,
) {
    // The clip comes before clickable so the press indication is confined to the pill shape; the
    // 50.dp radius rounds the ends fully for any label shorter than 100.dp.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50.dp))
            .clickable { onActionClick() },
    ) {
        // The padding sits inside the clickable Box, so it widens the touch area around the text
        // as well as the visual spacing.
        Text(
            text = actionText,
            modifier = Modifier.padding(dimensionResource(R.dimen.callout_action_padding)),
            color = actionTextColor,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Same as [AnnotatedCallout] with a plain-text message.
 */
@Composable
fun CalloutText(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    icon: ImageVector,
    style: InlineCalloutsStyle = InlineCalloutsStyle.GrayThemeStyle,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
) {
    // Builder(message).toAnnotatedString() yields an AnnotatedString with the same text and no
    // spans; all other arguments pass through unchanged.
    AnnotatedCallout(
        modifier = modifier,
        title = title,
        message = AnnotatedString.Builder(message).toAnnotatedString(),
        icon = icon,
        style = style,
        actionText = actionText,
        onActionClick = onActionClick,
        onClose = onClose,
    )
}
