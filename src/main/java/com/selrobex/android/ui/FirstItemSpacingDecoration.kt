package com.selrobex.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FirstItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Only the view for which getChildAdapterPosition returns 0 gets the left inset. All others keep zero offsets.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing
        }
    }
}
