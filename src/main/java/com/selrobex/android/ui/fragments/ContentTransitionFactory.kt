package com.selrobex.android.ui.fragments

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import com.selrobex.android.viewmodel.FoodCaptureDisplayState

/**
 * Transition spec for the animated stage content.
 * The incoming content slides in horizontally and fades in,
 * the outgoing content slides out to the left and fades out.
 */
object ContentTransitionFactory : (AnimatedContentTransitionScope<FoodCaptureDisplayState.AnimationStage>) -> ContentTransform {
    
    /**
     * Implementing the function type lets this object be passed directly wherever a transition
     * spec lambda is expected.
     */
    override fun invoke(animatedContent: AnimatedContentTransitionScope<FoodCaptureDisplayState.AnimationStage>): ContentTransform {
        return createContentTransform(animatedContent)
    }
    
    /**
     * Builds the enter/exit transform used between animation stages
     */
    private fun createContentTransform(
        animatedContent: AnimatedContentTransitionScope<FoodCaptureDisplayState.AnimationStage>
    ): ContentTransform {
        // initialOffsetX of full width starts the incoming content one width to the right, so it
        // enters from the right as the outgoing content leaves left; both also fade.
        return slideInHorizontally(
            initialOffsetX = { it }
        ) + fadeIn(
            initialAlpha = 0f
        ) with slideOutHorizontally(
            targetOffsetX = SlideOutOffset
        ) + fadeOut(
            targetAlpha = 0f
        )
    }
}
