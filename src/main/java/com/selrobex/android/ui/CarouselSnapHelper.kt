package com.selrobex.android.ui

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal carousel (the premium screen's feature and meal plan lists) so that one item
 * stands centred, and, once started, moves it on by one item every [STEP_INTERVAL_MS] until it is
 * paused or released.
 */
class CarouselSnapHelper : LinearSnapHelper() {

    companion object {
        const val STEP_INTERVAL_MS = 3000L
    }

    private var recyclerView: RecyclerView? = null
    private val handler = Handler(Looper.getMainLooper())
    private var selectedPosition = RecyclerView.NO_POSITION
    private var running = false
    private val step = Runnable { advance() }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /** The adapter position of the item that stands centred, or NO_POSITION when none is laid out. */
    fun getCenterPosition(): Int {
        val layoutManager = recyclerView?.layoutManager ?: return RecyclerView.NO_POSITION
        val centerView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(centerView)
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    /** Scrolls the selected item to the centre, or snaps to the nearest item when none is selected. */
    fun refresh() {
        val layoutManager = recyclerView?.layoutManager ?: return
        val itemCount = recyclerView?.adapter?.itemCount ?: 0
        if (selectedPosition in 0 until itemCount) {
            val scroller = createScroller(layoutManager) ?: return
            scroller.targetPosition = selectedPosition
            layoutManager.startSmoothScroll(scroller)
        } else {
            val snapView = findSnapView(layoutManager) ?: return
            val distance = calculateDistanceToFinalSnap(layoutManager, snapView) ?: return
            if (distance[0] != 0 || distance[1] != 0) {
                recyclerView?.smoothScrollBy(distance[0], distance[1])
            }
        }
    }

    fun select(position: Int) {
        selectPosition(position)
        refresh()
    }

    /** Starts moving on one item per step from the selected item. */
    fun start() {
        if (recyclerView == null) return
        running = true
        handler.removeCallbacks(step)
        handler.postDelayed(step, STEP_INTERVAL_MS)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(step)
    }

    /** Starts the cycle again from the item that stands centred now. */
    fun resume() {
        val center = getCenterPosition()
        if (center != RecyclerView.NO_POSITION) {
            selectedPosition = center
        }
        start()
    }

    /** Stops the steps and lets go of the list (its fling listener is removed). */
    fun release() {
        pause()
        if (recyclerView != null) {
            attachToRecyclerView(null)
        }
    }

    private fun advance() {
        val list = recyclerView ?: return
        if (!running) return
        val itemCount = list.adapter?.itemCount ?: 0
        // While the user drags the list, the step waits for the next turn.
        if (itemCount > 0 && list.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            val center = getCenterPosition()
            val current = if (center != RecyclerView.NO_POSITION) center else selectedPosition
            select(if (current + 1 < itemCount) current + 1 else 0)
        }
        handler.postDelayed(step, STEP_INTERVAL_MS)
    }
}
