/*
 * Suspends until the indicator width reaches widthPx, animating with the given slideSpec so it can
 * match the offset animation.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateIndicatorWidthWithSpec(
    indicatorWidth: Animatable<Float, AnimationVector1D>,
    widthPx: Float,
    slideSpec: AnimationSpec<Float>,
) {
    // A new animateTo on this Animatable cancels whichever animation is in progress.
    indicatorWidth.animateTo(widthPx, slideSpec)
}
