/*
 * Shows the "show more" row of the recently-eaten list. A click listener set once at creation
 * calls refresh on the Refreshable supplied to create. refreshData fills the label from a
 * formatted string with the row's meal type name.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class RecentlyEatenShowMoreViewHolder(view: View, showMoreAction: Refreshable) :
    androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

    init {
        // The listener is attached once per holder rather than on each bind, so every click on
        // this holder triggers the same action.
        itemView.findViewById<View>(ViewIds.show_more_button)
                .setOnClickListener({ view -> onShowMoreClicked(showMoreAction, view) })
    }

    private fun onShowMoreClicked(showMoreAction: Refreshable, view: View) {
       showMoreAction.refresh()
    }

    /**
     * This is a suspend function, so it must be called from a coroutine, as RecentlyEatenAdapter
     * does.
     */
    suspend fun refreshData(item: RecentlyEatenRow) {
        // The meal type's displayed name is inserted into the show_more_meal_type format string.
        itemView.findViewById<TextView>(ViewIds.show_more_text)
                .text = itemView.context.getString(StringIds.show_more_meal_type, item.mealType.provideDisplayedName(itemView.context))
    }

    companion object {
        fun create(parent: ViewGroup, showMoreAction: Refreshable): RecentlyEatenShowMoreViewHolder {
            return LayoutInflater.from(parent.context).inflate(LayoutIds.recently_eaten_show_more, parent, false).let {
                RecentlyEatenShowMoreViewHolder(it, showMoreAction)
            }
        }
    }
}
