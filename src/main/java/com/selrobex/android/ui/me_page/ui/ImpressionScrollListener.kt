/*
 * Forwards each RecyclerView onScrolled callback to its ImpressionTracker as a visibility check;
 * it is registered only when the scroll container is a RecyclerView.
 */
package com.selrobex.android.ui.me_page.ui

import androidx.recyclerview.widget.RecyclerView

class ImpressionScrollListener(
    private val tracker: ImpressionTracker
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        tracker.requestCheck()
    }
}
