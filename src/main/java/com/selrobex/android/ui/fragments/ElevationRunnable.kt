/*
 * Animates the view's elevation from 15 down to 0, but only if the fragment is still visible and
 * active when the posted task runs.
 */
package com.selrobex.android.ui.fragments

import android.animation.ObjectAnimator
import android.view.View

internal class ElevationRunnable(
    private val fragment: NewPremiumInterceptFragment,
    private val view: View
) : Runnable {
    override fun run() {
        if (fragment.isVisibleAndActive()) {
            val animation =
                ObjectAnimator.ofFloat(view, "elevation", 15f, 0f)
            animation.start()
        }
    }
}
