/*
 * Draws a rounded-rectangle outline and traces part of its border with a progress stroke, filling
 * the shape once progress reaches 1. The path is rebuilt from the current bounds on every draw.
 * PathMeasure then cuts out a segment whose length is proportional to progress. Setting progress
 * clamps the value and invalidates only when it changes.
 */
package com.selrobex.android.streak

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds

class StreakProgressDrawable(context: Context) : Drawable() {

    private val density      = context.resources.displayMetrics.density
    private val strokeWidth  = 2.0f * density
    private val cornerRadius = 16.0f * density
    private val fillColor     = ContextCompat.getColor(context, ColorIds.streakFill)
    private val strokeColor   = ContextCompat.getColor(context, ColorIds.streakStroke)
    private val progressColor = ContextCompat.getColor(context, ColorIds.streakProgress)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style       = Paint.Style.STROKE
        this.strokeWidth = this@StreakProgressDrawable.strokeWidth
        strokeCap   = Paint.Cap.ROUND
    }

    private val outlinePath  = Path()
    private val progressPath = Path()
    private val pathMeasure  = PathMeasure()

    var progress: Float = 0.0f
        set(value) {
            // Values outside 0..1 are clamped, so 1.5 draws as full, and an unchanged value skips
            // the redraw.
            val clamped = value.coerceIn(0.0f, 1.0f)
            if (field == clamped) return
            field = clamped
            invalidateSelf()
        }

    /**
     * The path starts and ends at the top centre and runs clockwise through each corner arc, so
     * the progress segment grows clockwise from the top middle.
     */
    private fun buildRoundedRectPath(rect: RectF, radius: Float) {
        val cx = rect.centerX()
        outlinePath.reset()
        outlinePath.moveTo(cx, rect.top)
        outlinePath.lineTo(rect.right - radius, rect.top)
        outlinePath.arcTo(RectF(rect.right - 2f * radius, rect.top, rect.right, rect.top + 2f * radius), 270f, 90f, false)
        outlinePath.lineTo(rect.right, rect.bottom - radius)
        outlinePath.arcTo(RectF(rect.right - 2f * radius, rect.bottom - 2f * radius, rect.right, rect.bottom), 0f, 90f, false)
        outlinePath.lineTo(rect.left + radius, rect.bottom)
        outlinePath.arcTo(RectF(rect.left, rect.bottom - 2f * radius, rect.left + 2f * radius, rect.bottom), 90f, 90f, false)
        outlinePath.lineTo(rect.left, rect.top + radius)
        outlinePath.arcTo(RectF(rect.left, rect.top, rect.left + 2f * radius, rect.top + 2f * radius), 180f, 90f, false)
        outlinePath.lineTo(cx, rect.top)
        outlinePath.close()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return

        val half = strokeWidth / 2f
        // Insetting by half the stroke width keeps the whole stroke inside the bounds, so its
        // edges are not clipped.
        val rect = RectF(b.left + half, b.top + half, b.right - half, b.bottom - half)
        // The radius is capped at half the smaller side so opposite arcs never overlap. For
        // example, bounds 20dp tall become 18dp after the inset, which gives a radius of 9dp
        // instead of 16dp.
        buildRoundedRectPath(rect, minOf(cornerRadius, rect.height() / 2f, rect.width() / 2f))

        if (progress >= 1f) {
            fillPaint.color = fillColor
            canvas.drawPath(outlinePath, fillPaint)
        }

        strokePaint.color = strokeColor
        canvas.drawPath(outlinePath, strokePaint)

        if (progress > 0f) {
            pathMeasure.setPath(outlinePath, false)
            val length = pathMeasure.length
            progressPath.reset()
            // Example: progress 0.25 takes the first quarter of the outline's length, starting at
            // the top centre. startWithMoveTo keeps that piece a separate open stroke.
            pathMeasure.getSegment(0f, length * progress, progressPath, true)
            strokePaint.color = progressColor
            canvas.drawPath(progressPath, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) { fillPaint.alpha = alpha; strokePaint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { fillPaint.colorFilter = colorFilter; strokePaint.colorFilter = colorFilter }
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
