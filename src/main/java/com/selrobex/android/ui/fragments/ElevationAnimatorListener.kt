/*
 * Chains a second animation after the first one ends. When the watched animator finishes, an
 * elevation fade is posted to the view's queue and is not started inside the callback.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.view.View

class ElevationAnimatorListener(
    private val view: View,
    private val fragment: NewPremiumInterceptFragment
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        view.post(ElevationRunnable(fragment, view))
    }

    override fun onAnimationCancel(animation: Animator) {
        // not-needed
    }

    override fun onAnimationRepeat(animation: Animator) {
        // not-needed
    }

    override fun onAnimationStart(animation: Animator) {
        // not-needed
    }
}
