package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Sets the primary view alpha to 1 after animation when fragment is visible. */
class FragmentAlphaAnimatorListener(
    private val fragment: AbstractRegistrationFragment,
    private val view: View
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Alpha is forced to 1 at the end only while the fragment is still visible and active.
        if (fragment.isVisibleAndActive()) view.alpha = 1f
    }
}
