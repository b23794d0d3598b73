/*
 * Watches one view inside a scroll container and reports an impression once the view's visible
 * share reaches a threshold and still holds after a delay. startTracking registers layout and
 * scroll listeners, or a RecyclerView scroll listener, either directly or through
 * ImpressionAttachListener if the view attaches later. Every one of these callbacks funnels into
 * checkImpression. A posted runnable confirms visibility before onImpression runs. Losing
 * visibility cancels that runnable and fires onImpressionEnd, and ImpressionDetachListener calls
 * stopTracking when the view leaves the window.
 */
package com.selrobex.android.ui.me_page.ui

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

class ImpressionTracker(
    internal val target: View,
    internal val scrollContainer: View,
    private val visibilityThreshold: Float = 0f,
    private val impressionDelayMillis: Long = 0L,
    private val onImpression: () -> Unit,
    private val onImpressionEnd: (() -> Unit)? = null,
    private val label: String = "view@${System.identityHashCode(target).toString(16)}"
) {

    /**
     * The handler uses the main looper, so delayedCheck runs on the UI thread, where view geometry
     * can be read.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val visibleRect = Rect()

    /**
     * checkPending is true while delayedCheck is posted. impressed stays true from onImpression
     * until the next reset, so each visible stretch yields at most one impression.
     */
    private var checkPending = false
    private var impressed = false
    private var tracking = false

    /**
     * Tests visibility again when the delay ends, so a view that is hidden again within
     * impressionDelayMillis reports nothing.
     */
    private val delayedCheck = Runnable {
        checkPending = false
        if (isTargetVisible() && !impressed) {
            impressed = true
            onImpression()
        }
    }

    private fun checkImpression() {
        val visible = isTargetVisible()
        if (visible) {
            if (!impressed && !checkPending) {
                checkPending = true
                handler.postDelayed(delayedCheck, impressionDelayMillis)
            }
            return
        }

        if (impressed) {
            onImpressionEnd?.invoke()
        }
        impressed = false

        if (checkPending) {
            handler.removeCallbacks(delayedCheck)
            checkPending = false
        }
    }

    /**
     * Example: a 100x200 view showing a 100x100 rect gives 10000/20000 = 0.5, which passes a 0.5
     * threshold. With the default 0f, any view with a visible rect passes. A view with zero width
     * or height never counts.
     */
    private fun isTargetVisible(): Boolean {
        if (!target.isVisible || !target.isShown) {
            return false
        }

        if (!target.getGlobalVisibleRect(visibleRect)) {
            return false
        }

        val totalArea = target.width * target.height
        if (totalArea <= 0) {
            return false
        }

        val visibleArea = visibleRect.width() * visibleRect.height()
        return visibleArea.toFloat() / totalArea.toFloat() >= visibilityThreshold
    }

    internal val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkImpression()
    }

    internal val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        checkImpression()
    }

    internal val recyclerScrollListener = ImpressionScrollListener(this)

    val isTracking: Boolean
        get() = tracking

    // Lets the helper listeners trigger a visibility check.
    internal fun requestCheck() {
        checkImpression()
    }

    fun startTracking() {
        tracking = true

        if (target.isAttachedToWindow) {
            target.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            scrollContainer.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            (scrollContainer as? RecyclerView)?.addOnScrollListener(recyclerScrollListener)
            requestCheck()
        } else {
            target.addOnAttachStateChangeListener(ImpressionAttachListener(target, this))
        }

        // Stops tracking once the target leaves the window; a target not yet attached is tracked
        // from its attach until then.
        target.addOnAttachStateChangeListener(ImpressionDetachListener(target, this))
    }

    fun stopTracking() {
        tracking = false

        if (impressed) {
            onImpressionEnd?.invoke()
        }

        // ViewTreeObserver throws IllegalStateException once it is no longer alive, and
        // runCatching absorbs that during teardown.
        runCatching { target.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener) }
        runCatching {
            scrollContainer.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        }
        (scrollContainer as? RecyclerView)?.removeOnScrollListener(recyclerScrollListener)

        // Cancelling the pending check and clearing impressed lets a later startTracking begin
        // afresh.
        handler.removeCallbacks(delayedCheck)
        checkPending = false
        impressed = false
    }

    companion object
}
