/*
 * Runs a full scroll once the view has been laid out instead of right away, so the scroll sees the
 * final child widths. fullScrollOnLayout and setOnLayoutListener write the same single listener
 * slot, and onLayout calls whatever listener is stored after the superclass has placed the
 * children. The listener is never cleared, so the scroll repeats on every later layout pass.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

public class FSHorizontalScrollView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {
    private var layoutListener: OnLayoutListener? = null

    public interface OnLayoutListener {
        fun onLayout2()
    }

    public fun fullScrollOnLayout(direction: Int, smoothScroll: Boolean) {
        layoutListener = object : OnLayoutListener {
            public override fun onLayout2() {
                val wasSmooth = isSmoothScrollingEnabled
                setSmoothScrollingEnabled(smoothScroll)
                fullScroll(direction)
                // Puts back the caller's smooth-scroll setting, so only this one scroll uses the
                // requested mode.
                setSmoothScrollingEnabled(wasSmooth)
            }
        }
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        layoutListener?.let {
            it.onLayout2()
        }
    }

    public fun setOnLayoutListener(onLayoutListener: FSHorizontalScrollView.OnLayoutListener) {
        layoutListener = onLayoutListener
    }
}
