/*
 * Tracks the swipe-reveal state of one food row. It keeps the adapter's shared pendingId in step
 * with that state and passes open and close events on to the holder's listener, if one is set.
 */
package com.selrobex.android.adapter

import com.selrobex.android.cores.core_common_components.FSSwipeRevealLayout
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

class FoodItemSwipeListener(
    private val adapter: FoodJournalAdapter,
    private val holder: FoodJournalAdapter.FoodItemViewHolder,
    private val entry: RecipeJournalEntry,
    private val id: Long
) : FSSwipeRevealLayout.SwipeListener() {

    override fun onClosed(layout: FSSwipeRevealLayout) {
        super.onClosed(layout)
        val id = id
        val pending = adapter.pendingId
        // Clears pendingId only while it still holds this row's id, so a pending id set by another
        // row is kept.
        if (pending != null && pending == id) {
            adapter.pendingId = null
        }
    }

    override fun onStateChanged(layout: FSSwipeRevealLayout?) {
        super.onStateChanged(layout)
        if (layout?.isOpened() == true) {
            adapter.pendingId = null
            val listener = holder.listener
            if (listener != null) listener.onSwipeOpened(layout, entry, entry.id)
        } else {
            // Any state other than fully opened marks this row's id as pending, and that includes
            // a null layout.
            adapter.pendingId = id
            val listener = holder.listener
            if (listener != null) listener.onSwipeClosed(layout)
        }
    }
}
