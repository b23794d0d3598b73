/*
 * Turns the end of an Animatable2Compat drawable animation into a success-animation-finished food
 * action, which goes to the event handler given at construction.
 */
package com.selrobex.android.ui.fragments

import android.graphics.drawable.Drawable
import actions.FoodAction
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Reports [FoodAction.SuccessAnimationFinished] from the drawable's animation callback.
 */
class AnimationEndCallback(
    private val onEvent: (FoodAction) -> Unit,
) : Animatable2Compat.AnimationCallback() {
    /**
     * Every end sends the same action whichever drawable finished, so registering this on several
     * drawables reports each one's end.
     */
    override fun onAnimationEnd(drawable: Drawable) {
        onEvent(FoodAction.SuccessAnimationFinished)
    }
}
