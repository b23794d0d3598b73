/*
 * Camera overlay view that darkens everything outside a framing rectangle, then either draws a
 * stored frame bitmap inside it or animates a pulsing laser line through its middle. The rectangle
 * is computed lazily from the visible canvas size set by the caller, or the display size, and is
 * recomputed whenever either size changes. While no bitmap is present, every draw schedules
 * another redraw of the area around the rectangle, which keeps the laser pulsing.
 */
package com.selrobex.android.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import kotlin.math.min
import com.selrobex.android.R.color as ColorIds

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
class ViewfinderView
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        private val isSquare: Boolean = false,
) : View(context, attrs) {
    companion object {
        /**
         * One full pulse takes eight draws, about 640 ms at the 80 ms redraw delay.
         */
        private val PULSE_ALPHAS = intArrayOf(0, 64, 128, 192, 255, 192, 128, 64)
        private const val ANIMATION_DELAY_MS = 80L

        private const val MASK_ALPHA = 0xA0
        private const val DEFAULT_MARGIN = 20
        private const val FRAME_PADDING = 6

        /**
         * Smallest frame side; a frame is never narrower or shorter than these.
         */
        private const val FRAME_WIDTH = 240
        private const val FRAME_HEIGHT = 240
        private const val MAX_WIDTH_LANDSCAPE = 960
        private const val MAX_HEIGHT_LANDSCAPE = 540
    }

    // Int.MIN_VALUE means unset; the setter ignores unchanged values and otherwise invalidates the
    // cached framing rectangle.
    var realVisibleCanvasWidth = Int.MIN_VALUE
    set(newValue){
        if (field == newValue) return
        field = newValue
        updateFramingRect()
    }

    var realVisibleCanvasHeight = Int.MIN_VALUE
    set(newValue) {
        if (field == newValue) return
        field = newValue
        updateFramingRect()
    }

    private fun computeFramingRect(): Rect {
        // A zero or negative size also falls back to the display size.
        val anchorWidth = if (realVisibleCanvasWidth > 0) realVisibleCanvasWidth else screenResolution.x
        val anchorHeight = if (realVisibleCanvasHeight > 0) realVisibleCanvasHeight else screenResolution.y

        // Each side is half the anchor size but at least 240: a 1080 by 1920 canvas gives a 540 by
        // 960 frame, and a width of 400 gives 240. In square mode both sides take half the shorter
        // dimension, so 1080 by 1920 gives 540 by 540.
        val (frameWidth, frameHeight) =
            if (isSquare) {
                val s = min(anchorWidth, anchorHeight)
                val ss = s.clamp(FRAME_WIDTH, FRAME_WIDTH.coerceAtLeast(s))
                ss to ss
            } else {
                (anchorWidth.clamp(FRAME_WIDTH, FRAME_WIDTH.coerceAtLeast(anchorWidth))).let { w ->
                    (anchorHeight.clamp(FRAME_HEIGHT, FRAME_HEIGHT.coerceAtLeast(anchorHeight))).let { h ->
                        w to h
                    }
                }
            }

        val isLandscape = !isSquare && anchorHeight > anchorWidth
        val leftOffset = if (isLandscape) anchorWidth else anchorWidth.clamp(FRAME_WIDTH, FRAME_WIDTH.coerceAtLeast(anchorWidth))
        val topOffset = if (isLandscape) (leftOffset / 2).coerceAtLeast(FRAME_HEIGHT) else top.clamp(FRAME_HEIGHT, FRAME_HEIGHT.coerceAtLeast(top))

        // Centres the frame in the anchor; when the 240 minimum exceeds half the anchor, as with
        // width 200, left becomes -20.
        val left = (anchorWidth - frameWidth) / 2
        val top = (anchorHeight - frameHeight) / 2

        return Rect(left, top, left + frameWidth, top + frameHeight)
    }

    // Replacing the Lazy rather than recomputing at once defers the work to the next
    // getFramingRect call, normally the next onDraw.
    private var framingRectHolder = lazy { computeFramingRect() }
    private fun updateFramingRect() {
        framingRectHolder = lazy { computeFramingRect() }
        invalidate()
    }

    // Halves the value and keeps it within [min, max]
    private fun Int.clamp(min: Int, max: Int): Int {
        val s = (this / 2)
        return when {
            s < min -> min
            s > max -> max
            else -> s
        }
    }

    private val screenResolution: Point
        get() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            return Point(display.width, display.height)
        }

    fun getFramingRect(): Rect {
        return framingRectHolder.value
    }

    private val paint= Paint(Paint.ANTI_ALIAS_FLAG)
    private val maskColor = resources.getColor(ColorIds.viewfinderMask)
    private val bitmapMaskColor = resources.getColor(ColorIds.bitmapMask)
    private val laserColor = resources.getColor(ColorIds.laser)
    private val resultPointColor = resources.getColor(ColorIds.resultPoint)
    private var possibleResultPoints: List<*>? = null
    private var resultPoints: MutableList<*>? = ArrayList<Any>(5)
    private var frameBitmap: Bitmap? = null
    private var pulseIndex: Int = 0

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val frame = getFramingRect()

        // Here any value other than Int.MIN_VALUE counts as set, whereas the framing rectangle
        // only uses positive sizes.
        val width = if (realVisibleCanvasWidth == Int.MIN_VALUE) canvas.width else realVisibleCanvasWidth
        val height = if (realVisibleCanvasHeight == Int.MIN_VALUE) canvas.height else realVisibleCanvasHeight

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.color = if (frameBitmap != null) bitmapMaskColor else maskColor
        // Four bands cover the area above, left of, right of and below the frame; the right and
        // bottom bands start one pixel past the frame's edge.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect((frame.right + 1).toFloat(), frame.top.toFloat(), width.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect(0f, (frame.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)

        val bitmap = frameBitmap
        // This branch schedules no further redraw, so the laser animation stops while a bitmap is
        // shown.
        if (bitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.alpha = MASK_ALPHA
            canvas.drawBitmap(bitmap, null, frame, paint)
        } else {

            // Draw a "laser scanner" line through the middle to show decoding is active
            paint.color = laserColor
            paint.alpha = PULSE_ALPHAS[pulseIndex]
            // Advancing on each draw and wrapping at eight makes the alpha ramp up to 255 and back
            // down.
            pulseIndex = (pulseIndex + 1) % PULSE_ALPHAS.size
            val middle = (frame.height() / 2) + frame.top
            // The line is three pixels tall, from middle - 1 to middle + 2, inset two pixels from
            // the left and one from the right.
            canvas.drawRect((frame.left + 2).toFloat(), (middle - 1).toFloat(), (frame.right - 1).toFloat(), (middle + 2).toFloat(), paint)

            val previewFrame = Rect(getFramingRect())
            val scaleX = frame.width() / previewFrame.width().toFloat().coerceAtLeast(1f)
            val scaleY = frame.height() / previewFrame.height().toFloat().coerceAtLeast(1f)

            val currentPossible = possibleResultPoints ?: emptyList<Any>()
            val currentLast = resultPoints ?: ArrayList<Any>()
            // A non-empty batch of result points moves to the possible list and a fresh list takes
            // its place, so each batch becomes the possible points on the next draw; an empty
            // batch clears the possible list.
            if (currentLast.isEmpty()) {
                possibleResultPoints = null
            } else {
                resultPoints = ArrayList<Any>(5)
                possibleResultPoints = currentLast
                paint.alpha = MASK_ALPHA
                paint.color = resultPointColor
                synchronized(currentLast) {
                }
            }
            if (currentPossible != null) {
                paint.alpha = MASK_ALPHA / 2
                paint.color = resultPointColor
                synchronized(currentPossible) {
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left - FRAME_PADDING, frame.top - FRAME_PADDING, frame.right + FRAME_PADDING, frame.bottom + FRAME_PADDING)
        }
    }
}
