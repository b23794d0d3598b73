/*
 * Shows a platform time picker seeded from a ReminderItem and, when the user confirms, writes the
 * chosen hour and minute into that item and hands it to the parent fragment through
 * OnTimeSetListener. The companion's show requires the parent to implement the listener and works
 * on the parent's child fragment manager. It does nothing once that manager's state is saved, and
 * it removes any earlier instance under the same tag before adding a new one. The item travels in
 * the fragment arguments, and onCreateDialog reads it back under the same key.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.cores.core_entity.domain.ReminderItem

import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TimePickerDialogFragment(
    private val coroutineScope: CoroutineScope
) : BaseDialogFragment() {

    companion object {
        private val TAG = "TimePickerDialogFragment"

        /**
         * Looks up the fragment by the shared tag, and a null manager or no match does nothing.
         * The commit schedules the removal rather than running it at once.
         */
        fun dismissExistingDialog(fragmentManager: FragmentManager?) {
            fragmentManager?.findFragmentByTag(TAG)?.let {
                fragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            }
        }

        fun show(parentFragment: Fragment, reminderItem: ReminderItem, coroutineScope: CoroutineScope) {
            // Ensure parent fragment implements the required interface
            require(parentFragment is OnTimeSetListener) {
                "Fragment must implement OnTimeSetListener"
            }

            // Use child fragment manager
            val fragmentManager = parentFragment.childFragmentManager

            // Prevent state loss
            if (fragmentManager.isStateSaved) return

            // Dismiss any existing dialog
            dismissExistingDialog(fragmentManager)

            // Create and show the dialog
            TimePickerDialogFragment(coroutineScope).apply {
                // This key must match the one onCreateDialog reads, or the dialog opens with no
                // item.
                arguments = Bundle().apply {
                    putParcelable("reminder_reminder_existing_item", reminderItem)
                }
            }.show(fragmentManager, TAG)
        }
    }

    interface OnTimeSetListener {
        fun onTimeSet(fragment: TimePickerDialogFragment, reminderItem: ReminderItem)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val parentFragment = parentFragment as OnTimeSetListener?
        val existingItem = arguments?.getParcelable("reminder_reminder_existing_item") as ReminderItem?

        return Calendar.getInstance(TimeZone.getDefault()).apply{
            // Calling clear resets every field, so with no item the picker opens at 0:00.
            clear()
            existingItem?.let {
                set(Calendar.HOUR_OF_DAY, existingItem.getIconResId())
                set(Calendar.MINUTE, existingItem.getMinute())
            }
        }.let { calendar ->
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val hostActivity = activity

            var isDarkMode = false
            coroutineScope.launch {
                isDarkMode = DisplayUtils.isNightMode(requireContext())
            }
            // Dark mode picks the device-default dialog theme, while the other branch uses the
            // activity's own theme.
            if (isDarkMode) {
                TimePickerDialog(
                    hostActivity,
                    android.R.style.Theme_DeviceDefault_Dialog,
                    { _, h, m ->
                        existingItem?.let {
                            // The item from the arguments is changed in place before the listener
                            // sees it, and with no item the callback does nothing.
                            existingItem.setHours(h)
                            existingItem.setMinutes(m)
                            parentFragment?.onTimeSet(this, existingItem)
                        }
                    },
                    hour,
                    minute,
                    false
                )
            } else {
                // In both branches the final false asks for a 12-hour clock rather than a 24-hour
                // one.
                TimePickerDialog(
                    hostActivity,
                    { _, h, m ->
                        existingItem?.let {
                            existingItem.setHours(h)
                            existingItem.setMinutes(m)
                            parentFragment?.onTimeSet(this, existingItem)
                        }
                    },
                    hour,
                    minute,
                    false
                )
            }
        }
    }

}
