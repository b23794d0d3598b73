/*
 * On each scroll of the list, hides the avatar image once the list is back at its top and shows it
 * again once scrolled away.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MonthPagerBinding

class ScrollVisibilityListener(
    private val binding: MonthPagerBinding
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val recyclerViewAtTop =
            binding.recyclerView.computeVerticalScrollOffset() == 0
        val isWeekSummaryViewVisible =
            binding.avatarImage.visibility == View.VISIBLE
        // Visibility is written only when it differs, so repeated scroll events at the same
        // position change nothing.
        if (recyclerViewAtTop && isWeekSummaryViewVisible) {
            binding.avatarImage.visibility = View.INVISIBLE
        } else if (!recyclerViewAtTop && !isWeekSummaryViewVisible){
            binding.avatarImage.visibility = View.VISIBLE
        }
    }
}
