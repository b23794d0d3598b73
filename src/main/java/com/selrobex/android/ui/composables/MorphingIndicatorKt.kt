package com.selrobex.android.ui.composables

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.asComposePath
import androidx.graphics.shapes.CornerRounding
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.star
import androidx.graphics.shapes.toPath

import com.selrobex.android.FeatureFlags2

/**
 * Loading indicator that, with the feature flag on, continuously morphs through a
 * sequence of rounded polygons while rotating, filled with [color]. With the flag off
 * it shows a plain [CircularProgressIndicator].
 *
 * `size` is the duration in milliseconds of each morph stage; `duration` is the
 * duration in milliseconds of one full 0->360 degree rotation.
 */
@Composable
fun MorphingIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    size: Int = 650,
    duration: Int = 4000,
) {
    // With the flag off, only the plain circular indicator is shown and none of the shape or
    // animation setup below runs.
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
        CircularProgressIndicator(modifier = modifier, color = color)
        return
    }
    // The shapes the morph cycles through. Built once; each consecutive pair
    // (wrapping around to the first) becomes one morph stage.
    val morphs = remember {
        val rounding = CornerRounding(0.35f, 0.5f)
        val polygons = listOf(
            RoundedPolygon(numVertices = 3, radius = 1f, centerX = 0f, centerY = 0f, rounding = rounding),
            RoundedPolygon(numVertices = 4, radius = 1f, centerX = 0f, centerY = 0f, rounding = CornerRounding(0.3f, 0.4f)),
            RoundedPolygon.star(numVerticesPerRadius = 5, radius = 1f, innerRadius = 0.65f, rounding = CornerRounding(0.25f, 0.3f)),
            RoundedPolygon(numVertices = 6, radius = 1f, centerX = 0f, centerY = 0f, rounding = CornerRounding(0.3f, 0.4f)),
            RoundedPolygon.star(numVerticesPerRadius = 8, radius = 1f, innerRadius = 0.8f, rounding = CornerRounding(0.2f, 0f)),
        )
        // Five polygons give five morphs. The last one goes from the eight-point star back to the
        // triangle, so the cycle loops without a jump.
        polygons.indices.map { Morph(polygons[it], polygons[(it + 1) % polygons.size]) }
    }
    val transition = rememberInfiniteTransition(label = "fs-morph")
    // With the defaults this runs from 0 to 5 over 5 * 650 = 3250 ms. The integer part picks the
    // stage and the fraction gives its progress.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = morphs.size.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = morphs.size * size, easing = LinearEasing),
        ),
        label = "fs-morph-phase",
    )
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = duration, easing = LinearEasing)
        ),
        label = "fs-morph-rotation",
    )
    Canvas(modifier = modifier) {
        // The modulo maps a phase of exactly morphs.size back to stage 0. For example, a phase of
        // 2.3 gives stage 2 at fraction 0.3.
        val idx = phase.toInt() % morphs.size
        val fraction = phase - phase.toInt()
        val path = morphs[idx].toPath(fraction).asComposePath()
        // this.size is the canvas size, not the size parameter. The shapes have radius 1, so this
        // fits them in 92% of half the smaller side, e.g. 22.08 px on a 48 px canvas.
        val scale = this.size.minDimension / 2f * 0.92f
        // The path is scaled first, then rotated about its center at the origin, then moved to the
        // canvas center.
        withTransform({
            translate(this.size.width / 2f, this.size.height / 2f)
            rotate(rotation, Offset.Zero)
            scale(scale, scale, Offset.Zero)
        }) {
            drawPath(path, color)
        }
    }
}
