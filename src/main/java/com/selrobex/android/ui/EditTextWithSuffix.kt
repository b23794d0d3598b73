/*
 * Shows an editable text field with an extra suffix string painted after the normal text, in its
 * own paint and colour. Style attributes read in the constructor set the suffix, its colour, a
 * minimum x and whether it is pinned to the right edge. onFinishInflate then copies the colour and
 * text size into textPaint, so the suffix is styled only after inflation. In trailing mode the
 * suffix follows the measured text, shifted by the hint width while the field is empty and
 * unfocused.
 */
package com.selrobex.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.selrobex.android.R.styleable as Styleable
import com.google.android.material.textfield.TextInputLayout

class EditTextWithSuffix : AppCompatEditText {
    private var suffix: String = ""
    private var suffixColor: Int = 0
    private var suffixMinX: Float = 0f
    private var suffixAtEnd: Boolean = false
    internal var textPaint: TextPaint = TextPaint()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet, defTabStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            Styleable.EditTextWithSuffix,
            defTabStyle, 0
        )
        if (a != null) {
            // styleable indices: 0 = suffix at end, 1 = suffix, 2 = suffix color, 3 = suffix min x
            suffix = a.getString(1) ?: ""
            suffixMinX = a.getDimension(3, 0f)
            suffixAtEnd = a.getBoolean(0, false)
            suffixColor =
                a.getColor(2, Color.parseColor("#c9c9c9"))


        }

        // Every attribute must be read before this call, since the typed array goes back to the
        // pool here.
        a.recycle()
    }

    fun getExtraPaddingForHint(): Int {
        var extraPadding = 0
        val parent = getParent()
        val parent2 = parent.parent
        // This cast throws ClassCastException unless the grandparent view is a TextInputLayout.
        val mTextInputLayout = parent2 as TextInputLayout

        val hint = mTextInputLayout.hint

        // Hint width counts only when the field is unfocused and empty; for example, a hint
        // measuring 120px moves the suffix 120px right.
        if (!isFocused && hint != null) {
            val text = text
            if (text == null || text!!.length <= 0) {
                extraPadding = textPaint.measureText(hint!!.toString()).toInt()
            }
        }
        return extraPadding
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        if (suffixAtEnd) {
            // Right-edge mode: 400 wide minus a 30px suffix minus 20 right padding puts the suffix
            // at x = 350, never left of suffixMinX.
            val padding = (width - textPaint.measureText(suffix) - paddingRight).toInt()
            c.drawText(suffix.lowercase(), Math.max(padding.toFloat(), suffixMinX), baseline.toFloat(), textPaint)

        } else {
            // Trailing mode sums text width, hint padding and left padding, and three spaces
            // separate the suffix from the text.
            val left = textPaint.measureText(text.toString()).toInt() + getExtraPaddingForHint() + paddingLeft
            c.drawText("   " + suffix.lowercase(), Math.max(left.toFloat(), suffixMinX), baseline.toFloat(), textPaint)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        textPaint.color = suffixColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.LEFT
    }

    /**
     * set edittext suffix
     */
    fun setSuffix(suffix: String) {
        this.suffix = suffix
    }
}
