/*
 * Draws an extra suffix string on the field's canvas after the normal edit-text drawing.
 * readAttributes in init loads the suffix, its colour, a minimum x offset and the placement mode.
 * onFinishInflate then gives textPaint that colour and the field's own text size. The suffix is
 * either right-aligned inside the right padding or drawn just after the typed text, pushed past
 * the hint when the hint shows inside the empty field.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.styleable as StyleableIds
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

class EditTextWithSuffix(context: Context, attrs: AttributeSet) : androidx.appcompat.widget.AppCompatEditText(context, attrs) {

    private var suffix: String = ""
    /**
     * Used both to measure and to draw the suffix; colour and size are set in onFinishInflate.
     */
    internal var textPaint: TextPaint = TextPaint()
    private var suffixColor = 0
    private var suffixAtEnd = false
    private var minOffset = 0f

    init {
        this.readAttributes(context, attrs, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet, defstyle: Int){
        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, StyleableIds.EditTextWithSuffix, defstyle, 0)
        suffix = a.getString(StyleableIds.EditTextWithSuffix_suffix) ?: ""
        minOffset = a.getDimension(StyleableIds.EditTextWithSuffix_minOffset, 0f)
        suffixAtEnd = a.getBoolean(StyleableIds.EditTextWithSuffix_suffixAtEnd, false)
        suffixColor = a.getColor(StyleableIds.EditTextWithSuffix_suffixColor,
                ContextCompat.getColor(context, ColorIds.defaultSuffix))
        // The typed array must be recycled after reading; every value is copied into fields before
        // this.
        a.recycle()

    }

    fun getExtraPaddingForHint(): Int {
        // Requires the view's grandparent to be a TextInputLayout; any other parent makes this
        // cast throw.
        val parent = parent.parent as TextInputLayout
        val hint = parent.hint

        // The hint width counts only while the field is unfocused, a hint exists and no text is
        // typed; every other case adds 0.
        return if(!isFocused && hint != null && (text == null || length().toInt() == 0)) {
            (textPaint.measureText(hint.toString())).toInt()
        }else {
            0
        }
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)

        if(suffixAtEnd){
            val x = (width - textPaint.measureText(suffix) - paddingRight).toInt()
            // The x is clamped to at least minOffset, so a narrow field cannot push the suffix
            // further left than that.
            c.drawText(suffix.lowercase(Locale.getDefault()), Math.max(x.toFloat(), minOffset), baseline.toFloat(), textPaint)

        } else {
            // With text 80 px wide, no hint and paddingLeft 16, x is 96; a minOffset of 120 would
            // move it to 120.
            val x = textPaint.measureText(text.toString()).toInt() + getExtraPaddingForHint() + paddingLeft
            // The three leading spaces leave a gap between the typed text and the suffix.
            c.drawText("   " + suffix.lowercase(Locale.getDefault()), Math.max(x.toFloat(), minOffset), baseline.toFloat(), textPaint)

        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs once inflation from layout finishes, after init has read suffixColor.
        textPaint.color = suffixColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.LEFT
    }

    /**
     * Does not invalidate, so the new suffix appears on the next draw.
     */
    fun setSuffix(suffix: String) {
        this.suffix = suffix
    }
}
