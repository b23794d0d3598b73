/*
 * Shows inbox messages in a RecyclerView. ListAdapter diffs each submitted list with
 * AppInboxDiffCallback, onCreateViewHolder inflates rows wired to the shared reactor, and bindItem
 * gives each row its message plus selectedIndex. A value set through setSelectedIndex reaches a
 * row only when that row is next bound, where it sets the width of the row's options panel.
 */
package com.selrobex.android.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.inbox.binding.AppInboxMessageBinder
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessage

class AppInboxAdapter(private val reactor: AppInboxMessageBinder) :
    ListAdapter<AppInboxMessage, RecyclerView.ViewHolder>(
        AppInboxDiffCallback()
    ) {
    /**
     * Null until setSelectedIndex is called; AppInboxViewHolder.bind turns null into a width of 0.
     */
    private var selectedIndex: Int? = null

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder creates only AppInboxViewHolder instances.
        bindItem(holder as AppInboxViewHolder, position)
    }

    fun bindItem(
        holder: AppInboxViewHolder,
        position: Int
    ) {
        val item = currentList[position]
        holder.bind(this, item, selectedIndex)
    }

    override fun getItemId(position: Int): Long = currentList[position].messageId.hashCode().toLong()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppInboxViewHolder {
        return AppInboxViewHolder.create(parent, reactor, selectedIndex)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun getItemCount(): Int = currentList.size
}
