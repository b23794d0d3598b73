/*
 * Keeps the list of ReminderEntry rows behind a RecyclerView and turns each list change into the
 * matching RecyclerView notification. Every entry held in the list has the adapter's internal
 * listener attached, and entries taken out are detached, so row events reach the outer listener
 * and refresh the right position. When an entry is replaced, its saved state moves to the new
 * entry through a Bundle; in setItems this happens only when stable ids are on. Binding runs as a
 * coroutine in the supplied scope, so onBindViewHolder returns before the row is filled.
 */
package com.selrobex.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.cores.core_entity.domain.ItemHolderListener
import com.selrobex.android.cores.core_entity.domain.ItemListener
import com.selrobex.android.cores.core_network.util.ItemListProvider
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReminderItemAdapter(private val coroutineScope: CoroutineScope) : RecyclerView.Adapter<ReminderItemAdapter.BaseItemHolder>(), ItemListProvider {
    /**
     * Stores the bound item before calling the subclass hook, so getItem already returns the new
     * item while onBindItem runs.
     */
    abstract class BaseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var item: ItemHolder? = null
        fun getItem(): ItemHolder? {
            return item
        }

        suspend fun bindItem(item: ItemHolder) {
            this.item = item
            onBindItem(item)
        }

        protected abstract suspend fun onBindItem(item: ItemHolder)
    }

    /**
     * setItems assigns the caller's list object here, so that same list becomes the backing list.
     */
    private var items: MutableList<ReminderEntry> = ArrayList()
    private var listener: ItemListener? = null
    /**
     * Attached to every entry in the list; each event is forwarded to the outer listener, then the
     * entry's row is refreshed if the entry is still present.
     */
    private val itemListener: ItemListener = object : ItemHolderListener {
        // Expanding or collapsing a row is passed on to an outer listener that hears state changes.
        override fun onItemStateChanged(itemHolder: ItemHolder) {
            (listener as? ItemHolderListener)?.onItemStateChanged(itemHolder)
        }

        override fun onItemChanged(itemHolder: ItemHolder, payload: Any) {
            if (null != listener) {
                listener!!.onItemChanged(itemHolder, payload)
            }
            // indexOf gives -1 once the entry has left the list, so no stale position is notified.
            val index = items.indexOf(itemHolder)
            if (index != -1) {
                notifyItemChanged(index, payload)
            }
        }

        override fun onItemRemoved(itemHolder: ItemHolder) {
            if (null != listener) {
                listener!!.onItemRemoved(itemHolder)
            }
            val index = items.indexOf(itemHolder)
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Passing the list already held does nothing. Passing null keeps the current list and its
     * listeners but still triggers a full refresh.
     */
    fun setItems(newItems: MutableList<ReminderEntry>?): ReminderItemAdapter {
        val oldItems = items
        if (oldItems !== newItems) {
            if (newItems != null) oldItems.forEach { oldItem -> oldItem.detachListener(itemListener) }
            if (newItems != null && super.hasStableIds()) {
                // Carry saved state over to new items that share an id with an old one
                val bundle = Bundle()
                newItems.forEach { newItem: ReminderEntry ->
                    for (oldItem in oldItems) {
                        // Each new entry takes state from the first old entry with the same
                        // itemId; an entry kept by reference is skipped because it already holds
                        // its own state.
                        if (newItem.itemId() == oldItem.itemId() && newItem !== oldItem) {
                            // One Bundle serves every pair, so it is cleared to keep keys from an
                            // earlier pair out of this restore.
                            bundle.clear()
                            oldItem.saveState(bundle)
                            newItem.restoreState(bundle)
                            break
                        }
                    }
                }
            }
            newItems?.forEach { newItem: ReminderEntry -> newItem.attachListener(itemListener) }
            if (newItems != null) {
                items = newItems
            }
            notifyDataSetChanged()
        }
        return this
    }

    /**
     * Only the upper end is clamped: with 3 items, i = 10 inserts at 3 and notifies position 3.
     */
    fun insertItem(i: Int, itemHolder: ReminderEntry): ReminderItemAdapter {
        itemHolder.attachListener(itemListener)
        val index = min(i, items.size)
        items.add(index, itemHolder)
        notifyItemInserted(index)
        return this
    }

    /**
     * With both indexes, the old entry's state moves to the replacement in place, that row is
     * refreshed with the invalidIndex payload, and the entry is then moved. With only oldIndex,
     * the entry being replaced is found by id rather than by position before the slot is
     * overwritten, and the whole list is refreshed.
     */
    fun updateItem(oldIndex: Int, newIndex: Int, updatedItemHolder: ReminderEntry): ReminderItemAdapter {
        updatedItemHolder.attachListener(itemListener)
        val hasOldIndex = oldIndex >= 0
        val hasNewIndex = newIndex >= 0
        if (hasOldIndex && hasNewIndex) {
            val oldItemHolder = items[oldIndex]
            val bundle = Bundle()
            oldItemHolder.saveState(bundle)
            oldItemHolder.detachListener(itemListener)
            updatedItemHolder.restoreState(bundle)
            items[oldIndex] = updatedItemHolder
            notifyItemChanged(
                oldIndex, ReminderExpandViewHolder.invalidIndex
            )
            items.removeAt(oldIndex)
            items.add(newIndex, updatedItemHolder)
            notifyItemMoved(oldIndex, newIndex)
        } else if (hasOldIndex && !hasNewIndex) {
            val oldItemHolder = findItemById(updatedItemHolder.itemId())
            val bundle = Bundle()
            oldItemHolder?.saveState(bundle)
            updatedItemHolder.restoreState(bundle)
            oldItemHolder?.detachListener(itemListener)
            items[oldIndex] = updatedItemHolder
            notifyDataSetChanged()
        } else {
            // Reached whenever oldIndex is negative, whatever newIndex is.
            throw IllegalStateException("Update item operation should have at least oldindex")
        }
        return this
    }

    /**
     * Matches by equality through indexOf; an entry not in the list is ignored.
     */
    fun removeItem(itemHolder: ReminderEntry): ReminderItemAdapter {
        val index = items.indexOf(itemHolder)
        if (index >= 0) {
            val oldItem = items.removeAt(index)
            oldItem.detachListener(itemListener)
            notifyItemRemoved(index)
        }
        return this
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    fun findItemById(id: Long): ReminderEntry? {
        for (o in items) {
            if (o.itemId() == id) {
                return o
            }
        }
        return null
    }

    fun indexOfItemId(id: Long): Int {
        var i = 0
        for (o in items) {
            if (o.itemId() == id) {
                return i
            }
            i++
        }
        // A missing id gives Int.MIN_VALUE, not -1; findItemById returns null for the same case.
        return Int.MIN_VALUE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Without stable ids every row reports NO_ID.
        return if (super.hasStableIds()) {
            val item = items[position]
            item.itemId()
        } else {
            RecyclerView.NO_ID
        }
    }

    override fun getItemList(): List<ReminderEntry> {
        return items
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return item.viewType()
    }

    fun bindItemHolder(holder: BaseItemHolder, position: Int) {
        val item = items[position]
        coroutineScope.launch {
            // The item is read when the bind is requested, not when the coroutine runs.
            holder.bindItem(item)
        }
    }

    override fun onBindViewHolder(holder: BaseItemHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        // The view type doubles as the layout resource inflated for it, and only the two known
        // layouts are accepted; the expanded holder also receives the parent's current width.
        return if (viewType == ReminderExpandViewHolder.defaultLayout) {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            ReminderExpandViewHolder(view, parent.width)
        } else if (viewType == ReminderCollapseViewHolder.resourceId) {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            ReminderCollapseViewHolder(view)
        } else {
            throw IllegalStateException("unknown view type")
        }
    }
}
