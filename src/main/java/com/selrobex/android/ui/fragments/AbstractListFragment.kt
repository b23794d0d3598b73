/*
 * Binds a ListView from the fragment's view to item clicks, an empty view and an adapter, without
 * requiring any particular order between creating the view and setting the adapter. The ListView
 * is either the root itself or a child with android.R.id.list. onViewCreated triggers the binding.
 * An adapter set earlier is kept and handed to the list once it exists. onDestroyView clears the
 * view references and any queued focus request so that the next view gets bound fresh. Subclasses
 * react to taps by overriding onListItemClick.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.util.Logger

abstract class AbstractListFragment(
    info: FragmentInfo
) : AbstractPermissionsFragment(info) {
    /**
     * Bound to the main looper, so the focus request posted at the end of ensureListView runs on
     * the UI thread after the current message finishes.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val focusRunnable = Runnable {
        // Reports the list to its parent chain as a view able to take focus; it does nothing once
        // listView has been cleared.
        listView?.let { it.focusableViewAvailable(it) }
    }

    /**
     * The cast holds because this listener is only installed on listView in ensureListView.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
        onListItemClick(parent as ListView, v!!, position, id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Drops a focus request still queued from ensureListView for the view being destroyed.
        handler.removeCallbacks(focusRunnable)
        // Clearing the reference makes the next ensureListView call search the new view instead of
        // keeping the old list.
        listView = null
        listShown = false
        emptyTextView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because view is non-null at this point; ensureListView throws
        // IllegalStateException when it is null.
        ensureListView()
    }

    /**
     * Survives view recreation; an adapter set while no list exists is applied by ensureListView.
     */
    private var listAdapter: ListAdapter? = null
    private var listView: ListView? = null
    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    private var emptyText: CharSequence? = null
    private var listShown: Boolean = false

    /**
     * Binds the list first, then only records the flag, returning early when it already matches.
     */
    private fun setListShown(shown: Boolean, animate: Boolean) {
        ensureListView()
        if (listShown == shown) {
            return
        }
        listShown = shown
    }

    private fun ensureListView() {
        // This early return makes repeated calls cheap once the list is bound.
        if (listView != null) {
            return
        }
        val root: View? = view ?: throw IllegalStateException("Content view not yet created")

        // When the root is the list itself, no empty view is attached.
        if (root is ListView) {
            listView = root
        } else {
            val rawListView: View? = root?.findViewById<View>(android.R.id.list)
            // Tells apart a missing android.R.id.list view from one that is not a ListView,
            // throwing a different message for each.
            if (rawListView !is ListView) {
                if (rawListView == null) {
                    throw RuntimeException(
                        "Your content must have a ListView whose id attribute is " + "'android.R.id.list'"
                    )
                }
                throw RuntimeException(
                    "Content has view with id attribute 'android.R.id.list' " + "that is not a ListView class"
                )
            }
            listView = rawListView
            // An explicit emptyView wins over emptyText.
            if (emptyView != null) {
                rawListView.emptyView = emptyView
            } else if (emptyText != null) {
                emptyTextView?.text = emptyText
                listView?.emptyView = emptyTextView
            }
        }
        listShown = true
        listView?.onItemClickListener = itemClickListener
        if (listAdapter != null) {
            val adapter = listAdapter
            // Clearing the field first makes setListAdapter see no previous adapter; because
            // listShown was just set to true, it only assigns the adapter to the list.
            listAdapter = null
            setListAdapter(adapter!!)
        }
        handler.post(focusRunnable)
    }

    /**
     * Default ignores taps; parameters are the list, the clicked row view, its position and its
     * row id.
     */
    open fun onListItemClick(l: ListView, v: View, i: Int, l1: Long) {
        // no-op
    }

    fun getListAdapter(): ListAdapter? {
        if (isLoggingEnabled) Logger.debug(
            LOG_TAG3,
            "DA inside AbstractListFragment ${javaClass.name}, in getListAdapter "
        )
        return listAdapter
    }

    /**
     * Binds on demand, so calling it before the view exists throws.
     */
    fun getListView(): ListView? {
        ensureListView()
        return listView
    }

    fun setListAdapter(adapter: ListAdapter?) {
        if (isLoggingEnabled) Logger.debug(
            LOG_TAG3,
            "DA inside AbstractListFragment ${javaClass.name}, in setListAdapter ${adapter}"
        )
        // Captured before overwriting, to tell a first adapter from a replacement.
        val hadAdapter = listAdapter != null
        listAdapter = adapter
        val lv = listView
        if (lv != null) {
            lv.adapter = adapter
            // Shows the list only for a first adapter while not yet shown, animating only when the
            // view is attached to a window, that is, when windowToken is non-null.
            if (listShown || hadAdapter) return
            setListShown(true, view?.windowToken != null)
        }
    }

    companion object {
        private const val LOG_TAG3 = "AbstractListFragment"
    }
}
