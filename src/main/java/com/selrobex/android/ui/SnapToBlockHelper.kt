package com.selrobex.android.ui

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.core.view.a1_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.a0_2
import androidx.recyclerview.widget.p
import androidx.recyclerview.widget.v_2

/**
 * Snaps scrolling to whole blocks of items, where a block is as many items as fit across the list
 * times the span count. maxFlingBlocks caps how many blocks one fling may move.
 */
class SnapToBlockHelper(private val maxFlingBlocks: Int) : a0_2() {

    companion object {
        private const val TAG = "SnapToBlock"

        private const val MILLISECONDS_PER_INCH = 100f

        private val INTERPOLATOR = Interpolator { t -> easeOutCubic(t) }

        /**
         * Computes (t - 1)^3 + 1, which maps 0 to 0 and 1 to 1, with 0.5 giving 0.875, so motion
         * starts fast and settles slowly.
         */
        private fun easeOutCubic(input: Float): Float {
            val t = input - 1.0f
            return t * t * t + 1.0f
        }
    }

    private var recyclerView: RecyclerView? = null

    private var blockSize: Int = 0
    private var maxFlingDistance: Int = 0

    private var itemSize: Int = 0

    /**
     * Starts at -1 so the first comparison with a visible position always counts as moving
     * forward.
     */
    private var lastPosition = -1

    private var scroller: Scroller? = null

    private var orientationHelper: v_2? = null
    private var blockCalculator: BlockLayoutCalculator? = null

    override fun b(recyclerView: RecyclerView?) {
        recyclerView?.also {
            this.recyclerView = it
            // Any layout manager that is not a LinearLayoutManager (or a subclass such as
            // GridLayoutManager) fails this cast.
            val layoutManager = it.getLayoutManager() as LinearLayoutManager?
            if (layoutManager != null) {
                if (layoutManager.A()) {
                    orientationHelper = v_2.a(layoutManager)
                    blockCalculator =
                        BlockLayoutCalculator(
                            a1_2.B(it)
                        )
                } else if (layoutManager.B()) {
                    orientationHelper =
                        v_2.c(layoutManager)
                    // The calculator treats only orientation 1 as reversed, so the vertical branch
                    // is never reversed.
                    blockCalculator =
                        BlockLayoutCalculator(0)
                } else {
                    // A layout manager that passes neither A() nor B() is rejected here.
                    throw IllegalStateException("RecyclerView must be scrollable")
                }
            }

            val context: Context? = this.recyclerView?.context
            this.scroller = Scroller(context, INTERPOLATOR)

            if (layoutManager != null) {
                updateBlockSize(layoutManager)
            }
        }
        super.b(recyclerView)
    }


    private fun updateBlockSize(layoutManager: RecyclerView.o_2) {
        // Sizes are measured once, from the first child. With no child yet, blockSize stays 0 and
        // the next call retries.
        if (itemSize == 0) {
            val sampleView = layoutManager.Y(0)
            if (sampleView == null) {
                return
            }

            if (layoutManager.A()) {
                itemSize = sampleView.width
                val spanCount = getBlockSpanCount(layoutManager)
                // Integer division, e.g. width 1080 and item 270 with span 1 give blockSize 4.
                blockSize = spanCount * (recyclerView!!.width / itemSize)
            } else if (layoutManager.B()) {
                itemSize = sampleView.height
                val spanCount = getBlockSpanCount(layoutManager)
                blockSize = spanCount * (recyclerView!!.height / itemSize)
            }
            // Measured in adapter positions, e.g. blockSize 4 and maxFlingBlocks 3 allow 12
            // positions.
            maxFlingDistance = blockSize * maxFlingBlocks
        }
    }

    /**
     * With blockSize 4, 10 becomes 8. blockSize must be nonzero, because % 0 throws
     * ArithmeticException.
     */
    private fun roundDownToBlock(position: Int): Int {
        return position - position % blockSize
    }

    /**
     * With blockSize 4, 10 becomes 12 and 8 stays 8.
     */
    private fun roundUpToBlock(position: Int): Int {
        return roundDownToBlock(position + blockSize - 1)
    }

    /**
     * Returns -1 when n2() reports no position. Otherwise it returns the start of a block, chosen
     * by comparing with the previous call.
     */
    private fun findTargetBlockPosition(layoutManager: LinearLayoutManager): Int {
        val firstVisiblePos = layoutManager.n2()
        if (firstVisiblePos == -1) {
            return -1
        }

        updateBlockSize(layoutManager)

        var targetPos: Int
        if (firstVisiblePos >= lastPosition) {
            targetPos = layoutManager.b()
            if (targetPos == -1 || targetPos % blockSize != 0) {
                // Moving forward without an aligned b() goes to the next block, e.g. firstVisible
                // 5 and blockSize 4 give 8.
                targetPos = roundDownToBlock(blockSize + firstVisiblePos)
            }
        } else {
            // Moving backward targets the start of the block holding the first visible item. When
            // S() gives no view, the calculated distances go to t1.
            targetPos = roundDownToBlock(firstVisiblePos)

            if (layoutManager.S(targetPos) == null) {
                val distanceToPos = this.blockCalculator?.calculateDistanceToPosition(layoutManager, targetPos)
                recyclerView?.t1(distanceToPos!![0], distanceToPos[1], INTERPOLATOR)
            }
        }

        // Stored so the next call can tell the scroll direction.
        lastPosition = firstVisiblePos

        return targetPos
    }

