/*
 * A RelativeLayout limited to the maxWidth attribute: init reads it, defaulting to Int.MAX_VALUE,
 * and onMeasure puts it in place of any larger offered width, keeping the spec's mode, before
 * RelativeLayout measures its children.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.selrobex.android.R.styleable as AppResources

class MaxWidthRelativeLayout(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    private val maxWidth: Int
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpecCurrent = widthMeasureSpec
        val widthSize =
            MeasureSpec.getSize(widthMeasureSpec)
        if (1 <= maxWidth && maxWidth < widthSize) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            widthMeasureSpecCurrent =
                MeasureSpec.makeMeasureSpec(maxWidth, widthMode)
        }
        super.onMeasure(widthMeasureSpecCurrent, heightMeasureSpec)
    }

    init {
        val a = context.obtainStyledAttributes(
            attrs, AppResources.MaxWidthRelativeLayout
        )
        maxWidth =
            a.getDimensionPixelSize(AppResources.MaxWidthLayout_maxWidth, Int.MAX_VALUE)
        // The TypedArray is recycled once maxWidth is read and must not be used afterwards.
        a.recycle()
    }
}
