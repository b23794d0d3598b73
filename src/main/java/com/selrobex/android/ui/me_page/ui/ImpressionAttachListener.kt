/*
 * Defers an ImpressionTracker's listener registration until its view is attached to a window, then
 * runs an immediate visibility check.
 */
package com.selrobex.android.ui.me_page.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImpressionAttachListener(
    private val attachedView: View,
    private val tracker: ImpressionTracker
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Removes itself first so the registration below happens only once, even if the view
        // detaches and attaches again.
        attachedView.removeOnAttachStateChangeListener(this)
        tracker.target.viewTreeObserver.addOnGlobalLayoutListener(tracker.globalLayoutListener)
        tracker.scrollContainer.viewTreeObserver.addOnScrollChangedListener(tracker.scrollChangedListener)
        (tracker.scrollContainer as? RecyclerView)?.addOnScrollListener(tracker.recyclerScrollListener)
        tracker.requestCheck()
    }

    override fun onViewDetachedFromWindow(view: View) {
        // No-op.
    }
}
