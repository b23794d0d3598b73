/*
 * Stops an ImpressionTracker when its view detaches from the window, unregistering itself first so
 * that it acts only once.
 */
package com.selrobex.android.ui.me_page.ui

import android.view.View

class ImpressionDetachListener(
    private val attachedView: View,
    private val tracker: ImpressionTracker
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // No-op.
    }

    override fun onViewDetachedFromWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        tracker.stopTracking()
    }
}
