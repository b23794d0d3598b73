/*
 * Draws a filled, anti-aliased triangle pointing down, with its base along the top edge and its
 * tip at the bottom center of the view.
 */
package com.selrobex.android.ui.ai_assistant

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds

internal class TriangleView : View {
    private val paint: Paint
    private val path: Path

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        paint = Paint().apply {
            color = ContextCompat.getColor(context, ColorIds.triangleFill)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // The single Path is reset and rebuilt on each draw so it follows the current size; e.g.
        // 20 by 10 px gives points (10,10), (0,0) and (20,0).
        path.reset()
        path.moveTo(width / 2, height)
        path.lineTo(0f, 0f)
        path.lineTo(width, 0f)
        path.close()
        canvas.drawPath(path, paint)
    }
}
