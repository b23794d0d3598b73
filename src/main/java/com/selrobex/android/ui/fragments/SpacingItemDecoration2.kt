/*
 * Pads each RecyclerView item horizontally and leaves top and bottom unchanged.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration2(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Two neighbouring items together get the full gap; spacing 10 gives 5 per side.
        outRect.left = spacing / 2
        outRect.right = spacing / 2
    }
}
