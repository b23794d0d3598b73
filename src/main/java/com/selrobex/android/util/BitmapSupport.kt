package com.selrobex.android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.selrobex.android.cores.core_common_utils.utils.RdiBitmapFactory
import com.selrobex.android.cores.core_common_utils.utils.RdiBitmapRenderer

/**
 * Draws the RDI ring: a square bitmap with a grey track and an arc for the share of the daily
 * intake eaten, clockwise from the top. Up to 100 % the arc is green; above it the whole ring is
 * red. With [noTransparent] the square is filled white, as on the home-screen widget.
 */
object BitmapSupport : RdiBitmapRenderer, RdiBitmapFactory {

    private const val TRACK_COLOR = 0xFFDDDDDD.toInt()
    private const val PROGRESS_COLOR = 0xFF4CAF50.toInt()
    private const val OVER_COLOR = 0xFFE53935.toInt()

    override fun createRdiBitmap(context: Context, width: Int, height: Int, forRts: Boolean): Bitmap =
        drawRing(width, height, forRts)

    /** [size] is the side of the square in pixels, [percent] the share of the daily intake. */
    private fun drawRing(size: Int, percent: Int, noTransparent: Boolean): Bitmap {
        val side = size.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (noTransparent) canvas.drawColor(Color.WHITE)
        val stroke = side / 8f
        val bounds = RectF(stroke / 2, stroke / 2, side - stroke / 2, side - stroke / 2)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = TRACK_COLOR
        }
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        if (percent > 0) {
            paint.color = if (percent > 100) OVER_COLOR else PROGRESS_COLOR
            canvas.drawArc(bounds, -90f, 360f * percent.coerceAtMost(100) / 100f, false, paint)
        }
        return bitmap
    }
}
