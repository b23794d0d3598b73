/*
 * Renders a selectable promotion card: a rounded Surface whose colour follows the selection,
 * holding a ConstraintLayout body, with an optional badge pinned over its top-end corner.
 * PromotionCard owns the shape, the click handling and the badge, and PromotionCardBody places a
 * radio button, the period label, the price and an optional struck-through original price. After
 * layout the body records where the period and price labels sit in root coordinates. If the price
 * would start left of where the period label ends, the price drops to the line below. Each later
 * change to selected restarts an effect that, when the card becomes selected and the feature flag
 * is on, shrinks and spins the radio button back to rest.
 */
package com.selrobex.android.component_premium_revamp

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.bodySmallBoldStyle
import com.selrobex.android.bodySmallStyle
import com.selrobex.android.captionStyle
import com.selrobex.android.cores.core_utils.R
import kotlinx.coroutines.launch

/**
 * ### Card with calculated promotion details
 *
 * @param monthsLabel 1 month / 6 months
 * @param originalPriceLabel $49.99 / $124.99 or null
 * @param badgeLabel 50% or null
 */
@Composable
fun PromotionCard(
    modifier: Modifier = Modifier,
    selected: Boolean,
    monthsLabel: String,
    priceLabel: String,
    originalPriceLabel: String? = null,
    badgeLabel: String? = null,
    onClick: () -> Unit
) {
    val colours = LocalAppColors.current
    val dimens = AppDimens
    // One shape feeds both clip and the Surface, so the background and the click ripple share the
    // same rounded corners.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.promotion_card_corner_radius))

    Box(
        modifier = modifier
    ) {

        // The card Surface comes first in the Box, so the badge drawn after it stays on top.
        Surface(
            modifier = Modifier
                .clip(shape)
                .clickable(onClick = onClick)
                .fillMaxWidth(),
            shape = shape,
            color = if (selected) colours.primary() else colours.surface()
        ) {
            // The same onClick reaches the radio button, so tapping the radio or the card fires
            // one callback.
            PromotionCardBody(
                selected = selected,
                timeLabel = monthsLabel,
                priceLabel = priceLabel,
                originalPriceLabel = originalPriceLabel,
                onClick = onClick
            )
        }

        // Only a null label hides the badge. TopEnd alignment plus a negative offset on both axes
        // shifts it 8dp left and 8dp up, so it straddles the card's top edge.
        if (badgeLabel != null) {
            /** badge outline follows the selection state */
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-8).dp, y = (-8).dp),
                shape = RoundedCornerShape(dimensionResource(R.dimen.promotion_badge_corner_radius)),
                border = BorderStroke(
                    width = dimensionResource(R.dimen.promotion_badge_border_width),
                    color = if (selected) colours.outline() else colours.surface()
                ),
                color = colours.badgeBackground(),
            ) {
                FsText(
                    text = badgeLabel,
                    modifier = Modifier.padding(horizontal = dimens.smallPadding(), vertical = dimens.mediumPadding()),
                    color = colours.badgeText(),
                    style = bodyMediumStyle()
                )
            }
        }
    }
}

