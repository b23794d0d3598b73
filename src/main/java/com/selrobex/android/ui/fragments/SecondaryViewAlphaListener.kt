package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Sets tertiary view alpha to 1 after animation when fragment is visible. */
class SecondaryViewAlphaListener(
    private val fragment: AbstractRegistrationFragment,
    private val view: View
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // This uses the same guard as the other listeners: alpha becomes 1 only while the fragment
        // is visible and active.
        if (fragment.isVisibleAndActive()) view.alpha = 1f
    }
}
