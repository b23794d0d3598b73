/*
 * Makes the given view visible when an animation starts and invisible when it ends. A null view
 * turns every callback into a no-op.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.animation.Animation

internal class AnimationVisibilityListener(private val view: View?) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        // INVISIBLE hides the view but keeps its layout space.
        view?.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
