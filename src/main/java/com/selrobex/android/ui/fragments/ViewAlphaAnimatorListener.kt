package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Sets secondary view alpha to 1 after animation when fragment is visible. */
class ViewAlphaAnimatorListener(
    private val fragment: AbstractRegistrationFragment,
    private val view: View
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Alpha is left as it is if the fragment is no longer visible and active when the fade
        // ends.
        if (fragment.isVisibleAndActive()) view.alpha = 1f
    }
}
