/*
 * Draws an optional slanted line across the top of the view, using the canvas clip bounds as its
 * area. Nothing is painted unless cutTop is set before the view draws.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.cores.core_utils.UIUtils
import kotlin.math.tan

class CalorieBar(context: Context, attrs: AttributeSet?) : View(
    context,
    attrs
) {
    /**
     * Filled again from the canvas clip on every draw, so drawCutLine always works with the
     * current drawing area.
     */
    private val bounds = Rect()

    private val paint = Paint()
    var cutTop = false

    init {
        initPaint()
    }

    private fun drawCutLine(canvas: Canvas) {
        val top = bounds.top
        val left = bounds.left
        val width = bounds.width()
        // Vertical drop of the left end below the right end. With tan(pi/10) about 0.325, a 300 px
        // wide area gives about 97 px.
        val horizontal_bottom_increment = tan(curveMinimumLineInRadians.toDouble()) * width

        val path = Path()
        val context = context
        // Both ends reach PADDING_BAR_FILL raw pixels past the area's sides so the stroke spans
        // the full width. Only the vertical offset is converted from dp.
        path.moveTo(
            (left - PADDING_BAR_FILL).toFloat(),
            (top + UIUtils.dpToPx(context, PADDING_BAR_LINE) + horizontal_bottom_increment.toInt()).toFloat()
        )
        path.lineTo(
            (left + width + PADDING_BAR_FILL).toFloat(),
            (top + UIUtils.dpToPx(context, PADDING_BAR_LINE)).toFloat()
        )
        canvas.drawPath(path, paint)
    }

    private fun initPaint() {
        paint.color = ContextCompat.getColor(context, ColorIds.calorieBarCutLine)

        paint.strokeWidth = UIUtils.dpToPx(
            context,
            WIDTH_BAR_LINE
        ).toFloat()

        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.getClipBounds(bounds)

        if (cutTop) drawCutLine(canvas)
    }

    companion object {
        // pi / 10
        private const val curveMinimumLineInRadians = 0.31415927f
        private const val WIDTH_BAR_LINE = 5
        private const val PADDING_BAR_LINE = 18
        private const val PADDING_BAR_FILL = 2
    }
}
