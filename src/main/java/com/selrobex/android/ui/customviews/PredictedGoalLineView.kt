/*
 * Draws a dashed diagonal across a square of side totalLength: a base-colored line over the full
 * diagonal, with an accent-colored line on top that grows as a phase runs from 0 to 1.
 * startPhaseAnimation rebuilds both paths and lets an ObjectAnimator call setPhase, which appends
 * a point and redraws. reset cancels the animator and shows only the base line. Both ends sit
 * strokeWidth in from the edges so the stroke stays inside the view.
 */
package com.selrobex.android.ui.customviews

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.cores.core_utils.UIUtils

class PredictedGoalLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private lateinit var paint: Paint
    private lateinit var deActivePaint: Paint
    private lateinit var activePath: Path
    private lateinit var deActivePath: Path
    private var animator: Animator? = null
    private var totalLength: Float = 0.toFloat()
    private var strokeWidth: Float = 0.toFloat()
    /**
     * True runs the line from the top-right corner to the bottom-left; false runs it from top-left
     * to bottom-right.
     */
    private var reversed = true

    init {
        // Must run before initialize, because reset places the path start using totalLength and
        // reversed.
        readStyledAttributes(context, attrs)
        initialize(context)
    }

    /**
     * With totalLength 200 and stroke 10, the base line runs from (190, 10) to (10, 190) when
     * reversed.
     */
    private fun extendDeActivePath() {
        val x = if (reversed)
            strokeWidth
        else
            scaleToLength(1f) - strokeWidth

        val y = scaleToLength(1f) - strokeWidth

        deActivePath.lineTo(x, y)
    }

    private fun computeStartX(): Float {
        return if (reversed)
            totalLength - strokeWidth
        else
            strokeWidth
    }

    private fun scaleToLength(phase: Float) = phase * totalLength

    private fun readStyledAttributes(
        context: Context,
        attrs: AttributeSet?
    ) {
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableIds.PredictedGoalLineStyle, 0, 0
        )

        try {
            totalLength = a.getDimension(StyleableIds.PredictedGoalLineStyle_totalLength, 0f)
            reversed =
                a.getBoolean(StyleableIds.PredictedGoalLineStyle_reversed, true)
        } finally {
            a.recycle()
        }
    }

    private fun initialize(context: Context) {
        strokeWidth = UIUtils.dpToPxFloat(context, 5)
        createPaints()
        reset()
    }

    private fun createPaints() {
        paint = Paint()
        // Dash and gap are each one stroke width long; the copy below keeps this effect and width
        // and changes only the color.
        val dashes = floatArrayOf(strokeWidth, strokeWidth)
        val effect = DashPathEffect(dashes, 0f)
        with(paint) {
            pathEffect = effect
            color =
                ContextCompat.getColor(context, ColorIds.ACCENT_COLOR)
            style = Paint.Style.STROKE
            strokeWidth = this@PredictedGoalLineView.strokeWidth
        }
        deActivePaint = Paint(paint).apply {
            color = ContextCompat.getColor(context, ColorIds.BASE_COLOR)
        }
    }

    private fun resetPaths() {

        activePath = Path()
        deActivePath = Path()

        activePath.moveTo(computeStartX(), strokeWidth)
        deActivePath.moveTo(computeStartX(), strokeWidth)
    }

    fun startPhaseAnimation(duration: Long) {

        resetPaths()

        extendDeActivePath()

        if (null == animator)
            // ObjectAnimator finds setPhase by this property name; the animator is created once
            // and reused with the new duration.
            animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f)


        animator?.setDuration(duration)
        animator?.start()
    }

    fun reset() {
        animator?.cancel()
        resetPaths()
        extendDeActivePath()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        synchronized(activePath) {
            canvas.drawPath(deActivePath, deActivePaint)
            canvas.drawPath(activePath, paint)
        }
    }

    fun setPhase(phase: Float) {

        val x =
            if (reversed) scaleToLength(1 - phase)
            else scaleToLength(phase)
        val y =
            scaleToLength(phase)

        // Points within strokeWidth of any edge are skipped. With totalLength 200, stroke 10 and
        // reversed, phase 0.25 adds (150, 50), while phase 0.02 gives y 4 and is dropped.
        val outOfBounds =
            x <= strokeWidth || y <= strokeWidth || x >= totalLength - strokeWidth || y >= totalLength - strokeWidth

        if (!outOfBounds) {
            activePath.lineTo(x, y)
            invalidate()
        }
    }
}
