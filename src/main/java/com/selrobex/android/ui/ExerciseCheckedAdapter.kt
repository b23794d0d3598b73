package com.selrobex.android.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selrobex.android.ListRow
import com.selrobex.android.ui.fragments.AbstractListFragment

/**
 * Shows a list fragment's checkable rows: each [ListRow] builds its own view and keeps its own
 * checked state, so [refresh] only has to redraw the rows after a state changed.
 */
class ExerciseCheckedAdapter(
    private val context: Context,
    private val listFragment: AbstractListFragment,
    private val rows: Array<ListRow>
) : BaseAdapter() {

    /**
     * Rebuilds the visible rows from their current state. Does nothing when the list view is null.
     */
    fun refresh() {
        listFragment.getListView()?.invalidateViews()
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        rows[position].createView(context, position)

    override fun isEnabled(position: Int): Boolean = rows[position].isEnabled()
}
