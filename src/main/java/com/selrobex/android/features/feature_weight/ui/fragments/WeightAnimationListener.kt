/*
 * Swaps the weight history screen between two layouts while an animation plays. When show is true,
 * the start of the animation makes topLayout visible and, 100 ms later, hides the action bar,
 * bottom navigation and the given view and shows the footer. When show is false, the start
 * restores the action bar, bottom navigation and view and hides the footer, and the end hides
 * topLayout.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.View
import android.view.animation.Animation
import com.google.android.material.bottomnavigation.BottomNavigationView

class WeightAnimationListener(
    private val show: Boolean,
    private val fragment: WeightHistoryFragment,
    private val bottomNavigation: BottomNavigationView?,
    private val view: View?
) : Animation.AnimationListener {

    private fun toggleViewsOnAnimation() {
        if (show) {
            // Delay in milliseconds, posted on topLayout so the switch runs after that view has
            // been made visible.
            val d = 100L
            fragment.binding?.topLayout?.apply {
                visibility = View.VISIBLE
                postDelayed({ onDelayedSwitch(fragment, bottomNavigation, view) }, d)
            }
        } else {
            fragment.showActionBar()
            fragment.binding?.footerView?.visibility = View.GONE
            bottomNavigation?.visibility = View.VISIBLE
            view?.visibility = View.VISIBLE
        }
    }

    companion object {
        private fun onDelayedSwitch(
            fragment: WeightHistoryFragment,
            bottomNavigation: BottomNavigationView?,
            view: View?
        ) {
            // The fragment can be detached during the delay, so the switch stops here rather than
            // touching views that are gone.
            if (!fragment.isAttachedAndAlive()) return
            fragment.hideActionBarFrom()
            fragment.binding?.footerView?.visibility = View.VISIBLE
            bottomNavigation?.visibility = View.GONE
            view?.visibility = View.GONE
        }
    }

    override fun onAnimationStart(animation: Animation) {
        toggleViewsOnAnimation()
    }

    override fun onAnimationEnd(animation: Animation) {
        // topLayout is hidden only at the end, so it stays on screen for the whole hide animation.
        if (!show) {
            fragment.binding?.topLayout?.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
