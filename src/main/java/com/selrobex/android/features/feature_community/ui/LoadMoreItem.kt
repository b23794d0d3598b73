/*
 * Provides the "load more" row of a community list shown through FlexibleAdapter. The adapter
 * inflates loadMoreItem, createViewHolder wraps the view in a TextViewHolder, and bindViewHolder
 * passes that holder to bind. Because bind is empty, the row shows only the content of its layout.
 */
package com.selrobex.android.features.feature_community.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class LoadMoreItem(id: Long) : CommunityListItem<RecyclerView.ViewHolder>(id) {
    class TextViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) :
        FlexibleViewHolder(view, adapter) {
        /**
         * Looked up once when the holder is created; bind never writes to it.
         */
        private val textView: TextView = view.findViewById<View>(ViewIds.loadMoreText) as TextView
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The cast holds only while createViewHolder is the source of the holder; any other holder
        // type throws ClassCastException here.
        bind(adapter, holder as TextViewHolder, position, payloads)
    }

    /**
     * Sets nothing on the holder, so position and payloads have no effect on the row.
     */
    fun bind(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: TextViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): TextViewHolder = TextViewHolder(view, adapter)

    override fun getLayoutRes(): Int =
        LayoutIds.loadMoreItem
}
