/*
 * Two press-feedback modifiers scale an element through graphicsLayer, driven by an
 * InteractionSource. One follows the pressed state with a spring. The other plays a fixed
 * shrink-and-overshoot keyframe sequence on each press. Both return the receiver unchanged when
 * the feature flag is off or enabled is false.
 */
package com.selrobex.component_button

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2

/** Scales the element down while pressed and springs back on release; active only when [FeatureFlags2] allows it and [enabled] is set. */
@Composable
fun Modifier.expressivePressRebound(
    interactionSource: InteractionSource,
    enabled: Boolean = true,
    pressedScale: Float = 0.92f,
): Modifier {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled() || !enabled) return this
    val pressed by interactionSource.collectIsPressedAsState()
    // The target switches with the pressed state. Pressing springs from 1 toward 0.92, and
    // releasing springs back to 1, continuing from wherever an interrupted animation stands.
    val scale by animateFloatAsState(
        targetValue = if (pressed && enabled) pressedScale else 1f,
        animationSpec = AnimationSpecs.halfSlowSpring<Float>(),
        label = "expressivePressRebound",
    )
    return this.graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}

/** Plays a short shrink-and-overshoot keyframe animation whenever a [PressInteraction.Press] is emitted. */
@Composable
fun Modifier.expressivePressScale(
    interactionSource: InteractionSource,
    enabled: Boolean = true,
): Modifier {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled() || !enabled) return this
    // It is remembered so the animated value survives recomposition. It starts at full size.
    val scale = remember { Animatable(1f) }

    // The collector restarts whenever the source or the enabled flag changes.
    LaunchedEffect(interactionSource, enabled) {
        interactionSource.interactions.collect { interaction ->
            if (!enabled) return@collect
            if (interaction is PressInteraction.Press) {
                // Snapping to 1 first makes every press restart the sequence from full size.
                // animateTo suspends the collector for the whole 380 ms, so later interactions are
                // handled only after it ends.
                scale.snapTo(1f)
                scale.animateTo(
                    targetValue = 1f,
                    animationSpec = keyframes {
                        durationMillis = 380
                        1f at 0
                        // The easing applies to the segment leaving this keyframe. Scale dips to
                        // 0.85 by 120 ms, eases up to a 1.06 overshoot by 260 ms, then settles at
                        // 1.
                        0.85f at 120 using FastOutSlowInEasing
                        1.06f at 260
                        1f at 380
                    },
                )
            }
        }
    }

    return this.graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}
