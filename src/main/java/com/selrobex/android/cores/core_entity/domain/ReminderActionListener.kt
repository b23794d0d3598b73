package com.selrobex.android.cores.core_entity.domain

/** What the reminders list does when a reminder row is changed or acted on. */
interface ReminderActionListener {
    fun onItemStateChanged(item: ReminderItem?, enabled: Boolean, span: Int)
    fun showEditDialog(item: ReminderItem?)
    fun onItemSaved(item: ReminderItem?)
    fun onItemToggled(reminderItem: ReminderItem, enabled: Boolean)
    fun showActionDialog(item: ReminderItem?)
    fun onItemDeleted(item: ReminderItem?)
    fun showTimePicker(item: ReminderItem?)
}

/** The rows' click handler under the name the list items take it by. */
typealias ReminderClickListener = ReminderActionListener
