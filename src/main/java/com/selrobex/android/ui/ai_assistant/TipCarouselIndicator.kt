/*
 * Shows a centered row of equal-sized dot images for a carousel, with one dot using the selected
 * drawable.
 */
package com.selrobex.android.ui.ai_assistant

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

class TipCarouselIndicator : LinearLayout {
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
    }

    private var dotCount: Int = 0

    /**
     * Appends count dots without removing existing children and marks the first as selected, so
     * count must be at least one.
     */
    fun addDots(count: Int) {
        dotCount = count
        repeat(count) {
            val dot = ImageView(context)
            val dotLayoutParams = LayoutParams(
                resources.getDimension(Dimens.indicatorDotSize).toInt(),
                resources.getDimension(Dimens.indicatorDotSize).toInt()
            )
            // Margins on both sides put twice indicatorDotMargin between neighbouring dots.
            dotLayoutParams.marginStart = resources.getDimension(Dimens.indicatorDotMargin).toInt()
            dotLayoutParams.marginEnd = resources.getDimension(Dimens.indicatorDotMargin).toInt()
            dot.layoutParams = dotLayoutParams
            dot.background = ContextCompat.getDrawable(context, DrawableIds.indicatorDot)
            addView(dot)
        }
        getChildAt(0).background = ContextCompat.getDrawable(context, DrawableIds.indicatorDotSelected)
    }

    /**
     * Resets the first dotCount children to the plain dot, then marks index; index must be below
     * the child count, e.g. with 3 dots only 0 to 2 are valid.
     */
    fun selectDot(index: Int) {
        repeat(dotCount) {
            getChildAt(it).background = ContextCompat.getDrawable(context, DrawableIds.indicatorDot)
        }
        getChildAt(index).background = ContextCompat.getDrawable(context, DrawableIds.indicatorDotSelected)
    }
}
