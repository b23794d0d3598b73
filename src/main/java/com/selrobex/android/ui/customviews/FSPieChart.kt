/*
 * Draws a pie chart on a canvas using achartengine's base chart and records each slice's geometry
 * for touch lookup. draw sums the values, sizes the legend, works out the radius and center, and
 * then draws each slice with its labels. Each slice is also added to a PieMapper, which
 * getSeriesAndPointForScreenCoordinate uses to answer hit tests. As a result, hit tests reflect
 * the segments recorded by earlier draws. The Factory picks FSPieChart or, when a usable size is
 * given, WidgetPieChart.
 */
package com.selrobex.android.ui.customviews

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader

import com.selrobex.android.cores.core_utils.UIUtils

import java.util.ArrayList

import kotlin.math.abs
import kotlin.math.min

import org.achartengine.chart.PieMapper
import org.achartengine.model.CategorySeries
import org.achartengine.model.Point
import org.achartengine.model.SeriesSelection
import org.achartengine.renderer.DefaultRenderer
import org.achartengine.renderer.SimpleSeriesRenderer

public class FSPieChart(
    dataset: CategorySeries,
    renderer: DefaultRenderer,
    val bacgroundColor: Int
) : UIUtils.IFSPieChart(
    dataset,
    renderer
) {
    private val mPieMapper: PieMapper

    init {
        mPieMapper = PieMapper()
    }

    public override fun draw(
        canvas: Canvas,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        paint: Paint
    ) {
        paint.setAntiAlias(mRenderer.isAntialiasing())
        paint.setStyle(Paint.Style.FILL)
        paint.setTextSize(mRenderer.getLabelsTextSize())
        // The starting legend height is a fifth of the chart height, for example 100 for a height
        // of 500, unless the fit-legend branch below replaces it.
        var legendSize: Int = getLegendSize(mRenderer, height / 5, 0f)
        var left: Int = x
        var right: Int = x + width
        var bottom: Int = y + height
        val sLength: Int = mDataset.getItemCount()
        val titles: Array<String?> = arrayOfNulls<String?>(sLength)
        var total: Double = 0.0
        for (i in 0 until sLength) {
            total += mDataset.getValue(i)
            titles[i] = mDataset.getCategory(i)
        }
        if (mRenderer.isFitLegend()) {
            // This call passes true as the last argument and stores its result as the legend size.
            // The second drawLegend call at the end passes false.
            legendSize = drawLegend(
                canvas,
                mRenderer,
                titles,
                left,
                right,
                y,
                width,
                height,
                legendSize,
                paint,
                true
            )
        }
        // Moves the pie's lower edge up by the legend height, so the legend keeps its own band
        // below the pie.
        bottom -= legendSize
        drawBackground(mRenderer, canvas, x, y, width, height, paint, false, 0)
        var currentAngle: Float = mRenderer.getStartAngle()
        // The radius is 35% of the smaller side times the renderer scale. For example, width 400
        // with 400 left for the pie gives 140 at scale 1.
        val mRadius: Int =
            ((min(
                abs(right - left),
                abs(bottom - y)
            ) * 0.35 * mRenderer.getScale()).toInt())
        // Int.MAX_VALUE marks an unset center. This method fills it in only then, so a center set
        // earlier is kept even if the bounds change.
        if (mCenterX == Int.MAX_VALUE) {
            mCenterX = (left + right) / 2
        }
        if (mCenterY == Int.MAX_VALUE) {
            mCenterY = (y + bottom) / 2
        }
        mPieMapper.setDimensions(mRadius, mCenterX, mCenterY)
        // Segments are rebuilt only when the mapper lacks some of the sLength slices. Otherwise
        // the existing ones are kept and the add at the end of the loop is skipped.
        val pieMapperHasItems: Boolean = mPieMapper.areAllSegmentPresent(sLength)
        if (!pieMapperHasItems) {
            mPieMapper.clearPieSegments()
        }
        val mRadiusF: Float = mRadius.toFloat()
        // Category labels are bounded between 0.9 and 1.1 of the radius. Value labels pass half of
        // each bound, so they sit inside the pie.
        val boundingMinX: Float = (mRadiusF * 0.9f)
        val boundingMaxX: Float = (mRadiusF * 1.1f)
        val boundingRectList: MutableList<RectF> = ArrayList<RectF>()
        val rectF: RectF = RectF(
            (mCenterX - mRadius).toFloat(),
            (mCenterY - mRadius).toFloat(),
            (mCenterX + mRadius).toFloat(),
            (mCenterY + mRadius).toFloat()
        )
        for (i in 0 until sLength) {
            val seriesRenderer: SimpleSeriesRenderer = mRenderer.getSeriesRendererAt(i)
            // The gradient runs from the center out to 1.1 times the radius. The shader is cleared
            // after each slice, so the next one doesn't inherit it.
            if (seriesRenderer.isGradientEnabled()) {
                paint.setShader(
                    RadialGradient(
                        mCenterX.toFloat(),
                        mCenterY.toFloat(),
                        boundingMaxX,
                        seriesRenderer.getGradientStartColor(),
                        seriesRenderer.getGradientStopColor(),
                        Shader.TileMode.MIRROR
                    )
                )
            } else {
                paint.setColor(seriesRenderer.getColor())
            }
            var value: Float = mDataset.getValue(i).toFloat()
            // The slice angle in degrees is value/total*360. For example, values 1 and 3 give 90
            // and 270, so the slices together always sweep 360.
            val mProportion: Float = (value / total * 360).toFloat()
            if (seriesRenderer.isHighlighted()) {
                // Shift the highlighted slice outwards along its bisector
                val angle: Double = Math.toRadians((90 - (currentAngle + mProportion / 2)).toDouble())
                val sin: Double = Math.sin(angle)
                val cos: Double = Math.cos(angle)
                // The push is 2.5% of the radius, for example 3.5 px at radius 140.
                val displacement: Double = 0.025 * mRadius
                val xAxisV: Float = (displacement * sin).toFloat()
                val yAxisV: Float = (displacement * cos).toFloat()
                rectF.offset(xAxisV, yAxisV)
                paint.setColor(seriesRenderer.getColor())
                paint.setStyle(Paint.Style.FILL)
                canvas.drawArc(rectF, currentAngle, mProportion, true, paint)
                // Undoes the offset, because rectF is shared by all the slices that follow.
                rectF.offset(-xAxisV, -yAxisV)
            } else {
                paint.setStrokeWidth(2.0f)
                paint.setStyle(Paint.Style.FILL)
                canvas.drawArc(rectF, currentAngle, mProportion, true, paint)
                // Ordinary slices are outlined with a 2 px stroke in the background color, which
                // separates neighbouring slices. Highlighted slices are separated by their shift
                // instead.
                paint.setColor(bacgroundColor)
                paint.setStyle(Paint.Style.STROKE)
                canvas.drawArc(rectF, currentAngle, mProportion, true, paint)
            }
            // Resets the paint so the labels use the plain series color and no shader.
            paint.setColor(seriesRenderer.getColor())
            paint.setShader(null)
            drawLabel(
                canvas,
                mDataset.getCategory(i),
                mRenderer,
                boundingRectList,
                mCenterX,
                mCenterY,
                boundingMinX,
                boundingMaxX,
                currentAngle,
                mProportion,
                left,
                right,
                mRenderer.getLabelsColor(),
                paint,
                true,
                false
            )
            if (mRenderer.isDisplayValues()) {
                drawLabel(
                    canvas,
                    getLabel(
                        mRenderer.getSeriesRendererAt(i).getChartValuesFormat(),
                        mDataset.getValue(i)
                    ), mRenderer, boundingRectList, mCenterX, mCenterY,
                    boundingMinX / 2, boundingMaxX / 2, currentAngle,
                    mProportion, left, right, mRenderer.getLabelsColor(), paint,
                    false, true
                )
            }
            // Segments are recorded with the same start angle and sweep that were drawn, so hit
            // tests match the picture.
            if (!pieMapperHasItems) {
                mPieMapper.addPieSegment(i, value, currentAngle, mProportion)
            }
            // The next slice starts where this one ends.
            currentAngle += mProportion
        }
        boundingRectList.clear()
        drawLegend(
            canvas,
            mRenderer,
            titles,
            left,
            right,
            y,
            width,
            height,
            legendSize,
            paint,
            false
        )
        drawTitle(canvas, x, y, width, paint)
    }

    /**
     * Answers from the segments stored in the mapper during draw.
     */
    public override fun getSeriesAndPointForScreenCoordinate(screenPoint: Point): SeriesSelection? {
        return mPieMapper.getSeriesAndPointForScreenCoordinate(screenPoint)
    }

    object Factory : UIUtils.PieChartFactory {
        public override fun createChart(
            dataset: CategorySeries,
            renderer: DefaultRenderer,
            backgroundColor: Int
        ): UIUtils.IFSPieChart {
            return FSPieChart(
                dataset,
                renderer,
                backgroundColor
            )
        }

        public override fun createChartWithSize(
            dataset: CategorySeries,
            renderer: DefaultRenderer,
            backgroundColor: Int,
            usableWidth: Int,
            usableHeight: Int
        ): UIUtils.IFSPieChart {
            return WidgetPieChart(
                dataset,
                renderer,
                backgroundColor,
                usableWidth,
                usableHeight
            )
        }
    }
}
