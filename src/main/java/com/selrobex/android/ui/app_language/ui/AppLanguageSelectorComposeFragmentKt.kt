/*
 * Draws a composable's content revealed from left to right when it becomes selected. An Animatable
 * holds the shown fraction of the width. A LaunchedEffect keyed on selected replays that fraction
 * from 0 to 1, and drawWithContent clips drawing to it.
 */
package com.selrobex.android.ui.app_language.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ClipOp

import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2

@Composable
private fun Modifier.tickRevealLtr(selected: Boolean): Modifier {
    // With the flag off, the modifier is returned unchanged and no animation state is created.
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return this

    // Starts at the current selection, so the first frame is already fully shown or fully hidden.
    val reveal = remember { Animatable(if (selected) 1f else 0f) }
    var isFirstComposition by remember { mutableStateOf(true) }

    LaunchedEffect(selected) {
        // The first composition shows the current state without animating
        if (isFirstComposition) {
            isFirstComposition = false
            return@LaunchedEffect
        }

        // Deselecting leaves the fraction where it was.
        if (!selected) return@LaunchedEffect
        reveal.snapTo(0f)
        reveal.animateTo(
            1f,
            animationSpec = AnimationSpecs.stiffFastSpring()
        )
    }

    return this.drawWithContent {
        // For example, a 48 px wide item at fraction 0.5 shows its left 24 px, and coerceIn keeps
        // spring overshoot from going past the full width.
        val width = size.width * reveal.value.coerceIn(0f, 1f)

        val height = size.height
        // Clip the content to the revealed part, starting at the left edge
        with(drawContext) {
            val contentSize = size
            canvas.save()
            try {
                transform.clipRect(0f, 0f, width, height, ClipOp.Intersect)
                this@drawWithContent.drawContent()
            } finally {
                canvas.restore()
                size = contentSize
            }
        }
    }
}
