/*
 * Picasso transformation that paints the source through a clamped BitmapShader into a new bitmap
 * of the same size, as a rounded rectangle inset by margin on every side; pixels outside it stay
 * transparent.
 */
package com.selrobex.android.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedTransformation(private val radius: Int, private val margin: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {

        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val output =
            Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        canvas.drawRoundRect(RectF(margin.toFloat(),
            margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat()
        ), radius.toFloat(), radius.toFloat(), paint)


        // The new bitmap replaces the source, which is recycled and must not be used afterwards.
        if (source != output) source.recycle()

        return output
    }

    override fun key() = "rounded(r=$radius, m=$margin)"
}
