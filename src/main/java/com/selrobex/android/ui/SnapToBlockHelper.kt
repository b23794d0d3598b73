/*
 * Snaps a RecyclerView with a LinearLayoutManager or GridLayoutManager to blocks of items, a block
 * being the span count times the number of whole items that fit across the visible width or
 * height. attachToRecyclerView picks an OrientationHelper and a BlockLayoutCalculator for the
 * scroll axis, creates the fling Scroller and measures the block. After a fling,
 * findTargetSnapPosition turns the projected fling distance into a block-aligned target; when
 * scrolling settles, findSnapView picks a block start by comparing the first visible position with
 * the previous call. The snap scroller then moves by calculateDistanceToFinalSnap so the target's
 * leading edge meets the list's edge.
 */
package com.selrobex.android.ui

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.SnapHelper

class SnapToBlockHelper(private val maxFlingBlocks: Int) : SnapHelper() {

    companion object {
        private const val TAG = "SnapToBlock"

        /**
         * Used by calculateSpeedPerPixel: scrolling one inch takes 100 ms at any screen density.
         */
        private const val MILLISECONDS_PER_INCH = 100f

        private val INTERPOLATOR = Interpolator { t -> easeOutCubic(t) }

        /**
         * Cubic ease-out (t - 1)^3 + 1, fast at first and slowing to rest, e.g. 0 gives 0, 0.5
         * gives 0.875 and 1 gives 1; used by both the fling Scroller and the snap scroll actions.
         */
        private fun easeOutCubic(input: Float): Float {
            val t = input - 1.0f
            return t * t * t + 1.0f
        }
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Items per block; zero until updateBlockSize measures a child, then used as the modulus for
     * all block rounding.
     */
    private var blockSize: Int = 0
    /**
     * Largest jump a fling may make, counted in items (blockSize times maxFlingBlocks), not
     * pixels.
     */
    private var maxFlingDistance: Int = 0

    /**
     * Width or height of the first child in pixels; once non-zero it is never measured again.
     */
    private var itemSize: Int = 0

    /**
     * First visible position seen by the previous findTargetBlockPosition call; -1 at start so the
     * first call counts as moving forward.
     */
    private var lastPosition = -1

    private var scroller: Scroller? = null

    private var orientationHelper: OrientationHelper? = null
    private var blockCalculator: BlockLayoutCalculator? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.also {
            this.recyclerView = it
            // A layout manager that is not a LinearLayoutManager makes this cast throw; a missing
            // one leaves the helpers unset.
            val layoutManager = it.getLayoutManager() as LinearLayoutManager?
            if (layoutManager != null) {
                if (layoutManager.canScrollHorizontally()) {
                    orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                    // Horizontal lists pass the view's layout direction, so right-to-left (1) is
                    // treated as reversed; vertical lists pass 0 and are never reversed.
                    blockCalculator =
                        BlockLayoutCalculator(
                            ViewCompat.getLayoutDirection(it)
                        )
                } else if (layoutManager.canScrollVertically()) {
                    orientationHelper =
                        OrientationHelper.createVerticalHelper(layoutManager)
                    blockCalculator =
                        BlockLayoutCalculator(0)
                } else {
                    // A layout manager that scrolls in neither direction is rejected here.
                    throw IllegalStateException("RecyclerView must be scrollable")
                }
            }

            val context: Context? = this.recyclerView?.context
            this.scroller = Scroller(context, INTERPOLATOR)

            if (layoutManager != null) {
                // Measuring needs a laid-out child; without one it is retried from
                // findTargetBlockPosition and findTargetSnapPosition.
                updateBlockSize(layoutManager)
            }
        }
        // The base SnapHelper then installs its fling and scroll listeners, which call the
        // overrides below.
        super.attachToRecyclerView(recyclerView)
    }


