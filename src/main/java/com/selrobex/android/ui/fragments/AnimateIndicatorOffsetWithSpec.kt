/*
 * Suspends until the indicator offset reaches offsetPx, animating with the caller-supplied
 * slideSpec instead of the default spring.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateIndicatorOffsetWithSpec(
    indicatorOffset: Animatable<Float, AnimationVector1D>,
    offsetPx: Float,
    slideSpec: AnimationSpec<Float>,
) {
    // A new animateTo on this Animatable cancels whichever animation is in progress.
    indicatorOffset.animateTo(offsetPx, slideSpec)
}
