/*
 * Sets how many grid columns each cell takes. View types 2, 3 and 4 fill the whole row, and every
 * other type takes one column.
 */
package com.selrobex.android.ui.fragments

import androidx.recyclerview.widget.GridLayoutManager
import com.selrobex.android.util.Logger

internal class GridSpanSizeLookup(
    private val spanCount: Int,
    private val recyclerViewLayoutManager: GridLayoutManager,
    private val fragment: FoodJournalAddRecipeSearchFragment
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // When the layout manager's o0() is 0, the adapter is not consulted. Instead an error is
        // logged and the full row width is returned.
        return if (recyclerViewLayoutManager.o0() == 0) {
            Logger.logErrorWithDetails(
                tag = "FoodJournalAddRecipeSearchFragment",
                message = "Paging Adapter issue",
                error = IllegalStateException("Position does not match data source")
            )
            spanCount
        } else when (fragment.adapter.getItemViewType(position)) {
            // Full-width view types span the whole row
            2, 3, 4 -> spanCount

            else -> 1
        }
    }
}
