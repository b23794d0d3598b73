/*
 * Draws chart labels for an achartengine combined chart in three styles picked by ChartTextType.
 * Footer draws a filled box sized as a fraction of the canvas with two border lines and the
 * x-label colour, StartGoal draws plain centred text, and any other type draws a speech bubble of
 * white text lines. The short overload passes MIN_VALUE markers and type Old, so it always lands
 * in the bubble path. CombinedChartFactory builds instances of this chart through UIUtils.
 */
package com.selrobex.android.ui.customviews

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import com.selrobex.android.cores.core_utils.UIUtils
import org.achartengine.chart.CombinedXYChart
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer

class FSCombinedXYWithCustomLabelChart(
    dataset: XYMultipleSeriesDataset,
    renderer: XYMultipleSeriesRenderer,
    chartDefinitions: Array<CombinedXYChart.XYCombinedChartDef>
) : UIUtils.IFSCombinedXYWithCustomLabelChart(dataset, renderer, chartDefinitions) {

    companion object {
        private val LOG_TAG = "FSCombinedXYWithCustomLabelChart"
    }

    override fun drawString(
        canvas: Canvas,
        text: String,
        x: Float,
        y: Float,
        paint: Paint
    ) {
        // The MIN_VALUE arguments mark size, colours and border width as not given; the Footer
        // branch checks for these markers.
        drawString(canvas, text, Float.MIN_VALUE, Float.MIN_VALUE, x, y, paint, Integer.MIN_VALUE,  Integer.MIN_VALUE, Integer.MIN_VALUE.toFloat(), XYSeries.ChartTextType.Old)
    }

    override fun drawString(
        canvas: Canvas,
        text: String,
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        paint: Paint,
        seriesColor: Int,
        seriesBorderColor: Int,
        borderLineWidth: Float,
        chartTextType: XYSeries.ChartTextType
    ) {
        // Empty text or a text size of zero or less draws nothing.
        if (TextUtils.isEmpty(text) || paint.textSize <= 0f) {
            return
        }

        // Text is drawn with this paint, which copies only alignment and size; shapes use the
        // caller's paint.
        val localPaint = Paint()
        localPaint.textAlign = paint.textAlign
        localPaint.textSize = paint.textSize

        val rect = Rect()
        // Changes the caller's paint to FILL, and the caller keeps that change.
        paint.style = Paint.Style.FILL


        // Bounds are taken for the whole string at once, newlines included, and size both the
        // footer text and the bubble.
        paint.getTextBounds(text, 0, text.length, rect)
        val textHeight = rect.height()
        val textWidth = rect.width()

        if (XYSeries.ChartTextType.Footer == chartTextType) {
            // A Footer call lacking any of these values falls through to the bubble with
            // localPaint's default colour.
            if (width != Float.MIN_VALUE && height != Float.MIN_VALUE && seriesColor != Integer.MIN_VALUE && seriesBorderColor != Integer.MIN_VALUE) {
                // width and height are given relative to the canvas size
                val localRoundedHeight = height / 3.7f * canvas.height
                val localRoundedHalfWidth = width / 6.0f * canvas.width.toFloat() / 2

                val left = x - localRoundedHalfWidth
                val top = y - localRoundedHeight / 2
                val right = localRoundedHalfWidth + x
                val bottom = localRoundedHeight / 2 + y

                rect.set(left.toInt(),
                    top.toInt(),
                    right.toInt(),
                    bottom.toInt())
                // Also leaves seriesColor on the caller's paint.
                paint.color = seriesColor

                canvas.drawRoundRect(RectF(rect), 0f, 0f, paint)

                val localBorderPaint = Paint()
                localBorderPaint.style = Paint.Style.STROKE
                localBorderPaint.color = seriesBorderColor
                localBorderPaint.strokeWidth = borderLineWidth
                localBorderPaint.isAntiAlias = false
                // The left border stops a third of the box height above the bottom; the top border
                // spans the full width, and the right and bottom edges get none.
                canvas.drawLine(left, top, left, bottom - localRoundedHeight / 3, localBorderPaint)
                canvas.drawLine(left, top, right, top, localBorderPaint)
                localPaint.color = this.xLabelsColor
                // The text is drawn 10 px below the box centre.
                canvas.drawText(text, x, y + 10, localPaint)
                return
            }

        } else if (XYSeries.ChartTextType.StartGoal == chartTextType) {
            localPaint.color = paint.color
            // Centres by subtracting half the measured width and draws 10 px below y.
            canvas.drawText(text, x - textWidth / 2, y + 10, localPaint)
            return
        } else {
            localPaint.color = Color.WHITE
        }

        // Speech-bubble label: a pointer triangle at (x, y) and a rounded box holding the text lines
        val shiftX = x + 30
        val listen: Float = 5f
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(x, y)
        path.lineTo(shiftX, y - textHeight / 2 - listen)
        path.lineTo(shiftX, y + textHeight / 2 + listen)
        path.close()


        // Triangle and box use the caller's paint colour, set by the caller or, for Footer, to
        // seriesColor above.
        canvas.drawPath(path, paint)
        // Important: Take into account whether the string is "\n"-end in order not to print an extra string.
        val localList = text
            .split("\n".toRegex())
            .dropLastWhile { it.isEmpty() }
        val lineBounds = Rect()
        // Every line before the last adds its bounds height plus 5 px to the box.
        var extraHeight = 0
        for (arrayLine in localList.dropLast(1)) {
            localPaint.getTextBounds(arrayLine, 0, arrayLine.length, lineBounds)
            extraHeight += (lineBounds.height() + listen).toInt()
        }
        // Integer math with 10 px side margins. For example, one line with textHeight 30 gives
        // top y - 25 and bottom y + 35.
        rect.set(shiftX.toInt() - 10,
            (y - textHeight / 2).toInt() - (textHeight / 3),
            shiftX.toInt() + textWidth + 10,
            (y - textHeight / 2).toInt() + textHeight + textHeight * 2 / 3 + extraHeight)
        // Corner radius 8 on both axes.
        canvas.drawRoundRect(RectF(rect), 8f, 8f, paint)
        var sy = 0
        for (arrayLine in localList.toTypedArray()) {
            canvas.drawText(arrayLine, shiftX, sy + (textHeight / 2 + y), localPaint)
            localPaint.getTextBounds(arrayLine, 0, arrayLine.length, lineBounds)
            sy += (lineBounds.height() + listen).toInt()
        }
    }

    /**
     * Stateless singleton that UIUtils can use to create this chart for given data, renderer and
     * chart definitions.
     */
    object CombinedChartFactory : UIUtils.CombinedChartFactory {
        override fun createChart(
            dataset: XYMultipleSeriesDataset,
            renderer: XYMultipleSeriesRenderer,
            chartDefinitions: Array<CombinedXYChart.XYCombinedChartDef>
        ): UIUtils.IFSCombinedXYWithCustomLabelChart {
            return FSCombinedXYWithCustomLabelChart(dataset, renderer, chartDefinitions)
        }

    }
}
