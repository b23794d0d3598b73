/*
 * Custom View that draws a circular progress ring: a background circle plus an arc colored by a
 * sweep gradient, whose length is the progress mapped onto 360 degrees. Progress changes are
 * animated by a ValueAnimator that rewrites sweepAngle each frame and invalidates, so onDraw
 * redraws with the new angle. Geometry comes from the size passed to the secondary constructor and
 * is computed once, on the first draw.
 */
package com.selrobex.android.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.selrobex.android.R

import kotlin.math.min

class CircularProgressBar constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {
        private var progress = 0
        private var size = 0
        private var centerX = 0
        private var centerY = 0
        private var startColor = 0
        private var endColor = 0
        private var arcBounds: RectF? = null

        private var strokeWidth = 10F
        private var startAngle = 0F
        private var sweepAngle = 0F
        private var maxAngle = 360F
        private var maxProgress = 100
        private var roundCap = true
        private var backgroundColor = 0
        private var radius = 0
        private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val backgroundPaint = Paint()

        private val animationDuration = 400

        /**
         * Defaults for the three-argument constructor; the secondary constructor runs this block
         * first and then overrides the fields it receives.
         */
        init {
            startAngle = 5f
            startColor = Color.RED // Default start color is red
            endColor = Color.BLUE // Default end color is blue
            backgroundColor = Color.GRAY
            progress = 80
            sweepAngle = progressToAngle(progress)
        }

        /**
         * With maxAngle 360 and maxProgress 100, each unit is 3.6 degrees, so 80 maps to 288 and
         * 50 maps to 180.
         */
        private fun progressToAngle(progress: Int): Float  = (maxAngle / maxProgress) * progress

        private fun drawProgress(canvas: Canvas) {
            // The bounds are cached after the first draw, so later changes to size are not picked
            // up. For size 200 and stroke 10: center 100, radius 100, arc bounds 10 to 190,
            // background circle radius 90.
            if (arcBounds  == null) {
                centerX = size / 2
                centerY = size / 2

                radius = min(centerX, centerY)

                arcBounds = RectF(strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth)
            }

            // Create a SweepGradient for the progress color.
            val sweepGradient =
                SweepGradient(centerX.toFloat(), centerY.toFloat(), startColor, endColor)

            // Set the shader for progressPaint, update stroke width, and set anti-aliasing.
            progressPaint.shader = sweepGradient
            progressPaint.strokeWidth = strokeWidth
            progressPaint.isAntiAlias = true
            progressPaint.strokeCap = if (roundCap) Paint.Cap.ROUND else Paint.Cap.BUTT
            progressPaint.style = Paint.Style.STROKE // for forcing to the stroke

            // Rotate the canvas to adjust the starting angle of the progress arc, draw the background circle, and draw the progress arc.
            canvas.rotate(-90f, centerX.toFloat(), centerY.toFloat())
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), (radius - (strokeWidth)), backgroundPaint)
            canvas.drawArc(arcBounds!!, startAngle, sweepAngle, false, progressPaint)
        }

    private fun updateSweepAngle(valueAnimator: ValueAnimator) {
        sweepAngle = valueAnimator.animatedValue as Float
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawProgress(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // Animating from the current sweepAngle lets a new target continue from whatever angle is
        // on screen.
        val animator = ValueAnimator.ofFloat(sweepAngle, progressToAngle(progress))
        animator.interpolator = android.view.animation.DecelerateInterpolator()
        animator.duration = animationDuration.toLong()
        animator.addUpdateListener { valueAnimator -> updateSweepAngle(valueAnimator) }
        animator.start()
    }

    constructor(progress: Int, size: Int, strokeWidth: Float, context: Context?, attrs: AttributeSet?, startCircleColor: Int?, endCircleColor: Int?, backgroundCirlebackcolor: Int?, isBackgroundAntiAliased: Boolean): this(context, attrs, 0) {
        this.strokeWidth = strokeWidth
        // Without a context the colors stay at the init defaults; with one, null arguments fall
        // back to color resources.
        context?.let {
            this.startColor = startCircleColor ?: ContextCompat.getColor(it, R.color.mint_10)
            this.endColor = endCircleColor ?: ContextCompat.getColor(it, R.color.mint_40)
            this.backgroundColor = backgroundCirlebackcolor ?: ContextCompat.getColor(it, R.color.fs_color_background_neutral_5)
        }
        this.progress = progress
        this.size = size
        this.sweepAngle = progressToAngle(this.progress)

        // backgroundPaint is set up only here, so the three-argument constructor draws the
        // background with default Paint settings. Its stroke is one pixel thinner than the arc,
        // for example 9 for a stroke of 10.
        backgroundPaint.strokeWidth = this.strokeWidth - 1
        backgroundPaint.color = this.backgroundColor
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.isAntiAlias = isBackgroundAntiAliased
    }
}
