/*
 * Sets a view back to full opacity when its animator ends, but only while the fragment is still
 * active; the start callback does nothing.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class AlphaRestoreListener(
    private val fragment: AbstractRegistrationFragment,
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (fragment.isFragmentActive()) {
            view.alpha = 1.0f
        }
    }
}