    private fun getBlockSpanCount(layoutManager: RecyclerView.o_2): Int {
        if (layoutManager is GridLayoutManager) {
            return layoutManager.j()
        }
        return 1
    }

    /**
     * Only the axis the layout manager reports gets a distance. The other axis stays 0.
     */
    override fun c(layoutManager: RecyclerView.o_2, targetView: View): IntArray {
        val out = IntArray(2)

        if (layoutManager.A()) {
            out[0] = this.blockCalculator!!.distanceToView(targetView)
        }

        if (layoutManager.B()) {
            out[1] = this.blockCalculator!!.distanceToView(targetView)
        }

        return out
    }

    override fun h(layoutManager: RecyclerView.o_2): View? {
        val llm = layoutManager as LinearLayoutManager
        val pos = findTargetBlockPosition(llm)
        if (pos == -1) {
            return null
        }
        return llm.S(pos)
    }

    override fun i(layoutManager: RecyclerView.o_2, velocityX: Int, velocityY: Int): Int {
        val llm = layoutManager as LinearLayoutManager

        updateBlockSize(layoutManager)

        // Open bounds let the Scroller report the full fling distance, which stands in for the
        // target position.
        scroller?.fling(0,
            0,
            velocityX,
            velocityY,
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            Int.MIN_VALUE,
            Int.MAX_VALUE)

        // A horizontal velocity takes precedence. It returns -1 when both velocities are zero.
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

    override fun e(layoutManager: RecyclerView.o_2): p? {
        // Layout managers of any other type get no smooth scroller.
        if (layoutManager !is RecyclerView.z_2.b_2) {
            return null
        }
        val lc = recyclerView?.context
        return object : p(lc) {
            override fun o(targetView: View, state: RecyclerView.a0_2, action: RecyclerView.z_2.a_2) {
                val snapDistances = this@SnapToBlockHelper.c(recyclerView!!.getLayoutManager()!!, targetView)
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                val time = w(Math.max(Math.abs(dx),
                    Math.abs(dy)))
                // The action is only updated when w() yields a positive time.
                if (time > 0) {
                    action.d(dx, dy, time, INTERPOLATOR)
                }
            }

            override fun v(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel, e.g. 100 / 420 dpi is about 0.238.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
    }

    private inner class BlockLayoutCalculator(orientation: Int) {
        private val reverseLayout: Boolean = orientation == 1

        /**
         * Fills distances only for positions at or before the first visible one. Otherwise both
         * stay 0.
         */
        fun calculateDistanceToPosition(
            layoutManager: LinearLayoutManager,
            position: Int
        ): IntArray {
            val out = IntArray(2)
            val firstBlockPosition = layoutManager.n2()

            if (layoutManager.A() && position <= firstBlockPosition) {
                if (reverseLayout) {
                    val lastView =
                        layoutManager.S(layoutManager.i())
                    out[0] =
                        orientationHelper!!.d(lastView) + (firstBlockPosition - position) * itemSize
                } else {
                    val firstView =
                        layoutManager.S(firstBlockPosition)
                    out[0] =
                        orientationHelper!!.g(firstView) - (firstBlockPosition - position) * itemSize
                }
            }

            if (layoutManager.B() && position <= firstBlockPosition) {
                val firstView =
                    layoutManager.S(firstBlockPosition)
                if (firstView != null) {
                    // E.g. top -30, two positions back and itemSize 200 give -430.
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
            // Receives the fling's final distance, not a velocity. E.g. 2000 px / 250 gives 8,
            // rounded up to whole blocks, then clamped between blockSize and maxFlingDistance.
            // childSize must be nonzero.
            var deltaBlocks = roundUpToBlock(Math.abs(velocity) / childSize)

            if (deltaBlocks < blockSize) {
                deltaBlocks = blockSize
            } else if (deltaBlocks > maxFlingDistance) {
                deltaBlocks = maxFlingDistance
            }

            if (velocity < 0) {
                deltaBlocks *= -1
            }

            // A reversed layout flips the sign again, so positions move opposite to pixels.
            if (reverseLayout) {
                deltaBlocks *= -1
            }

            // The base is the start of the block at n2() or at i(), chosen with the direction, and
            // deltaBlocks is added to it.
            return (if (blockCalculator!!.applyDirection(velocity < 0)) {
                roundDownToBlock(llm.n2())
            } else {
                roundDownToBlock(llm.i())
            }) + deltaBlocks
        }

        fun distanceToView(targetView: View): Int {
            return if (reverseLayout) {
                // A reversed layout measures from the view's end edge against the list width.
                orientationHelper!!.d(targetView) - recyclerView!!.width
            } else {
                orientationHelper!!.g(targetView)
            }
        }

        fun applyDirection(
            isBackward: Boolean
        ): Boolean {
            // True for forward motion in a normal layout, or backward motion in a reversed one.
            return if (reverseLayout) {
                isBackward
            } else !isBackward
        }
    }
}
