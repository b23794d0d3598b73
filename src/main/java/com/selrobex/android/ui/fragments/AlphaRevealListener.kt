/*
 * When a view animation ends, fades up to three given views and the fragment's fadeInView to full
 * opacity using the fragment's shared animation duration. Each fade's listener sets that view's
 * alpha to 1 on end, but only while the fragment is visible and active.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import com.selrobex.android.R.id as ViewIds

/** Fades the given views back in once the animation ends. */
class AlphaRevealListener(
    private val primaryView: View,
    private val secondaryView: View?,
    private val tertiaryView: View?,
    private val fragment: AbstractRegistrationFragment
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        primaryView.animate().alpha(1f)
            .setDuration(AbstractRegistrationFragment.getAnimationDuration())
            .setListener(FragmentAlphaAnimatorListener(fragment, primaryView))
        // The secondary and tertiary views are optional; when one is null, the safe calls skip its
        // fade entirely.
        secondaryView?.animate()?.alpha(1f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(ViewAlphaAnimatorListener(fragment, secondaryView))
        tertiaryView?.animate()?.alpha(1f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(SecondaryViewAlphaListener(fragment, tertiaryView))
        // The view is looked up when the animation ends, so nothing fades if the fragment has no
        // view or no fadeInView.
        fragment.view?.findViewById<View>(ViewIds.fadeInView)?.animate()?.alpha(1f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(TitleAlphaAnimatorListener(fragment))
    }
}
