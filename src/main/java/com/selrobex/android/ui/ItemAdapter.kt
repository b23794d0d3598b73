package com.selrobex.android.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selrobex.android.ViewFactory
import com.selrobex.android.ui.fragments.AbstractListFragment

/**
 * An adapter for building a list of views from a backing array of {@link ViewFactory}.
 * When maxCount is set, at most that many items are shown.
 * */
class ItemAdapter(
    private val context: Context,
    private val listFragment: AbstractListFragment,
    private val adapters: Array<ViewFactory>,
    private var maxCount: Int = Int.MIN_VALUE
) : BaseAdapter() {
    /**
     * Rebuilds the visible rows. Does nothing when the list view is null.
     */
    fun invalidateListView(){
        val listView = listFragment.getListView()
        listView?.invalidateViews()
    }
    /**
     * Int.MIN_VALUE means no limit. Otherwise the count is capped at the array size: maxCount 3
     * with 5 factories gives 3, and maxCount 10 gives 5.
     */
    override fun getCount(): Int = if (maxCount == Int.MIN_VALUE) adapters.size else maxCount.coerceAtMost(adapters.size)
    override fun getItem(i: Int): Any {
        return adapters[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }
    /**
     * convertView is ignored, so a new view is created on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return adapters[position].createView(context, position)
    }

    override fun isEnabled(position: Int): Boolean {
        return adapters[position].isEnabled()
    }
}
