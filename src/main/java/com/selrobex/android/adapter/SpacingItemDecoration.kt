package com.selrobex.android.adapter

import android.graphics.Rect
import android.view.View

class SpacingItemDecoration(private val topSpacing: Int) :
    androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        // Top spacing is applied only when parent.getChildAdapterPosition(view) is above zero; otherwise outRect is
        // left unchanged.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = topSpacing
        }
    }
}
