/*
 * Turns a drawable's animation-end notification into a FoodAction, so the screen learns that
 * loading stage one has finished.
 */
package com.selrobex.android.ui.fragments

import android.graphics.drawable.Drawable
import actions.FoodAction
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class DrawableAnimationEndCallback internal constructor(
    private val callback: (FoodAction) -> Unit
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable) {
        callback(FoodAction.LoadingStageOneAnimationFinished)
    }
}
