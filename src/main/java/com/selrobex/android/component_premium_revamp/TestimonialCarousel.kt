/*
 * Draws a paged carousel of testimonial cards with left and right arrow buttons, a title line and
 * one indicator dot per testimonial. The card height is found by measuring every testimonial's
 * text at the card's inner width and taking the tallest, so cards don't change size while paging.
 * The row holds 10000 virtual slots that cycle through the real items by modulo and starts near
 * the middle, which gives apparently endless paging both ways. User dragging is off, so the arrows
 * are the only way to move the row. One state value, dotTargetIndex, is both the virtual slot the
 * row is animating to and the source of the selected dot.
 */
package com.selrobex.android.component_premium_revamp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.HighlightedText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.component_button.ExpressiveIconButton
import kotlinx.coroutines.launch

@Composable
fun TestimonialCarousel(
    items: List<TestimonialData>,
    modifier: Modifier = Modifier,
    text: String = "",
    highlight: String = "",
    compact: Boolean = false,
) {
    // With no items nothing is drawn, and this also keeps the later modulo operations from
    // dividing by zero.
    if (items.isEmpty()) return
    val maxItemWidth = AppDimens.maxCardWidth
    val spacing = if (compact) dimensionResource(R.dimen.testimonial_carousel_compact_spacing) else AppDimens.itemSpacing
    // contentPadding is used only to narrow the width the text is measured at; the cards
    // themselves are not padded here.
    val contentPadding = if (compact) dimensionResource(R.dimen.testimonial_carousel_compact_spacing) else AppDimens.horizontalMargin
    val itemCount = items.size

    // Start in the middle of a long virtual list so the user can page in both directions
    val infiniteCount = 10000
    val middle = infiniteCount / 2
    // Rounds the middle down to a multiple of itemCount so the first visible slot shows items[0]:
    // with 3 items, 5000 % 3 = 2, giving 4998. If itemCount is above 5000, the result is 0.
    val middleOffset = middle - (middle % itemCount)

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // The card is as wide as the design maximum but never wider than the screen minus both
        // margins, and never negative on very narrow widths.
        val itemWidth = maxItemWidth
            .coerceAtMost(maxWidth - AppDimens.horizontalMargin * 2f)
            .coerceAtLeast(0.dp)
        // Equal side padding centers one card in the row, for example (400dp - 320dp) / 2 = 40dp
        // on each side.
        val sidePadding = ((maxWidth - itemWidth) / 2f).coerceAtLeast(0.dp)

        val density = LocalDensity.current
        // Inner text width is the card width minus padding on both sides, clamped to 0 so a
        // fixed-width constraint is never negative.
        val maxTextWidthPx = with(density) { (itemWidth - contentPadding * 2f).roundToPx() }.coerceAtLeast(0)
        val smallSpacingPx = with(density) { AppDimens.textSpacing.roundToPx() }
        // Four horizontal margins are reused as a fixed vertical allowance in the height sum.
        val spacing4Px = with(density) { (AppDimens.horizontalMargin * 4).roundToPx() }

        val textMeasurer = rememberTextMeasurer()

        val quoteFontSize = bodyMediumStyle.textStyle.copy(fontStyle = FontStyle.Italic)
        val nameFontSize = bodyLargeStyle.textStyle
        val roleFontSize = bodyMediumStyle.textStyle

        // All cards share the height of the tallest testimonial
        val targetHeightPx = remember(items, maxTextWidthPx) {
            if (maxTextWidthPx <= 0) 0
            else items.maxOf { item ->
                val quoteHeight = textMeasurer.measure(
                    text = AnnotatedString("\u201C${item.commentText}\u201D"),
                    style = quoteFontSize,
                    constraints = Constraints.fixedWidth(maxTextWidthPx)
                ).size.height

                val nameHeight = textMeasurer.measure(
                    text = AnnotatedString(item.userName),
                    style = nameFontSize,
                    constraints = Constraints.fixedWidth(maxTextWidthPx)
                ).size.height

                val roleHeight = textMeasurer.measure(
                    text = AnnotatedString(item.role),
                    style = roleFontSize,
                    constraints = Constraints.fixedWidth(maxTextWidthPx)
                ).size.height

                // Fixed spacing plus the measured heights of quote, name and role
                spacing4Px + smallSpacingPx + quoteHeight + nameHeight + roleHeight
            }
        }
        // Converted back to dp because Modifier.height takes Dp.
        val targetHeight = with(density) { targetHeightPx.toDp() }

        // The list opens on slot middleOffset, so the first card is items[0] and the dots start on
        // the first item.
        val listState = rememberLazyListState(initialFirstVisibleItemIndex = middleOffset)
        val scope = rememberCoroutineScope()

        // Holds the unwrapped virtual slot index. It is remembered apart from listState so it
        // records where the row is heading, not where it currently is.
        val dotTargetIndex = remember { mutableIntStateOf(middleOffset) }
        // Floor modulo keeps the dot index in 0 until itemCount even for negative values: with 3
        // items, -1 gives ((-1 % 3) + 3) % 3 = 2.
        val currentIndex = ((dotTargetIndex.intValue % itemCount) + itemCount) % itemCount

        // Sets the target before animating, so the dot moves at once. Quick repeated taps then
        // step from the last target rather than from a half-finished scroll position.
        suspend fun scrollToIndex(targetIndex: Int) {
            dotTargetIndex.intValue = targetIndex
            val pageSizePx = with(density) { (itemWidth + spacing).toPx() }
            // The feature flag chooses between a quick low-bounce spring and a slow no-bounce
            // spring.
            val fastSpringSpec = if (FeatureFlags2.INSTANCE.isFlagEnabled()) AnimationSpecs.lowBounceFastSpring<Float>() else AnimationSpecs.noBounceSlowSpring<Float>()
            val visibleIndex = listState.firstVisibleItemIndex
            val visibleOffset = listState.firstVisibleItemScrollOffset
            // Distance in pixels from the current scroll position to the start of the target slot.
            // For example, target 5000, first visible 4998 at offset 10 and a page of 336 px gives
            // 2 * 336 - 10 = 662.
            val scrollDistance = (targetIndex - visibleIndex) * pageSizePx - visibleOffset
            listState.animateScrollBy(scrollDistance, animationSpec = fastSpringSpec)
        }

        // One interaction source is shared by both outer arrow boxes. Their clicks show no
        // indication.
        val interactionSource = remember { MutableInteractionSource() }

        Column(modifier = Modifier.padding(top = AppDimens.verticalPadding)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = AppDimens.horizontalMargin, vertical = AppDimens.verticalPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The outer box gives a larger touch area around the button and steps back by one,
                // exactly as the button does.
                Box(
                    modifier = Modifier
                        .width(AppDimens.arrowTouchSize)
                        .height(AppDimens.arrowTouchSize)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // dotTargetIndex is read when the click happens, so each tap moves one
                            // slot beyond the latest target.
                            scope.launch { scrollToIndex(dotTargetIndex.intValue - 1) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    ExpressiveIconButton(
                        onClick = {
                            scope.launch { scrollToIndex(dotTargetIndex.intValue - 1) }
                        },
                        modifier = Modifier
                            .width(AppDimens.arrowButtonWidth)
                            .height(AppDimens.arrowButtonHeight),
                        shape = RoundedCornerShape(50),
                        border = BorderStroke(AppDimens.borderWidth, LocalAppColors.current.neutral)
                    ) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
                    }
                }

                // Weight 1 gives the title and dots all the width left between the two arrow
                // boxes.
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    HighlightedText(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        text,
                        highlight,
                        LocalAppColors.current.accent,
                        LocalAppColors.current.textPrimary,
                        style = bodyLargeStyle
                    )

                    Spacer(modifier = Modifier.height(AppDimens.dotSpacing))

                    Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.dotSpacing)) {
                        // One dot per real item, not per virtual slot. The selected one is the
                        // wrapped target index.
                        repeat(itemCount) { index ->
                            val isSelected = index == currentIndex
                            Box(
                                modifier = Modifier
                                    .size(AppDimens.dotSize)
                                    .clip(CircleShape)
                                    .background(if (isSelected) LocalAppColors.current.accent else LocalAppColors.current.neutral)
                            )
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .width(AppDimens.arrowTouchSize)
                        .height(AppDimens.arrowTouchSize)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Steps forward one slot, matching the inner button's onClick.
                            scope.launch { scrollToIndex(dotTargetIndex.intValue + 1) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    ExpressiveIconButton(
                        onClick = {
                            scope.launch { scrollToIndex(dotTargetIndex.intValue + 1) }
                        },
                        modifier = Modifier
                            .width(AppDimens.arrowButtonWidth)
                            .height(AppDimens.arrowButtonHeight),
                        shape = RoundedCornerShape(50),
                        border = BorderStroke(AppDimens.borderWidth, LocalAppColors.current.neutral)
                    ) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                    }
                }
            }

            Spacer(modifier = Modifier.height(AppDimens.itemSpacing))

            // Dragging is disabled, so the position changes only through scrollToIndex. This keeps
            // the first visible slot lined up with whole pages.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = sidePadding),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                userScrollEnabled = false,
            ) {
                // Keys are the virtual slot numbers, which are unique even though each item
                // appears in many slots.
                items(
                    count = infiniteCount,
                    key = { index -> index }
                ) { index ->
                    val item = items[index % itemCount]
                    // Every card gets the same width and the shared measured height.
                    PremiumRevampCard(
                        data = item,
                        modifier = Modifier
                            .width(itemWidth)
                            .height(targetHeight)
                    )
                }
            }
        }
    }
}
