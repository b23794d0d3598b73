package com.selrobex.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FirstItemSpacingDecoration(private val spacing: Int) : RecyclerView.n_2() {
    override fun g(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.a0_2,
    ) {
        // Only the view for which g0 returns 0 gets the left inset. All others keep zero offsets.
        if (parent.g0(view) == 0) {
            outRect.left = spacing
        }
    }
}
