/*
 * Switches the weight screen between the landscape panel and the normal layout in step with a view
 * animation. When showing, it makes the transition overlay visible as the animation starts. After
 * a 100 ms delay it hides the action bar, navigation and panel and reveals the landscape
 * container. When hiding, it restores those views as the animation starts and removes the overlay
 * only when the animation ends.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.View
import android.view.animation.Animation
import com.google.android.material.bottomnavigation.BottomNavigationView

class WeightPanelAnimationListener(
    private val isShowing: Boolean,
    private val fragment: WeightHistoryFragment,
    private val navView: BottomNavigationView?,
    private val panelView: View?
) : Animation.AnimationListener {

    private fun updateViewVisibility() {
        if (isShowing) {
            fragment.binding?.transitionOverlay?.visibility = View.VISIBLE
            // The delay runs after the animation has started, so the fragment may have been
            // detached by then; finishShowingPanel checks this before touching views.
            fragment.binding?.transitionOverlay?.postDelayed({
                finishShowingPanel(fragment, navView, panelView)
            }, 100)
        } else {
            fragment.updateActionBar()
            fragment.binding?.landscapeContainer?.visibility = View.GONE
            navView?.visibility = View.VISIBLE
            panelView?.visibility = View.VISIBLE
        }
    }

    private fun finishShowingPanel(fragment: WeightHistoryFragment, navView: BottomNavigationView?, panelView: View?) {
        // Without the isAdded check, the action-bar call could run on a fragment no longer
        // attached to its activity.
        if (fragment.isAdded) {
            fragment.hideActionBarFromFragment()
            fragment.binding?.landscapeContainer?.visibility = View.VISIBLE
            navView?.visibility = View.GONE
            panelView?.visibility = View.GONE
        }
    }

    override fun onAnimationStart(animation: Animation) {
        updateViewVisibility()
    }

    override fun onAnimationEnd(animation: Animation) {
        // In this listener the overlay is cleared only at the end of a hide animation; a show
        // animation leaves it visible.
        if (isShowing.not()) {
            fragment.binding?.transitionOverlay?.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
