package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class TranslucentMaskOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    private val dimPaint = Paint().apply {
        color = Color.BLACK
        // 120 of 255 makes the black roughly half opaque.
        alpha = 120
    }

    private val clearPaint = Paint().apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * While null, the whole view is dimmed with no cut-out.
     */
    private var maskFrame: RectF? = null
    private var cornerRadius: Float = 0f
    private val maskPath = Path()

    init {
        // Draw into a hardware layer so the CLEAR Xfermode punches a hole cleanly
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /** Call when you want to show whatever's visible inside `frame` */
    fun setFrameAndRadius(frame: RectF, radius: Float) {
        // The RectF is stored as passed; later changes to it appear only after another invalidate.
        maskFrame = frame
        cornerRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Build the framed rounded-rect that is cut out of the dimmed area
        maskPath.reset()
        maskFrame?.let {
            // A radius of 0 gives square corners.
            maskPath.addRoundRect(it, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        // Dim everything
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        // Punch through with CLEAR
        canvas.drawPath(maskPath, clearPaint)
    }
}
