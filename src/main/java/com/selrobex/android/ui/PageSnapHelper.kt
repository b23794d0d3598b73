/*
 * Extends the pager snap helper so callers can step one page forward or back, or hold the current
 * page. Each request sets a one-shot flag and triggers a maximal fling, and the fling's target
 * lookup consumes that flag. targetPosition carries the last chosen page between lookups and can
 * be resynced from the currently snapped view.
 */
package com.selrobex.android.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import kotlin.math.max
import kotlin.math.min

class PageSnapHelper : PagerSnapHelper() {

    private var recyclerView: RecyclerView? = null

    var targetPosition: Int = 0

    private var pendingNext: Boolean = false
    private var pendingPrevious: Boolean = false

    // When set, the next snap keeps the current target position
    private var skipNext: Boolean = false

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val targetPosition: Int
        // The flags are checked in this order. If both pending flags are set, next wins, and
        // previous stays set for a later lookup.
        if (pendingNext) {
            pendingNext = false
            // The result is clamped to the last index: with 5 items and a target of 4 it stays 4.
            // With no adapter the bound becomes 0.
            targetPosition = min((recyclerView?.adapter?.itemCount ?: 1) - 1, this.targetPosition + 1)
        } else if (pendingPrevious) {
            pendingPrevious = false
            targetPosition = max(0, this.targetPosition - 1)
        } else if (skipNext) {
            skipNext = false
            return this.targetPosition
        } else {
            targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }

        // The skip branch returns early, so only the other branches overwrite the stored target.
        this.targetPosition = targetPosition

        return this.targetPosition
    }

    fun skipNextSnap() {
        skipNext = true
        // A maximal fling makes the helper ask findTargetSnapPosition for the new target
        onFling(Int.MAX_VALUE, Int.MAX_VALUE)
    }

    fun updateTargetFromView() {
        val targetView = recyclerView?.let { findSnapView(it.layoutManager) }
        if (targetView != null) {
            targetPosition = recyclerView?.layoutManager?.getPosition(targetView) ?: 0
        }
    }

    fun requestNext() {
        pendingNext = true
        onFling(Int.MAX_VALUE, Int.MAX_VALUE)
    }

    fun requestPrevious() {
        pendingPrevious = true
        onFling(Int.MAX_VALUE, Int.MAX_VALUE)
    }
}