    private fun updateBlockSize(layoutManager: RecyclerView.LayoutManager) {
        if (itemSize == 0) {
            val sampleView = layoutManager.getChildAt(0)
            if (sampleView == null) {
                return
            }

            if (layoutManager.canScrollHorizontally()) {
                itemSize = sampleView.width
                val spanCount = getBlockSpanCount(layoutManager)
                // e.g. width 1080, item width 250 and 2 spans give 2 * 4 = 8 items per block;
                // integer division drops a partly fitting item.
                blockSize = spanCount * (recyclerView!!.width / itemSize)
            } else if (layoutManager.canScrollVertically()) {
                itemSize = sampleView.height
                val spanCount = getBlockSpanCount(layoutManager)
                blockSize = spanCount * (recyclerView!!.height / itemSize)
            }
            maxFlingDistance = blockSize * maxFlingBlocks
        }
    }

    /**
     * e.g. position 10 with blockSize 4 gives 8.
     */
    private fun roundDownToBlock(position: Int): Int {
        return position - position % blockSize
    }

    /**
     * e.g. 10 gives roundDownToBlock(13) = 12, while an aligned 8 stays 8.
     */
    private fun roundUpToBlock(position: Int): Int {
        return roundDownToBlock(position + blockSize - 1)
    }

    /**
     * Returns -1 when no item is visible. Otherwise it returns the start of a block, chosen
     * by comparing with the previous call.
     */
    private fun findTargetBlockPosition(layoutManager: LinearLayoutManager): Int {
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePos == -1) {
            return -1
        }

        updateBlockSize(layoutManager)

        var targetPos: Int
        // A first visible position at or past the previous one counts as forward movement.
        if (firstVisiblePos >= lastPosition) {
            // A completely visible item that already sits on a block boundary is kept as the
            // target.
            targetPos = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (targetPos == -1 || targetPos % blockSize != 0) {
                // Moving forward without an aligned complete item goes to the next block, e.g. firstVisible
                // 5 and blockSize 4 give 8.
                targetPos = roundDownToBlock(blockSize + firstVisiblePos)
            }
        } else {
            // Moving backward targets the start of the block holding the first visible item. When
            // the block start has no view, the calculated distances go to smoothScrollBy.
            targetPos = roundDownToBlock(firstVisiblePos)

            if (layoutManager.findViewByPosition(targetPos) == null) {
                val distanceToPos = this.blockCalculator?.calculateDistanceToPosition(layoutManager, targetPos)
                recyclerView?.smoothScrollBy(distanceToPos!![0], distanceToPos[1], INTERPOLATOR)
            }
        }

        // Stored so the next call can tell forward from backward.
        lastPosition = firstVisiblePos

