package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.selrobex.android.R.id as ViewIds

/** Sets the fade-in view's alpha to 1 after animation when fragment is visible. */
class TitleAlphaAnimatorListener(
    private val fragment: AbstractRegistrationFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (!fragment.isVisibleAndActive()) return
        // The view is looked up when the fade ends rather than held, so a destroyed fragment view
        // is skipped.
        val v = fragment.view?.findViewById<View>(ViewIds.fadeInView) ?: return
        v.alpha = 1f
    }
}
