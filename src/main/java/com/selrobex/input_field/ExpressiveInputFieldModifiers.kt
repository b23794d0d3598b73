/*
 * Two Compose modifiers animate an input field through its graphics layer: a sideways shake when
 * an error appears and a slight scale-up while focused. With the feature flag off, each returns
 * the receiver unchanged.
 */
package com.selrobex.input_field

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2

@Composable
fun Modifier.expressiveErrorShake(
    isError: Boolean,
    amplitude: Dp = 10.dp,
    key: Any = isError,
): Modifier {
    // Without the feature flag the modifier is returned unchanged
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return this
    val shake = remember { Animatable(0f) }
    val density = LocalDensity.current
    // translationX is in pixels, so the Dp amplitude is converted first; the default 10.dp at
    // density 2 gives 20f.
    val amp = with(density) { amplitude.toPx() }
    // Reruns whenever key changes; with the default key of isError, clearing the error also reruns
    // the effect but it returns at once.
    LaunchedEffect(key) {
        if (!isError) return@LaunchedEffect
        shake.snapTo(0f)
        shake.animateTo(
            targetValue = 0f,
            animationSpec = androidx.compose.animation.core.keyframes {
                // Swings left, then right, then smaller left and right, and settles at 0 after 300
                // ms; with amp 20 the peaks are -20, 20, -12 and 9.
                durationMillis = 300
                0f at 0
                -amp at 55
                amp at 115
                -amp * 0.6f at 175
                amp * 0.45f at 235
                0f at 300
            },
        )
    }
    return this.graphicsLayer {
        translationX = shake.value
    }
}

@Composable
fun Modifier.expressiveFocusScale(
    isFocused: Boolean,
    focusScale: Float = 1.01f,
): Modifier {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return this
    val scale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isFocused) focusScale else 1.0f,
        animationSpec = AnimationSpecs.mediumFastSpring<Float>(),
        label = "expressiveFocusScale",
    )
    return this.graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}