        return targetPos
    }

    private fun getBlockSpanCount(layoutManager: RecyclerView.LayoutManager): Int {
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        }
        return 1
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Only entries for axes the layout manager scrolls are filled; the other stays 0.
        val out = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            out[0] = this.blockCalculator!!.distanceToView(targetView)
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = this.blockCalculator!!.distanceToView(targetView)
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val llm = layoutManager as LinearLayoutManager
        // Each call also updates lastPosition, so the forward or backward choice depends on the
        // order of calls.
        val pos = findTargetBlockPosition(llm)
        if (pos == -1) {
            return null
        }
        // A block start with no laid-out view gives null, so no snap distance is computed for it.
        return llm.findViewByPosition(pos)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val llm = layoutManager as LinearLayoutManager

        updateBlockSize(layoutManager)

        // The fling starts at 0 with no bounds only to read where it would stop, so finalX and
        // finalY are signed pixel distances.
        scroller?.fling(0,
            0,
            velocityX,
            velocityY,
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            Int.MIN_VALUE,
            Int.MAX_VALUE)

        // Horizontal velocity is checked first; with both zero the result is -1, meaning no target
        // position.
        if (velocityX != 0) {
            return this.blockCalculator!!.calculateTargetPosition(llm,
                scroller!!.finalX,
                itemSize)
        }
        if (velocityY != 0) {
            return this.blockCalculator!!.calculateTargetPosition(llm,
                scroller!!.finalY,
                itemSize)
        }
        return -1
    }

    override fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        // Without a ScrollVectorProvider no snap scroller is created.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return null
        }
        val lc = recyclerView?.context
        return object : LinearSmoothScroller(lc) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                // Distances come from this helper instead of LinearSmoothScroller's own alignment,
                // so the target's block edge is what gets aligned.
                val snapDistances = this@SnapToBlockHelper.calculateDistanceToFinalSnap(recyclerView!!.getLayoutManager()!!, targetView)
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                // Duration follows the longer of the two axis distances.
                val time = calculateTimeForScrolling(Math.max(Math.abs(dx),
                    Math.abs(dy)))
                // The action is only updated when the scroll time is positive.
                if (time > 0) {
                    action.update(dx, dy, time, INTERPOLATOR)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // e.g. at 420 dpi this is 100 / 420, about 0.24 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
    }

    private inner class BlockLayoutCalculator(orientation: Int) {
        /**
         * True only for horizontal lists laid out right to left.
         */
        private val reverseLayout: Boolean = orientation == 1

        /**
         * Estimates the pixel offset to a position at or before the first visible one, taking
         * every item as itemSize long; later positions give zeros.
         */
        fun calculateDistanceToPosition(
            layoutManager: LinearLayoutManager,
            position: Int
        ): IntArray {
            val out = IntArray(2)
            val firstBlockPosition = layoutManager.findFirstVisibleItemPosition()

            if (layoutManager.canScrollHorizontally() && position <= firstBlockPosition) {
                if (reverseLayout) {
                    val lastView =
                        layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
                    out[0] =
                        orientationHelper!!.getDecoratedEnd(lastView) + (firstBlockPosition - position) * itemSize
                } else {
                    val firstView =
                        layoutManager.findViewByPosition(firstBlockPosition)
                    out[0] =
                        orientationHelper!!.getDecoratedStart(firstView) - (firstBlockPosition - position) * itemSize
                }
            }

            if (layoutManager.canScrollVertically() && position <= firstBlockPosition) {
                val firstView =
                    layoutManager.findViewByPosition(firstBlockPosition)
                if (firstView != null) {
                    // A missing first view leaves the vertical distance at 0.
                    out[1] = firstView.top - (firstBlockPosition - position) * itemSize
                }
            }
            return out
        }

        fun calculateTargetPosition(
            llm: LinearLayoutManager,
            velocity: Int,
            childSize: Int
        ): Int {
            // The projected distance passed in as velocity becomes an item count rounded up to a
            // block, e.g. 1000 px, childSize 100 and blockSize 4 give 12.
            var deltaBlocks = roundUpToBlock(Math.abs(velocity) / childSize)

            // The jump is at least one block and at most maxFlingDistance items.
            if (deltaBlocks < blockSize) {
                deltaBlocks = blockSize
            } else if (deltaBlocks > maxFlingDistance) {
                deltaBlocks = maxFlingDistance
            }

            if (velocity < 0) {
                deltaBlocks *= -1
            }

            // Reversed layouts flip the sign a second time.
            if (reverseLayout) {
                deltaBlocks *= -1
            }

            // The base is the start of the block at the first or the last visible item, chosen with
            // the direction, and
            // deltaBlocks is added to it.
            return (if (blockCalculator!!.applyDirection(velocity < 0)) {
                // e.g. forward with first visible 5, blockSize 4 and delta 12 gives 4 + 12 = 16.
                roundDownToBlock(llm.findFirstVisibleItemPosition())
            } else {
                // e.g. backward in a normal layout with last visible 23, blockSize 4 and delta -4
                // gives 20 - 4 = 16.
                roundDownToBlock(llm.findLastVisibleItemPosition())
            }) + deltaBlocks
        }

        fun distanceToView(targetView: View): Int {
            return if (reverseLayout) {
                // Reversed layouts align the target's end edge with the RecyclerView's right edge;
                // otherwise its start edge is moved to 0.
                orientationHelper!!.getDecoratedEnd(targetView) - recyclerView!!.width
            } else {
                orientationHelper!!.getDecoratedStart(targetView)
            }
        }

        /**
         * True when the first visible position is the base: forward in normal layouts, backward in
         * reversed ones.
         */
        fun applyDirection(
            isBackward: Boolean
        ): Boolean {
            return if (reverseLayout) {
                isBackward
            } else !isBackward
        }
    }
}
