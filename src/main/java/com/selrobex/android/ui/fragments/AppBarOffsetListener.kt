/*
 * Reacts to app bar offset changes by showing the divider while the bar is scrolled. Then, only
 * when the fragment is visible and active, it notifies the fragment and toggles the avatar image
 * overlay.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import app.ui.binding.MonthPagerBinding

class AppBarOffsetListener(
    private val binding: MonthPagerBinding,
    private val fragment: FoodJournalFragment
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(view: AppBarLayout, verticalOffset: Int) {
        binding.divider.visibility = if (verticalOffset < 0) View.VISIBLE else View.GONE
        // An inactive fragment still gets the divider update above.
        if (!fragment.isVisibleAndActive()) return
        fragment.onAppBarScrolled()
        val listHeaderWeekSummaryViewBottom: Int = binding.recyclerView.computeVerticalScrollOffset()
        val viewTop = FoodJournalFragment.viewTop
        // Example: offset -50, viewTop 100 and list scroll 150 give true, while list scroll 80
        // gives false.
        val overlayWeekSummaryViewShouldBeVisible =
            verticalOffset <= viewTop && viewTop < listHeaderWeekSummaryViewBottom
        val isWeekSummaryViewVisible =
            binding.avatarImage.visibility == View.VISIBLE
        if (overlayWeekSummaryViewShouldBeVisible != isWeekSummaryViewVisible)
            binding.avatarImage.visibility =
                if (overlayWeekSummaryViewShouldBeVisible) View.VISIBLE else View.INVISIBLE
    }
}
