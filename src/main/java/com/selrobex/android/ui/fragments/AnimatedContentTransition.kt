/*
 * Builds the transform for a content change: new content slides in from the right while fading in,
 * and old content slides out to the left while fading out.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

object AnimatedContentTransition : (AnimatedContentTransitionScope<Any?>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Any?>): ContentTransform {
        // Offsets are full content widths in pixels. With a 1080px width, entry starts at x = 1080
        // and exit ends at x = -1080.
        return (slideInHorizontally(initialOffsetX = EnterOffsetProvider) + fadeIn() togetherWith
                (slideOutHorizontally(targetOffsetX = ExitOffsetProvider) + fadeOut()))
    }
}
