/*
 * Suspends until the indicator width reaches widthPx, using the default spring animation.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateIndicatorWidth(
    indicatorWidth: Animatable<Float, AnimationVector1D>,
    widthPx: Float,
) {
    // Calling this again cancels any animation already running on the same Animatable.
    indicatorWidth.animateTo(widthPx)
}
