/*
 * Draws a camera-scanner overlay: a tinted mask around a centered frame, and inside the frame
 * either a result bitmap or a pulsing horizontal line. The frame rectangle is computed once,
 * lazily, from the default display size, and every draw reuses it. While no result bitmap is set,
 * each draw advances an alpha index and schedules a delayed repaint of only the frame region. That
 * keeps the pulse looping. Candidate point lists pass from "current" to "last" on every draw that
 * finds current non-empty.
 */
package com.selrobex.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import com.selrobex.android.R.color as ColorResources

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
class MLKitViewfinderView(context: Context, attrs: AttributeSet? = null, isSquareMode: Boolean = false) : View(context, attrs) {

    /**
     * Int.MIN_VALUE means "use the canvas size"; any other value replaces the canvas dimension
     * that onDraw uses to extend the mask.
     */
    var realVisibleCanvasWidth = Int.MIN_VALUE
    var realVisibleCanvasHeight = Int.MIN_VALUE
    private val paint: Paint
    private var resultBitmap: Bitmap? = null
    private val maskColor: Int
    private val resultColor: Int
    private val laserColor: Int
    private val resultPointColor: Int
    /**
     * Index into SCANNER_ALPHA_TABLE that wraps modulo its 8 entries.
     */
    private var scannerAlpha: Int = 0
    /**
     * Replaced by a fresh list on each draw that finds it non-empty; the old list then becomes
     * lastPossibleResultPoints.
     */
    private var possibleResultPoints: MutableList<Any>? = null
    private var lastPossibleResultPoints: List<Any>? = null

    /**
     * Returns the size of the default display as a [Point].
     */
    private val screenResolution: Point
        get() {
            // Read again on each access, but framingRect reads it only once because that property
            // is lazy.
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = manager.defaultDisplay
            return Point(display.width, display.height)
        }

    /**
     * Returns the rectangle centered on the screen, with its width and height clamped between the
     * MIN and MAX frame sizes.
     */
    val framingRect: Rect by lazy {
        // Computed on first access and cached, so later display changes do not move the frame.
        val screenResolution = screenResolution
        // Example: on a 1080x2340 screen, width clamp(1080)=540. In normal mode the height is
        // clamp(2340)=1170, capped to 540, giving top (2340-540)/2=900. In square mode the width
        // 1080 stands in for the height, so top becomes 270.
        val screenHeight = if (isSquareMode) screenResolution.x else screenResolution.y
        val frameWidth =
            clamp(screenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH)
        val frameHeight = clamp(screenHeight, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT)
        val leftOffset = (screenResolution.x - frameWidth) / 2
        val topOffset = (screenHeight - frameHeight) / 2
        Rect(
            leftOffset,
            topOffset,
            leftOffset + frameWidth,
            topOffset + frameHeight
        )
    }

    private val framingRectInPreview: Rect by lazy {
        // A copy of framingRect with identical size, so the scale factors in onDraw come out as 1.
        val rect = Rect(framingRect)
        rect
    }

    private fun clamp(`val`: Int, min: Int, max: Int): Int {
        // The input is halved before clamping, so the frame aims for half the screen dimension.
        // Example: 400 becomes 200, which is raised to the minimum 240.
        val preferredDimension = `val` / 2
        return when {
            (preferredDimension < min) -> min
            (preferredDimension > max) -> max
            else -> preferredDimension
        }
    }

    public override fun onDraw(canvas: Canvas) {
        val frame = framingRect
        // The sentinel check falls back to the canvas size when no visible size has been set.
        val width = if (realVisibleCanvasWidth == Int.MIN_VALUE) canvas.width else realVisibleCanvasWidth
        val height = if (realVisibleCanvasHeight == Int.MIN_VALUE) canvas.height else realVisibleCanvasHeight
        // draw the mask outside framingRect
        paint.color = if (resultBitmap != null) resultColor else maskColor
        // The four strips cover the top band, left strip, right strip and bottom band. They leave
        // the frame uncovered, plus one extra pixel past its right and bottom edges.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect((frame.right + 1).toFloat(), frame.top.toFloat(), width.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect(0f, (frame.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.alpha = RESULT_ALPHA
            // A null source rectangle scales the whole bitmap into the frame.
            resultBitmap?.let { canvas.drawBitmap(it, null, frame, paint) }
        } else {

            // draw the laser line across the middle of the frame
            paint.color = laserColor
            paint.alpha = SCANNER_ALPHA_TABLE[scannerAlpha]
            // Over eight draws the alpha rises 0 to 255 and falls back to 64. At 80 ms per draw
            // one cycle takes 640 ms.
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA_TABLE.size
            // Example: a frame with top 900 and height 540 gives middle 1170. The line spans
            // middle-1 to middle+2.
            val middle = frame.height() / 2 + frame.top
            canvas.drawRect((frame.left + 2).toFloat(), (middle - 1).toFloat(), (frame.right - 1).toFloat(), (middle + 2).toFloat(), paint)
            val previewFrame = framingRectInPreview
            val widthScaleFactor = previewFrame?.width()?.let { frame.width() / it.toFloat() }
            val heightScaleFactor = previewFrame?.height()?.let { frame.height() / it.toFloat() }
            // Null lists are treated as empty, so the logic below never sees null.
            val currentPossible = possibleResultPoints?.let { it } ?: mutableListOf()
            val currentLast = lastPossibleResultPoints?.let { it } ?: emptyList()
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null
            } else {
                possibleResultPoints = ArrayList<Any>(5)
                lastPossibleResultPoints = currentPossible
                paint.alpha = RESULT_ALPHA
                paint.color = resultPointColor
                // Iteration is done while holding the list's own lock, so any writer must
                // synchronize on the same list object.
                synchronized(currentPossible) {
                    for (point in currentPossible) {
                        canvas.translate(frame.left.toFloat(), frame.top.toFloat())
                    }
                }
            }
            // Previous points use half of RESULT_ALPHA: 0xA0/2 = 80.
            paint.alpha = RESULT_ALPHA / 2
            paint.color = resultPointColor
            val frameOffset = FRAME_PADDING
            synchronized(currentLast) {
                for (point in currentLast) {
                    canvas.translate(
                        frame.left.toFloat(),
                        frame.top.toFloat()
                    )
                }
            }

            // Request another update at the animation interval, repainting only the frame area.
            postInvalidateDelayed(
                ANIMATION_DELAY_MS, frame.left - frameOffset, frame.top - frameOffset, frame.right + frameOffset, frame.bottom + frameOffset
            )
        }
    }



    companion object {
        private val SCANNER_ALPHA_TABLE = intArrayOf(0, 64, 128, 192, 255, 192, 128, 64)
        private val ANIMATION_DELAY_MS: Long = 80
        /**
         * 0xA0 is 160 out of 255.
         */
        private val RESULT_ALPHA = 0xA0

        private val POINT_SIZE = 20

        private val FRAME_PADDING = 6
        private val MIN_FRAME_WIDTH = 240
        private val MIN_FRAME_HEIGHT = 240
        private val MAX_FRAME_WIDTH = 960
        private val MAX_FRAME_HEIGHT = 540
    }

    init {

        // These vals are assigned here because Kotlin runs initializers and init blocks in source
        // order, and none of the earlier initializers read these fields.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskColor = resources.getColor(ColorResources.viewfinder_mask)
        resultColor = resources.getColor(ColorResources.viewfinder_result)
        laserColor = resources.getColor(ColorResources.viewfinder_laser)
        resultPointColor = resources.getColor(ColorResources.viewfinder_result_point)
        possibleResultPoints = ArrayList(5)
        lastPossibleResultPoints = null
    }
}
