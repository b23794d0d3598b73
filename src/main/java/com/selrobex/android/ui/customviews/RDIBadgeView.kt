/*
 * Draws a square progress badge as a 10 by 10 grid of cells. The first percent cells turn yellow,
 * every cell turns green at 100 or more, and the rest stay gray. When margin is nonzero, the grid
 * sits over a white shadowed dot. drawBadge and measureBadge share one sizing rule that turns an
 * inner width into a cell size and a gap, both passed through UIUtils.getDimensionPixels before
 * use. measureBadge returns the grid size in pixels, without margin or padding, for the same inner
 * width that drawBadge derives from its arguments.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.cores.core_utils.UIUtils
import kotlin.math.floor

abstract class RDIBadgeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {

        /**
         * The dot's bounds are inset by padding on every side of a square of the given width,
         * which leaves room for its shadow; the shadow is blurred with radius 5 and shifted 2
         * down.
         */
        private fun drawDot(width: Int, padding: Int, canvas: Canvas) {
            val shadowedCircle = ShapeDrawable(OvalShape()).apply {
                paint.apply {
                    setColor(Color.WHITE)
                    setShadowLayer(5.0f, 0.0f, 2.0f, 0x77000000.toInt())
                }
            }

            shadowedCircle.setBounds(padding, padding, width - padding, width - padding)
            shadowedCircle.draw(canvas)
        }

        fun drawBadge(
            ctx: Context,
            canvas: Canvas,
            width: Int,
            percent: Int,
            margin: Int,
            padding: Int,
            inverted: Boolean
        ) {
            // Inner width left for the grid; with width 59, margin 5 and padding 5 it is 39.
            val w = width - margin * 2 - padding * 2
            val drawableSizeInt: Int
            val drawableSizeBonus: Int

            // Known widths get a fixed cell size and gap (in dp) for the 10x10 grid
            when (w) {
                // Each listed width splits exactly into 10 cells and 9 gaps, for example 39 = 10 x
                // 3 + 9 x 1 and 117 = 10 x 9 + 9 x 3.
                19 -> {
                    drawableSizeInt = 1
                    drawableSizeBonus = 1
                }
                29 -> {
                    drawableSizeInt = 2
                    drawableSizeBonus = 1
                }
                39 -> {
                    drawableSizeInt = 3
                    drawableSizeBonus = 1
                }
                49 -> {
                    drawableSizeInt = 4
                    drawableSizeBonus = 1
                }
                59 -> {
                    drawableSizeInt = 5
                    drawableSizeBonus = 1
                }
                78 -> {
                    drawableSizeInt = 6
                    drawableSizeBonus = 2
                }
                88 -> {
                    drawableSizeInt = 7
                    drawableSizeBonus = 2
                }
                98 -> {
                    drawableSizeInt = 8
                    drawableSizeBonus = 2
                }
                117 -> {
                    drawableSizeInt = 9
                    drawableSizeBonus = 3
                }
                127 -> {
                    drawableSizeInt = 10
                    drawableSizeBonus = 3
                }
                else -> {
                    // Fallback sizing works from the inner width w. The gap is 1, or 3 when
                    // w is over 78, and the cell is (w - 9 gaps) / 10 rounded down.
                    // For example, w 70 gives (70 - 9) / 10 = 6, w 100 gives (100 - 27) /
                    // 10 = 7, and w 5 clamps to 0.
                    var qtr = 1
                    if (w > 78)
                        qtr = 3
                    val drawableSize = (w - qtr * 9).toDouble()
                    drawableSizeBonus = qtr
                    drawableSizeInt =
                        if (drawableSize < 0) 0 else floor((drawableSize).div(10)).toInt()
                }
            }

            val drawableSizePixels = UIUtils.getDimensionPixels(ctx, drawableSizeInt)
            val drawableSizeBonusPixels = UIUtils.getDimensionPixels(ctx, drawableSizeBonus)

            // The dot's diameter is the full grid of 10 cells and 9 gaps plus both margins and
            // both paddings, so it surrounds the grid on every side.
            if (margin != 0) drawDot(10 * drawableSizePixels + 9 * drawableSizeBonusPixels + 2 * margin + 2 * padding, padding, canvas)

            // Distance from one cell's left or top edge to the next: one cell plus one gap.
            val step = drawableSizePixels + drawableSizeBonusPixels
            val offset = padding + margin

            // Without a shape, ShapeDrawable fills its bounds as a rectangle, so every cell is a
            // plain square. The three drawables are made once and moved with setBounds for each
            // cell.
            val pixelDrawable = ShapeDrawable()
            val gray = ContextCompat.getColor(ctx, ColorIds.BASE_COLOR)
            val yellow = ContextCompat.getColor(ctx, ColorIds.MEDIUM_COLOR)
            val green = ContextCompat.getColor(ctx, ColorIds.HIGH_COLOR)

            pixelDrawable.paint.color = gray
            val yellowDrawable = ShapeDrawable().apply {
                paint.color = yellow
            }
            val greenDrawable = ShapeDrawable().apply {
                paint.color = green
            }

            val rows = 10
            val cols = 10

            // x walks columns and y walks rows, because x sets each cell's left edge and y its top
            // edge.
            for (x in 0 until rows) {
                for (y in 0 until cols) {

                    // 1-based cell number, counted row by row from the bottom
                    val pixel = x + 1 + ((cols - (y + 1)) * rows)
                    // With percent 15, the whole bottom row (cells 1 to 10) and the five leftmost
                    // cells of the row above turn yellow; percent 0 or below leaves every cell
                    // gray.
                    val d = if (percent >= 100) greenDrawable else if (pixel <= percent) yellowDrawable else pixelDrawable
                    d.setBounds(
                        x * step + offset,
                        y * step + offset,
                        x * step + drawableSizePixels + offset,
                        y * step + drawableSizePixels + offset)
                    d.draw(canvas)
                }
            }
        }

        /**
         * Expects the inner width, without margin and padding. For example, w 49 gives cell 4 and
         * gap 1, so the result is 10 times the pixels for 4 plus 9 times the pixels for 1.
         */
        fun measureBadge(ctx: Context, w: Int): Int {
            val drawableSizeInt: Int
            val drawableSizeBonus: Int

            when (w) {
                19 -> {
                    drawableSizeInt = 1
                    drawableSizeBonus = 1
                }
                29 -> {
                    drawableSizeInt = 2
                    drawableSizeBonus = 1
                }
                39 -> {
                    drawableSizeInt = 3
                    drawableSizeBonus = 1
                }
                49 -> {
                    drawableSizeInt = 4
                    drawableSizeBonus = 1
                }
                59 -> {
                    drawableSizeInt = 5
                    drawableSizeBonus = 1
                }
                78 -> {
                    drawableSizeInt = 6
                    drawableSizeBonus = 2
                }
                88 -> {
                    drawableSizeInt = 7
                    drawableSizeBonus = 2
                }
                98 -> {
                    drawableSizeInt = 8
                    drawableSizeBonus = 2
                }
                117 -> {
                    drawableSizeInt = 9
                    drawableSizeBonus = 3
                }
                127 -> {
                    drawableSizeInt = 10
                    drawableSizeBonus = 3
                }
                else -> {
                    var qtr = 1
                    if (w > 78)
                        qtr = 3
                    val drawableSize = (w - qtr * 9).toDouble()
                    drawableSizeBonus = qtr
                    drawableSizeInt =
                        if (drawableSize < 0) 0 else floor((drawableSize).div(10)).toInt()
                }
            }

            // Ten cells and nine gaps, matching the extent drawBadge covers from its offset.
            return UIUtils.getDimensionPixels(ctx, drawableSizeInt) * 10 + UIUtils.getDimensionPixels(ctx, drawableSizeBonus) * 9
        }
    }
}
