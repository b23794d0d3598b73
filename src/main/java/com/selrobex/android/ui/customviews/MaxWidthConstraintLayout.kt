/*
 * A ConstraintLayout whose width is capped by the maxWidth attribute, which is read once during
 * construction. onMeasure shrinks the incoming width spec before ConstraintLayout measures, so the
 * children lay out against the cap.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.selrobex.android.R.styleable as AppResources

class MaxWidthConstraintLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) :
    ConstraintLayout(
        context, attributeSet
    ) {
    /**
     * 0, the default when the attribute is missing, means no cap.
     */
    private var maxWidth = 0
    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(
            attrs,
            AppResources.MaxWidthConstraintLayout,
            0,
            0
        )
        try {
            maxWidth = a.getDimensionPixelSize(
                AppResources.MaxWidthConstraintLayout_maxWidth,
                0
            )
        } finally {
            // recycle sits in finally so the TypedArray is returned even if reading the dimension
            // throws.
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpecCurrent = widthMeasureSpec
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: with maxWidth 600 and 1080 px offered, the spec becomes 600 px in the same
        // mode; with 400 px offered, the spec stays as it is.
        if (1 <= maxWidth && maxWidth < widthSize) {
            val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
            widthMeasureSpecCurrent =
                View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode)
        }
        super.onMeasure(widthMeasureSpecCurrent, heightMeasureSpec)
    }

    /**
     * This runs after maxWidth's initializer, so the value read here is not reset to 0.
     */
    init {
        readAttributes(context, attributeSet)
    }
}
