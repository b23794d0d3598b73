package com.selrobex.android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Drawing helpers of the older screens: theme attributes, density and rounded bitmaps.
 */
object DrawUtils {

    /** The resource id the theme's attribute [attr] points at; 0 when it has none. */
    @JvmStatic
    fun getResourceId(context: Context, attr: Int): Int = ViewUtils.resolveThemeResId(context, attr)

    @JvmStatic
    fun getPixelsForDip(context: Context, dip: Int): Int = ViewUtils.dpToPx(context, dip)

    @JvmStatic
    fun getPixelsForSp(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).roundToInt()

    /** A copy of [bitmap] with its corners rounded to [radius] pixels. */
    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        canvas.drawRoundRect(RectF(rect), radius.toFloat(), radius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }
}
