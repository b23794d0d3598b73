/*
 * Sets the fragment's footer back to full opacity when its fade animator ends. The footer is
 * looked up again, and the step is skipped if the fragment is inactive.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.selrobex.android.R.id as ViewIds

internal class FooterAlphaRestoreListener(
    private val fragment: AbstractRegistrationFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (fragment.isFragmentActive()) {
            fragment.view?.findViewById<View>(ViewIds.footer)?.alpha = 1.0f
        }
    }
}
