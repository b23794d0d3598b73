package com.selrobex.android.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class CircleTransformation : Transformation {
    /**
     * This key distinguishes results of this transformation from others.
     */
    override fun key(): String {
        return "circle"
    }

    override fun transform(source: Bitmap): Bitmap? {
        // A 400x300 source gives size 300, x 50 and y 0, a centred square.
        val size = min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        // Crop the source to a centered square...
        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself, so the source is recycled only when a
        // separate copy exists.
        if (squaredBitmap != source) {
            source.recycle()
        }

        // Having our new bitmap, it's time to create the resulting bitmap and prepare the rounded border...
        val bitmap = source.getConfig()?.let { Bitmap.createBitmap(size, size, it) }
        // When the source has no config, no bitmap or canvas is made and null is returned.
        val canvas = bitmap?.let { Canvas(it) }

        // We need a paint for it...
        val paint =
            Paint().apply {
                // CLAMP is enough because the circle never reaches past the square's edges.
                shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                isAntiAlias = true
            }

        // Find the center...
        val r = size / 2f

        // Draw a circle in the canvas...
        canvas?.drawCircle(r, r, r, paint)

        // Recycle
        squaredBitmap.recycle()

        // Return the result...
        return bitmap
    }
}
