/*
 * Fades views in once an earlier view animation ends. The first view, the optional second and
 * third views, and the footer, if found, each animate to full opacity over the shared duration.
 * Each has its own listener that sets alpha to 1 when its animator ends, if the fragment is still
 * active.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.animation.Animation
import com.selrobex.android.R.id as ViewIds

internal class FadeInListener(
    private val first: View,
    private val second: View?,
    private val third: View?,
    private val fragment: AbstractRegistrationFragment,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        first.animate()
            .alpha(1.0f)
            .setDuration(AbstractRegistrationFragment.getAnimationDuration())
            .setListener(AlphaRestoreListener(fragment, first))

        second?.animate()
            ?.alpha(1.0f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(SecondAlphaRestoreListener(fragment, second))

        third?.animate()
            ?.alpha(1.0f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(ThirdAlphaRestoreListener(fragment, third))

        // The footer is found through the fragment's current view, so it does not animate when
        // that view is gone.
        fragment.view?.findViewById<View>(ViewIds.footer)?.animate()
            ?.alpha(1.0f)
            ?.setDuration(AbstractRegistrationFragment.getAnimationDuration())
            ?.setListener(FooterAlphaRestoreListener(fragment))
    }
}
