package com.selrobex.android.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.inbox.binding.TalvaNexMessageBinder
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexMessage

class TalvaNexAdapter(private val reactor: TalvaNexMessageBinder) :
    ListAdapter<TalvaNexMessage, RecyclerView.ViewHolder>(
        TalvaNexDiffCallback()
    ) {
    /**
     * Null means no selection. Changing it notifies nothing, so rows already on screen keep the
     * old value until they are rebound.
     */
    private var selectedIndex: Int? = null

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        bindItem(holder as TalvaNexViewHolder, position)
    }

    fun bindItem(
        holder: TalvaNexViewHolder,
        position: Int
    ) {
        val item = currentList[position]
        holder.bind(this, item, selectedIndex)
    }

    /**
     * Ids are the hash of messageId, so two messages with equal hashes share an id.
     */
    override fun getItemId(position: Int): Long = currentList[position].messageId.hashCode().toLong()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TalvaNexViewHolder {
        // The selection is passed when the holder is created and again on every bind.
        return TalvaNexViewHolder.create(parent, reactor, selectedIndex)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun getItemCount(): Int = currentList.size
}
