/*
 * Supplies section header rows for notification lists in FlexibleAdapter, implementing IHeader so
 * the adapter can treat it as a header. Binding writes only headerText into the holder's text
 * view. utcDate is mutable and is read by neither binding nor equality. Two headers with the same
 * text compare equal whatever their dates.
 */
package com.selrobex.android.features.feature_community.ui

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.FlexibleViewHolder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

/**
 * Header item for notification list sections, with the UTC date of its section when known.
 */
class NotificationHeaderItem(
    private val headerText: String,
    var utcDate: String? = null,
) : AbstractFlexibleItem<NotificationHeaderItem.HeaderViewHolder>(), IHeader<NotificationHeaderItem.HeaderViewHolder> {
    /**
     * Delegates straight to bindHeader; the holder already has the HeaderViewHolder type.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HeaderViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        bindHeader(adapter, holder as HeaderViewHolder, position, payloads)
    }

    /**
     * Ignores position and payloads and always sets the full header text, so a partial rebind
     * still shows the current text.
     */
    fun bindHeader(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HeaderViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        holder.textView.text = headerText
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
    ): HeaderViewHolder = HeaderViewHolder(view, adapter)

    /**
     * Equality compares only headerText, so headers with the same text but different dates
     * count as equal.
     */
    override fun equals(other: Any?): Boolean = if (other is NotificationHeaderItem) {
        other.headerText == headerText
    } else false

    /**
     * Layout the adapter inflates before createViewHolder wraps the view.
     */
    @LayoutRes
    override fun getLayoutRes(): Int = LayoutIds.notificationHeaderItem

    /**
     * Passes false for FlexibleViewHolder's sticky-header flag, so this holder does not set itself
     * up as a sticky header.
     */
    class HeaderViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
    ) : FlexibleViewHolder(view, adapter, false) {
        val textView: TextView = view.findViewById<View>(ViewIds.headerText) as TextView
    }
}
