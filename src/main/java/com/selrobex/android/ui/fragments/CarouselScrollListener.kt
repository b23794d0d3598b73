/*
 * Reports which carousel item the user settles on. When a scroll comes to rest, the first fully
 * visible position is looked up in the adapter, and the item is handed to the fragment as the new
 * selection.
 */
package com.selrobex.android.ui.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.adapter.PremiumInterceptMealPlansCarouselListAdapter

class CarouselScrollListener internal constructor(
    private val layoutManager: LinearLayoutManager,
    private val fragment: NewPremiumInterceptFragment,
    private val adapter: PremiumInterceptMealPlansCarouselListAdapter
) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Acting only on the idle state skips the dragging and settling callbacks, so the
        // selection is taken where the scroll ends.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val pos: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
            val selectedItem = adapter.getCarouselItem(pos)
            fragment.onCarouselItemSelected(selectedItem)
        }
    }
}
