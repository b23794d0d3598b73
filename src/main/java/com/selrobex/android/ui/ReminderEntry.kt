package com.selrobex.android.ui

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.cores.core_entity.domain.ReminderClickListener
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.util.ReminderListItem

/**
 * One row of the reminders list: the reminder, the handler its clicks go to, and whether the row
 * is expanded. The expanded row uses the expanded layout as its view type; the expanded state is
 * carried over to the row that replaces this one through saveState/restoreState.
 */
class ReminderEntry(
    val item: ReminderItem?,
    val actionListener: ReminderClickListener?
) : ItemHolder(), ReminderListItem {
    private var expanded = false

    /** The reminder's row id, which is also the row's stable id. */
    fun getReminderId(): Long = item?.getTimeMillis() ?: -1L

    override fun itemId(): Long = getReminderId()

    fun isExpanded(): Boolean = expanded

    fun viewType(): Int =
        if (expanded) ReminderExpandViewHolder.defaultLayout else ReminderCollapseViewHolder.resourceId

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    fun toggle() = setExpanded(!expanded)

    /** Tells the list that this row changed, with the payload the expanded row animates by. */
    fun notifyChanged(payload: Any) = notifyItemChanged(payload)

    private fun setExpanded(value: Boolean) {
        if (expanded == value) return
        expanded = value
        // The new expanded state is the payload; the row is rebound with the other view type.
        notifyItemChanged(value)
        notifyItemStateChanged()
    }

    override fun saveState(bundle: Bundle) {
        bundle.putBoolean(KEY_EXPANDED, expanded)
    }

    override fun restoreState(bundle: Bundle) {
        expanded = bundle.getBoolean(KEY_EXPANDED, false)
    }

    companion object {
        private const val KEY_EXPANDED = "reminder_entry_expanded"
    }
}
