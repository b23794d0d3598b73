/*
 * Restores the second faded view to full opacity at the end of its animator, but only while the
 * fragment is still active.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class SecondAlphaRestoreListener(
    private val fragment: AbstractRegistrationFragment,
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (fragment.isFragmentActive()) {
            view.alpha = 1.0f
        }
    }
}