@Composable
private fun PromotionCardBody(
    selected: Boolean,
    timeLabel: String,
    priceLabel: String,
    originalPriceLabel: String?,
    onClick: () -> Unit
) {
    val colours = LocalAppColors.current
    // Both rects stay null until the labels are first placed, and onGloballyPositioned writes them
    // after each layout.
    var timeCoordinate by remember { mutableStateOf<Rect?>(null) }
    var priceCoordinate by remember { mutableStateOf<Rect?>(null) }
    // The price label overlaps when it starts before the time label ends
    val overlap by remember(timeCoordinate, priceCoordinate) {
        // Keying remember on both rects rebuilds this derived state whenever either rect changes.
        // For example, a period label ending at 180px and a price starting at 150px gives true.
        // The price is pinned to the parent's end, so moving it down keeps its left edge and the
        // result does not flip back.
        derivedStateOf {
            // Before both rects exist, false keeps the price on the period label's baseline for
            // the first frame.
            if (timeCoordinate != null && priceCoordinate != null) {
                val timeRight = timeCoordinate!!.right
                priceCoordinate!!.left < timeRight
            } else {
                false
            }
        }
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.cardMinHeight())
            .padding(
                start = AppDimens.horizontalPadding(),
                top = AppDimens.verticalPadding(),
                end = AppDimens.endPadding(),
                bottom = AppDimens.verticalPadding()
            )
    ) {
        // Create references for the composables to constrain
        val (radioButtonRef, timeLabelRef, priceLabelRef, originalPriceLabelRef) = createRefs()

        // The animatables are remembered, so their values survive recomposition. At rest they hold
        // scale 1 and rotation 0.
        val radioScale = remember { Animatable(1f) }
        val radioRotation = remember { Animatable(0f) }
        var radioFirstComposition by remember { mutableStateOf(true) }

        // A change to selected cancels any running animation and starts this block again.
        LaunchedEffect(selected) {
            // No animation for the initial state
            if (radioFirstComposition) {
                radioFirstComposition = false
                return@LaunchedEffect
            }
            // Only becoming selected animates; deselecting, or animations being turned off, returns
            // the radio to full size with no rotation.
            if (!selected || !FeatureFlags2.INSTANCE.isFlagEnabled()) {
                radioScale.snapTo(1f)
                radioRotation.snapTo(0f)
                return@LaunchedEffect
            }
            // Animation starts at 65% size rotated -140 degrees and returns to full size and 0
            // degrees.
            radioScale.snapTo(0.65f)
            radioRotation.snapTo(-140f)
            // Rotation runs in a child coroutine alongside the scale animation. The effect ends
            // only when both finish.
            launch {
                radioRotation.animateTo(0f, AnimationSpecs.rotationSpec())
            }
            radioScale.animateTo(1f, AnimationSpecs.scaleSpec())
        }

        RadioButton(
            modifier = Modifier
                .constrainAs(radioButtonRef) {
                    start.linkTo(parent.start)
                    // The radio centres on the period label rather than the whole card, so it
                    // stays level with that text when the price moves below.
                    centerVerticallyTo(timeLabelRef)
                }
                .graphicsLayer {
                    // Reading the animated values inside graphicsLayer updates only this layer on
                    // each frame and avoids recomposition.
                    scaleX = radioScale.value
                    scaleY = radioScale.value
                    rotationZ = radioRotation.value
                },
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = colours.onPrimary(),
                unselectedColor = colours.radioUnselected()
            )
        )

        // Text for "6 months", for example
        FsText(
            text = timeLabel,
            modifier = Modifier
                .onGloballyPositioned {
                    timeCoordinate = it.boundsInRoot()
                }
                .constrainAs(timeLabelRef) {
                    start.linkTo(radioButtonRef.end)
                    top.linkTo(parent.top)
                    // The label wraps its text but may shrink to fit the space it is given.
                    width = Dimension.preferredWrapContent
                },
            color = if (selected) colours.onPrimary() else colours.onSurface(),
            style = bodyLargeStyle()
        )

        // Text for "$125", for example
        FsText(
            text = priceLabel,
            modifier = Modifier
                .onGloballyPositioned {
                    priceCoordinate = it.boundsInRoot()
                }
                .constrainAs(priceLabelRef) {
                    end.linkTo(parent.end)
                    // On overlap the price sits under the period label. Otherwise it shares that
                    // label's baseline on one row.
                    if (overlap) {
                        top.linkTo(timeLabelRef.bottom)
                    } else {
                        baseline.linkTo(timeLabelRef.baseline)
                    }
                },
            color = if (selected) colours.onPrimary() else colours.onSurface(),
            style = if (selected) bodySmallBoldStyle() else bodySmallStyle()
        )

        // Previous price with strikethrough decoration
        originalPriceLabel?.let {
            FsText(
                text = it,
                modifier = Modifier
                    .constrainAs(originalPriceLabelRef) {
                        // The original price is right-aligned directly under the current price, so
                        // it follows the price when the price moves down.
                        end.linkTo(priceLabelRef.end)
                        top.linkTo(priceLabelRef.bottom)
                    },
                color = if (selected) {
                    // The original price is dimmed more on a selected card (0.6 alpha) than on an
                    // unselected one (0.7 alpha).
                    colours.onPrimary().copy(alpha = 0.6f)
                } else {
                    colours.onSurfaceVariant().copy(alpha = 0.7f)
                },
                style = captionStyle().copy(TextStyle(textDecoration = TextDecoration.LineThrough))
            )
        }
    }
}
