/*
 * ConstraintLayout that clips its content to a rounded-corner outline when the roundedCorner
 * attribute is set. Both attributes default to Int.MIN_VALUE, which marks them unset. init reads
 * the attributes and then applies the outline, and updateRoundedCorner changes the corner value at
 * runtime.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.R.styleable as CoreStyleableResources

open class RoundedCornerConstraintLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    var roundedCorner = Int.MIN_VALUE
    var roundedCornerRadius = Int.MIN_VALUE
    
    init {
        readAttributes(context, attrs)
        applyOutline()
    }

    companion object {
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, CoreStyleableResources.RoundedCornerLayout, 0, 0)

        try {
            roundedCorner =
                a.getInt(CoreStyleableResources.RoundedCornerLayout_roundedCorner, Int.MIN_VALUE)
            roundedCornerRadius =
                a.getDimensionPixelOffset(CoreStyleableResources.RoundedCornerLayout_roundedCornerRadius, Int.MIN_VALUE)
        } finally {
            a.recycle()
        }
    }

    private fun applyOutline() {
        roundedCorner.let {
            // Only a set corner installs a provider and turns clipping on; passing Int.MIN_VALUE
            // leaves any outline applied earlier in place.
            if (it != Int.MIN_VALUE) {
                outlineProvider = RoundedCornerOutlineProvider(it, roundedCornerRadius)
                clipToOutline = true
            }
        }
    }
    
    fun updateRoundedCorner(roundedCorner: Int) {
        this.roundedCorner = roundedCorner
        applyOutline()
    }
}
