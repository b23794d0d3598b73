/*
 * Shows a placeholder row in the recently-eaten list. The create factory inflates the empty-row
 * layout, and bind picks the message from the row's pinned flag: one text for pinned rows and a
 * general one otherwise.
 */
package com.selrobex.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.fragments.RecentlyEatenEntryRow

class EmptyRowViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): EmptyRowViewHolder {
            return LayoutInflater.from(parent.context).inflate(LayoutIds.recently_eaten_empty, parent, false).let {
                EmptyRowViewHolder(it)
            }
        }
    }

    fun bind(item: RecentlyEatenRow) {
        // The row must be a RecentlyEatenEntryRow, because any other RecentlyEatenRow makes this
        // cast throw ClassCastException.
        if ((item as RecentlyEatenEntryRow).isPinned) {

            itemView.findViewById<TextView>(ViewIds.empty_row_text).text = itemView.context.getString(StringIds.empty_pinned_message)
        } else {
            itemView.findViewById<TextView>(ViewIds.empty_row_text)
                    .text = itemView.context.getString(StringIds.empty_message)
        }
    }
}
