/*
 * Adapts a list of RecentlyEatenRow to four row kinds: title, item, show more and empty. Each
 * position's kind comes from the row's viewTypeID, and its stable ID comes from rowId. Binding
 * runs in a coroutine on the supplied scope. onCreateViewHolder passes the fragment, result
 * receiver, scope and show-more action to the holders that need them. submitItems swaps the whole
 * list and refreshes every row.
 */
package com.selrobex.android.adapter

import android.content.Context
import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.CheckedItemsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecentlyEatenAdapter(private val context: Context,
                           private val parentFragment: CheckedItemsView?,
                           private var mItems: List<RecentlyEatenRow>,
                           private val abstractFragment: AbstractFragment,
                           private val resultReceiver: ResultReceiver,
                           private val showMoreAction: Refreshable,
                           private val coroutineScope: CoroutineScope)
    : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    init {
        // Stable IDs make holder.itemId equal the row's rowId, which the check in onBindViewHolder
        // relies on.
        setHasStableIds(true)
    }
    private var searchText: String = ""
    /**
     * Both offsets and searchText keep their initial values in this adapter and are passed as they
     * are to every item row.
     */
    private var firstItemOffset: Int = Int.MIN_VALUE
    private var lastItemOffset: Int = Int.MIN_VALUE

    val fragment: CheckedItemsView?
        get() = parentFragment

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The row and its view type are read before the coroutine starts. A
        // holder of the wrong type is skipped silently by the as? casts.
        val item = mItems[position]
        val viewType = item.rowType.viewTypeID
        coroutineScope.launch {
            // If the holder has been rebound to another row before this coroutine runs, its itemId
            // no longer matches, and this stale bind is dropped.
            if (holder.itemId != item.rowId) return@launch
            when (viewType) {
                RecentlyEatenRowType.Title.viewTypeID -> (holder as? IconTitleViewHolder)?.bindItem(item)
                RecentlyEatenRowType.Item.viewTypeID -> (holder as? MultiAddItemViewHolder)?.bind(parentFragment, item as? RecentlyEatenEntryRow, firstItemOffset, lastItemOffset, searchText)
                RecentlyEatenRowType.ShowMore.viewTypeID -> (holder as? RecentlyEatenShowMoreViewHolder)?.refreshData(item)
                RecentlyEatenRowType.Empty.viewTypeID -> (holder as? EmptyRowViewHolder)?.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Any view type other than the first three, including Empty, gets an EmptyRowViewHolder.
        return when (viewType) {
            RecentlyEatenRowType.Title.viewTypeID -> IconTitleViewHolder.create(parent)
            RecentlyEatenRowType.Item.viewTypeID -> MultiAddItemViewHolder.create(parent, abstractFragment, resultReceiver, coroutineScope)
            RecentlyEatenRowType.ShowMore.viewTypeID -> RecentlyEatenShowMoreViewHolder.create(parent, showMoreAction)
            else -> EmptyRowViewHolder.create(parent)
        }
    }

    fun submitItems(newItems: List<RecentlyEatenRow>) {
        this.mItems = newItems
        // There is no diffing here. Every visible row is rebound against the new list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mItems.size

    override fun getItemViewType(position: Int): Int {
        // viewTypeID is the enum ordinal, so the view types are 0 to 3.
        return mItems[position].rowType.viewTypeID
    }

    override fun getItemId(position: Int): Long {
        return mItems[position].rowId
    }
}
