/*
 * Paints a coloured background over its area with a transparent rounded hole at rectf, and reports
 * taps as inside or outside that hole. The init block sets up a hardware layer and a DST_OUT
 * paint. onDraw then erases the rounded rect from the background colour that has already been
 * drawn. Touch handling reacts only to ACTION_UP and calls one of the two listeners, whose default
 * methods do nothing.
 */
package com.selrobex.android.features.feature_tour_guides.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources.ids.IntResourceIds
import com.selrobex.android.cores.core_utils.UIUtils

class FSTooltipOverlayView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    /**
     * Hole bounds in this view's coordinates. Both onDraw and onTouchEvent use them, so the drawn
     * hole and the tap test match.
     */
    var rectf : RectF = RectF()
    val roundedCorner: Int by lazy {
        UIUtils.dpToPx(context, 4)
    }
    var maskPaint = Paint()
    /**
     * The default listeners are empty objects, so taps do nothing until callers replace them.
     */
    var tooltipOverlayHighlightedAreaClicked: HighlightedAreaClickListener = object : HighlightedAreaClickListener {}
    var tooltipOverlayNotHighlightedAreaClicked: NotHighlightedAreaClickListener = object : NotHighlightedAreaClickListener {}
    var inEndTourMode: Boolean = false


    init {
        // DST_OUT clears pixels inside the view's own layer, so the hole becomes transparent
        // instead of painting black.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        maskPaint.apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        setBackgroundColor(ContextCompat.getColor(context, IntResourceIds.resourceId))
    }


    override fun onDraw(canvas: Canvas) {
        // The background is drawn before onDraw, so this rounded rect with 4dp corners is erased
        // from it.
        canvas.drawRoundRect(rectf, roundedCorner.toFloat(), roundedCorner.toFloat(), maskPaint)
    }

    interface HighlightedAreaClickListener {
        fun onHighlightedAreaClick(event: MotionEvent?) {}
    }

    interface NotHighlightedAreaClickListener {
        fun onNotHighlightedAreaClick(event: MotionEvent?) {}
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // The edges are inclusive, so a tap on the border counts as inside. Rounded corners
            // are not checked, so corner taps also count as inside.
            if ((event.x >= rectf.left && event.x <= rectf.right) &&
                (event.y >= rectf.top && event.y <= rectf.bottom)) {
                tooltipOverlayHighlightedAreaClicked.onHighlightedAreaClick(event)
            } else {
                tooltipOverlayNotHighlightedAreaClicked.onNotHighlightedAreaClick(event)
            }
        }
        return super.onTouchEvent(event)
    }
}
