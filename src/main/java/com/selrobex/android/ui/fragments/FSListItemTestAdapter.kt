/*
 * RecyclerView adapter over a mutable list of FSListItemData. Every holder is built by
 * ListItemViewHolder.create with the same view model, and is bound with its position plus the
 * whole list rather than a single item.
 */
package com.selrobex.android.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.viewmodel.FSListItemTestFragmentViewModel

internal class FSListItemTestAdapter(
    private val items: MutableList<FSListItemData>,
    private val viewModel: FSListItemTestFragmentViewModel
) : RecyclerView.Adapter<ListItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        return ListItemViewHolder.create(parent, viewModel)
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        holder.bind(position, items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Uses each item's id. RecyclerView only consults this when stable ids are switched on for the
     * adapter.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }
}
