/*
 * Turns user actions on reminder rows into either a dialog opened on the reminders fragment or a
 * change report to the optional listener. The show methods open the edit, action or time-picker
 * dialog for a non-null item. The state, toggle, save, delete and select methods update the item
 * or pass it to notifyChanged, each with its own flags. addNewReminder creates an item and reports
 * it through notifyAdded. Null items are ignored, and with no listener every report does nothing.
 */
package com.selrobex.android.notification

import android.content.Context
import com.selrobex.android.FeatureFlags
import com.selrobex.android.cores.core_entity.domain.ReminderActionListener
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.dialogs.ReminderActionDialogFragment
import com.selrobex.android.dialogs.ReminderEditDialogFragment
import com.selrobex.android.dialogs.TimePickerDialogFragment
import com.selrobex.android.ui.fragments.RemindersFragment
import com.selrobex.android.util.Logger

/**
 * Handles all click operations for reminder items.
 */
class ReminderClickHandler internal constructor(
    private val mFragment: RemindersFragment,
    private val changeListener: ReminderChangeListener?,
    private val mScrollHandler: ScrollHandler
) : ReminderActionListener {

    companion object {
        private const val TAG = "ReminderClickHandler"
        private const val KEY_PREVIOUS_DAY_MAP = "previousDayMap"
    }

    /**
     * The new enabled state and span are applied to the item before it is reported, so the
     * listener sees the updated values; the report sets only the reminder flag.
     */
    override fun onItemStateChanged(item: ReminderItem?, enabled: Boolean, span: Int) {
        item?.let {
            it.updateState(enabled, span)
            if (FeatureFlags.Companion.get().isDAInspectingReminderUpdate) {
                Logger.instance.d(TAG, "DA is inspecting update, ${it.debugInfo()}")
            }
            changeListener?.notifyChanged(it, notify = false, reminder = true, refetch = false)
        }
    }

    override fun showEditDialog(item: ReminderItem?) {
        item?.let { ReminderEditDialogFragment.show(mFragment, it) }
    }

    override fun onItemSaved(item: ReminderItem?) {
        if (item != null) {
            changeListener?.notifyChanged(item, notify = false, reminder = false, refetch = false)
        }
    }

    /**
     * Nothing happens when the value already matches, so repeated toggles with the same value send
     * no report. The new enabled value is also passed as the notify flag: turning a reminder on
     * notifies, turning it off does not.
     */
    override fun onItemToggled(reminderItem: ReminderItem, enabled: Boolean) {
        if (enabled != reminderItem.isEnabled) {
            reminderItem.isEnabled = enabled
            changeListener?.notifyChanged(reminderItem, reminderItem.isEnabled, reminder = true, refetch = false)
        }
    }

    override fun showActionDialog(item: ReminderItem?) {
        item?.let { ReminderActionDialogFragment.show(mFragment, it) }
    }

    override fun onItemDeleted(item: ReminderItem?) {
        if (item != null) {
            changeListener?.notifyChanged(item, notify = false, reminder = false, refetch = false)
        }
    }

    override fun showTimePicker(item: ReminderItem?) {
        item?.let { TimePickerDialogFragment.show(mFragment, it, mFragment) }
    }

    /**
     * Context and type are passed to ReminderItem.create exactly as given, null included, and the
     * created item goes straight to notifyAdded.
     */
    suspend fun addNewReminder(context: Context?, type: ReminderType?) {
        val newItem = ReminderItem.create(context, type)
        changeListener?.notifyAdded(newItem)
    }

    /**
     * Scrolls to the item's id before reporting it. This is the only method here that sets refetch
     * to true.
     */
    internal fun onItemSelected(item: ReminderItem?) {
        item?.let {
            mScrollHandler.scrollToItem(it.getId())
            changeListener?.notifyChanged(it, notify = true, reminder = false, refetch = true)
        }
    }
}
