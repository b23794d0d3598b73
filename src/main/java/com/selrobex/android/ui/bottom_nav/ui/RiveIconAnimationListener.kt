/*
 * Swaps a bottom navigation item's static icon for a Rive animation while it plays. The icon is
 * hidden on play. On stop the icon reappears while the Rive view fades out and is removed from the
 * item.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.view.View
import android.widget.ImageView
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.PlayableInstance
import com.google.android.material.bottomnavigation.BottomNavigationItemView

class RiveIconAnimationListener internal constructor(
    private val iconView: ImageView,
    private val itemView: BottomNavigationItemView,
    private val riveView: RiveAnimationView
) : RiveFileController.Listener {

    override fun notifyPlay(animation: PlayableInstance) {
        iconView.visibility = View.INVISIBLE
    }

    override fun notifyStop(animation: PlayableInstance) {
        // Posted to the item's message queue, so the fade starts on the UI thread after the
        // current callback returns.
        itemView.post { 
            fadeOutRiveView(iconView, riveView, itemView)
        }
    }

    /**
     * Loop, pause and state changes need no handling, and the icon stays hidden until stop.
     */
    override fun notifyLoop(animation: PlayableInstance) {
    }

    override fun notifyPause(animation: PlayableInstance) {
    }

    override fun notifyStateChanged(stateMachineName: String, stateName: String) {
    }

    companion object {
        private fun fadeOutRiveView(
            iconView: ImageView,
            riveView: RiveAnimationView,
            itemView: BottomNavigationItemView
        ) {
            iconView.visibility = View.VISIBLE
            riveView.animate()
                .alpha(0f)
                .setDuration(100)
                .withEndAction {
                    removeRiveView(itemView, riveView)
                }
                .start()
        }

        private fun removeRiveView(
            itemView: BottomNavigationItemView,
            riveView: RiveAnimationView
        ) {
            itemView.removeView(riveView)
        }
    }
}
