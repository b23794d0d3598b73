/*
 * Suspends until the indicator offset reaches offsetPx, animating with the default spring of
 * Animatable.animateTo.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateIndicatorOffset(
    indicatorOffset: Animatable<Float, AnimationVector1D>,
    offsetPx: Float,
) {
    // Calling this again cancels any animation already running on the same Animatable.
    indicatorOffset.animateTo(offsetPx)
}
