/*
 * Draws a horizontal row of small progress segments, one for every model in the list, spaced 2dp
 * apart. A SingleProgressStep becomes an 8dp square milestone and any other model becomes a
 * rounded bar whose width grows with its total. Both kinds animate their fill toward the model's
 * fraction and report that fill, clamped to 0..1, as progress-bar semantics. A feature flag picks
 * between a spring and a 200ms tween for the fill, and also turns on a scale "pop" when a
 * milestone reaches completion.
 */
package com.selrobex.android.new_component.progress_bar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import kotlin.collections.emptyList

/**
 * The caller's modifier goes on the inner Row, not the centering Box; an empty list yields an
 * empty Row.
 */
@Composable
fun ProgressBarGroup(
    modifier: Modifier = Modifier,
    progressList: List<ProgressModel> = emptyList(),
) {
    Box(contentAlignment = Alignment.Center) {
        Row(
            modifier = modifier
                .wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Bar width is total times 10dp, so a total of 3 gives a 30dp bar; the 999dp corner
            // radius on an 8dp-high bar gives fully rounded ends.
            progressList.forEach { progressModel ->
                when (progressModel) {
                    is SingleProgressStep -> MilestoneBar(
                        modifier = Modifier
                            .height(8.dp)
                            .width(8.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        fraction = progressModel.fraction
                    )

                    else -> ProgressBar(
                        modifier = Modifier
                            .height(8.dp)
                            .width((progressModel.total * 10).dp)
                            .clip(RoundedCornerShape(999.dp)),
                        progress = progressModel.fraction
                    )
                }

            }
        }
    }
}

@Composable
private fun MilestoneBar(
    modifier: Modifier = Modifier,
    fraction: Float = 0f,
) {
    // The fill animates from its last value to the new fraction instead of jumping.
    val milestoneFill by  animateFloatAsState(
        targetValue = fraction,
        animationSpec = if (FeatureFlags2.INSTANCE.isFlagEnabled()) AnimationSpecs.softFastSpring() else tween(
            durationMillis = 200,
            easing = LinearOutSlowInEasing
        ),
        label = "milestoneFill",
    )
    // Keying the effect on this boolean reruns it only when the fraction crosses the 1f boundary,
    // not on every fraction change.
    val isComplete = fraction >= 1f
    val popScale = remember { Animatable(1f) }
    // This is remembered across recompositions, so it is true only for the effect's first launch.
    var isFirstComposition by remember { mutableStateOf(true) }

    LaunchedEffect(isComplete) {
        // Skip the pop animation on the initial composition
        if (isFirstComposition) {
            // A milestone that is already complete when first shown therefore keeps scale 1 with
            // no pop.
            isFirstComposition = false
            return@LaunchedEffect
        }
        // A new key cancels the previous effect run, so a pop interrupted by dropping below 1f
        // could leave the scale mid-way; the else branch brings it back to 1f.
        if (isComplete && FeatureFlags2.INSTANCE.isFlagEnabled()) {
            popScale.animateTo(0.6f)
            popScale.animateTo(1f, AnimationSpecs.gentleSlowSpring())
        } else {
            popScale.animateTo(1f)
        }
    }

    Box(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // Clamping keeps the reported value inside the range even if a spring overshoots
                // or the input lies outside 0..1.
                progressBarRangeInfo =
                    ProgressBarRangeInfo(
                        current = milestoneFill.coerceIn(0f, 1f),
                        range = 0f..1f
                    )
            }
            .graphicsLayer {
                scaleX = popScale.value
                scaleY = popScale.value
            }
            .background(LocalAppColors.current.progressTrackColor())
    ) {
        // The fill width is a fraction of the 8dp square, so a fill of 0.5 draws a 4dp-wide strip.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(milestoneFill.coerceIn(0f, 1f))
                .background(LocalAppColors.current.progressFillColor())
        )
    }
}

@Composable
private fun ProgressBar(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
) {
    // This uses the same fill animation as the milestone but has no completion pop.
    val progressFill by animateFloatAsState(
        targetValue = progress,
        animationSpec = if (FeatureFlags2.INSTANCE.isFlagEnabled()) AnimationSpecs.softFastSpring() else tween(
            durationMillis = 200,
            easing = LinearOutSlowInEasing
        ),
        label = "progressFill",

        )
    Box(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                progressBarRangeInfo =
                    ProgressBarRangeInfo(
                        current = progressFill.coerceIn(0f, 1f),
                        range = 0f..1f
                    )
            }
            .background(LocalAppColors.current.progressTrackColor())
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progressFill.coerceIn(0f, 1f))
                .background(LocalAppColors.current.progressFillColor())
        )
    }
}
