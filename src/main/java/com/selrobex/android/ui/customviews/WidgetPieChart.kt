/*
 * Draws a pie chart as a ring. It first strokes a full circle in the background colour, then
 * strokes one arc per dataset entry in that entry's renderer colour, each arc sized by its share
 * of the total. The ring radius comes from fixedSize and strokeWidth, not from the draw bounds,
 * which only provide the default centre.
 */
package com.selrobex.android.ui.customviews

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.selrobex.android.cores.core_utils.UIUtils
import org.achartengine.model.CategorySeries
import org.achartengine.renderer.DefaultRenderer

class WidgetPieChart(dataset: CategorySeries, renderer: DefaultRenderer, val bacgroundColor: Int, val strokeWidth: Int, val fixedSize: Int, ) : UIUtils.IFSPieChart(dataset, renderer) {

    val emptyCirclePaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = mRenderer.isAntialiasing
        color = bacgroundColor
    }

    override fun draw(canvas: Canvas, x: Int, y: Int, width: Int, height: Int, paint: Paint) {
        paint.isAntiAlias = mRenderer.isAntialiasing
        paint.style = Paint.Style.FILL

        val thickness = strokeWidth

        val right = x + width
        val sides = height
        val topX = y

        val itemCount = mDataset.itemCount
        var totalValue = 0.0

        for (i in 0 until itemCount) {
            totalValue += mDataset.getValue(i)
        }

        val bottom = topX + sides
        var lastAngle = mRenderer.startAngle
        // The stroke is centred on this radius. fixedSize 200 and strokeWidth 20 give radius 80,
        // so the ring covers radii 70 to 90.
        val minRadius = (fixedSize / 2) - thickness
        // Int.MAX_VALUE means no centre is set yet. The first draw stores the centre of the
        // bounds, for example x 0 and width 300 give 150, and later draws reuse it.
        if (mCenterX == Int.MAX_VALUE) {
            mCenterX = (x + right) / 2
        }
        if (mCenterY == Int.MAX_VALUE) {
            mCenterY = (bottom + topX) / 2
        }
        val circleStartX = mCenterX
        val circleStartY = mCenterY

        // the circumference rectangle
        val arcRect = RectF(
                (circleStartX - minRadius).toFloat(),
                (circleStartY - minRadius).toFloat(),
                (circleStartX + minRadius).toFloat(),
                (circleStartY + minRadius).toFloat()
        )

        //Draw background circle
        emptyCirclePaint.strokeWidth = thickness.toFloat()
        // The full background ring is drawn first, so the coloured arcs paint over it.
        canvas.drawArc(arcRect, mRenderer.startAngle, 360f, false, emptyCirclePaint)

        for (i in 0 until itemCount) {
            val seriesRenderer = mRenderer.getSeriesRendererAt(i)
            paint.color = seriesRenderer.color
            val value = mDataset.getValue(i).toFloat()
            // A value of 30 out of a total of 120 sweeps 30 / 120 * 360 = 90 degrees.
            val sweepAngle = (value / totalValue * 360).toFloat()

            // draw a circle wedge
            paint.strokeWidth = thickness.toFloat()
            paint.style = Paint.Style.STROKE
            canvas.drawArc(arcRect, lastAngle, sweepAngle, false, paint)

            paint.color = bacgroundColor
            paint.style = Paint.Style.STROKE

            paint.color = seriesRenderer.color
            paint.shader = null
            // Arcs run one after another from startAngle, each starting where the previous one
            // ended.
            lastAngle += sweepAngle
        }
    }
}
