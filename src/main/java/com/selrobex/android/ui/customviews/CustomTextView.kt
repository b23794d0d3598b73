/*
 * A text view that calls an optional listener every time it draws, handing it this view after the
 * normal text drawing is done. It accepts a layout listener, and its layout step only defers to
 * the superclass.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class CustomTextView : AppCompatTextView {

    interface OnLayoutListener
    interface OnCustomDrawListener {
        fun onCustomDraw(textView: TextView?)
    }

    /**
     * Only one draw listener is held; setting another replaces it.
     */
    private var customDrawListener: OnCustomDrawListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The listener runs after super.onDraw, so the text is already on the canvas. It gets the view
     * but not the canvas.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        customDrawListener?.onCustomDraw(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setOnCustomDrawListener(onCustomDrawListener: OnCustomDrawListener) {
        customDrawListener = onCustomDrawListener
    }

    // The layout listener is accepted but not kept
    fun setOnLayoutListener(listener: OnLayoutListener) {
    }
}
