/*
 * Draws a circular bullet, filled or outlined, in the leading margin and reserves 2 * radius + gap
 * pixels of indent for every line of the span. Only the line where the span starts gets the
 * bullet, so wrapped lines are indented without one. On hardware-accelerated canvases a cached
 * circle path is translated into place; otherwise the circle is drawn directly.
 */
package com.selrobex.android.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class CircleBulletSpan(
        private val radius: Int = 4,
        private val gap: Int = 2,
        private val inset: Int = 0,
        private val stroke: Boolean = false,
        private val verticalOffset: Int = 0,
        private val color: Int? = null,
    ) : LeadingMarginSpan {
        /**
         * Circle centred at the origin, built on the first hardware-accelerated draw and reused
         * afterwards.
         */
        private var path: Path? = null

        override fun drawLeadingMargin(
            canvas: Canvas,
            paint: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout?,
        ) {
            // The span's own start offset is needed to recognise its first line.
            val spanned = text as Spanned

            // Later lines of the same span share the margin but skip drawing.
            if (spanned.getSpanStart(this) == start) {
                // The paint is shared with the text drawing, so its style and colour are restored afterwards.
                val originalStyle = paint.style
                val originalColor = paint.color
                color?.let { paint.color = it }

                if (this.stroke) {
                    paint.style = Paint.Style.STROKE
                } else {
                    paint.style = Paint.Style.FILL
                }

                // Vertical center of the bullet
                val centerY =
                    if (layout != null) {
                        val lineForOffset = layout.getLineForOffset(start)
                        val baselineForLine = layout.getLineBaseline(lineForOffset)
                        // The circle rests on the line's baseline, e.g. baseline 40, radius 4 and
                        // offset 0 give a centre at 36.
                        baselineForLine.toFloat() - radius + verticalOffset
                    } else {
                        // Fallback to centering between top and bottom
                        (top + bottom).toFloat() / 2 + verticalOffset
                    }
                // dir is 1 for left-to-right and -1 for right-to-left, so the centre moves one
                // radius inward from the margin edge x, e.g. x 0 and radius 4 give 4.
                val centerX = x + (dir * radius)

                if (canvas.isHardwareAccelerated) {
                    if (path == null) {
                        path =
                            Path().apply {
                                addCircle(
                                    0f,
                                    0f,
                                    radius.toFloat(),
                                    Path.Direction.CW,
                                )
                            }
                    }
                    // save and restore keep the translate from shifting later drawing on the same
                    // canvas.
                    canvas.save()
                    canvas.translate(centerX.toFloat(), centerY)
                    path?.let {
                        canvas.drawPath(
                            it,
                            paint,
                        )
                    }
                    canvas.restore()
                } else {
                    canvas.drawCircle(
                        centerX.toFloat(),
                        centerY,
                        radius.toFloat(),
                        paint,
                    )
                }
                paint.style = originalStyle
                paint.color = originalColor
            }
        }

        /**
         * e.g. the defaults radius 4 and gap 2 give a 10 pixel margin.
         */
        override fun getLeadingMargin(first: Boolean): Int = 2 * radius + gap
    }
