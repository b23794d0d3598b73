/*
 * Draws a capture frame as four rounded corners joined by straight edges, all stroked around the
 * view's bounds. A single shared Paint is used for every shape, and each draw helper sets its own
 * stroke width before drawing, so helpers must not rely on the width left by the other. Calling
 * setScanning swaps the stroke color between two color resources and requests a redraw.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as AllCollectionsPageRouter
import com.selrobex.android.R.dimen as ExerciseDiaryReadGFSpecificDateUseCase

class CustomEntryImageCaptureFrame @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, AllCollectionsPageRouter.frameIdleColor)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val strokeWidth = resources.getDimensionPixelSize(ExerciseDiaryReadGFSpecificDateUseCase.cornerStrokeWidth).toFloat()
    private val lineStrokeWidth = resources.getDimensionPixelSize(ExerciseDiaryReadGFSpecificDateUseCase.lineStrokeWidth).toFloat()
    /**
     * Used as the radius of each corner arc and as the inset where the straight edges begin and
     * end.
     */
    private val cornerLength = resources.getDimensionPixelSize(ExerciseDiaryReadGFSpecificDateUseCase.cornerRadius).toFloat()

    private fun drawCorners(canvas: Canvas) {
        paint.strokeWidth = strokeWidth
        // Half the corner stroke width keeps the stroke inside the view, because a stroke is
        // centred on its path.
        val padding = strokeWidth / 2
        // The square is 2 × cornerLength on a side, so each 90° arc has radius cornerLength.
        val rect = RectF(padding, padding, padding + cornerLength * 2, padding + cornerLength * 2)

        // Top left corner
        canvas.drawArc(rect, 180f, 90f, false, paint)

        // Top right corner
        rect.offset(width - cornerLength * 2 - strokeWidth, 0f)
        canvas.drawArc(rect, 270f, 90f, false, paint)

        // Bottom right corner
        rect.offset(0f, height - cornerLength * 2 - strokeWidth)
        canvas.drawArc(rect, 0f, 90f, false, paint)

        // Bottom left corner
        rect.offset(-(width - cornerLength * 2 - strokeWidth), 0f)
        canvas.drawArc(rect, 90f, 90f, false, paint)

    }

    private fun drawBorder(canvas: Canvas) {
        paint.strokeWidth = lineStrokeWidth
        // Uses the corner stroke's padding, not the line stroke's, so the edges sit on the same
        // inset as the arcs.
        val padding = strokeWidth / 2
        // Top border
        canvas.drawLine(cornerLength + padding, padding, width - cornerLength - padding, padding, paint)
        // Right border
        canvas.drawLine(width - padding, cornerLength + padding, width - padding, height - cornerLength - padding, paint)
        // Bottom border
        canvas.drawLine(cornerLength + padding, height - padding, width - cornerLength - padding, height - padding, paint)
        // Left border
        canvas.drawLine(padding, cornerLength + padding, padding, height - cornerLength - padding, paint)
    }

    fun setScanning(isScanning: Boolean) {
        paint.color = if (isScanning) ContextCompat.getColor(context,
            AllCollectionsPageRouter.frameScanningColor
        )
        else ContextCompat.getColor(context,
            AllCollectionsPageRouter.frameIdleColor
        )
        // Without this the new color shows only at the next unrelated redraw.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCorners(canvas)
        drawBorder(canvas)
    }
}
