/*
 * Sets only vertical item offsets in a RecyclerView, built from half the given spacing.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(
    private val spacing: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.apply {
            if(parent.getChildAdapterPosition(view) == 0) {
                top = spacing / 2
            }
            // Every item gets spacing / 2 below it. For example, 16 gives 8 and 15 rounds down to
            // 7. Only the first item gets a top offset, so neighbouring items end up 8 apart.
            bottom = spacing / 2
        }
    }
}
