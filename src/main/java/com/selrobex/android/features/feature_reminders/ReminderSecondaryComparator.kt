/*
 * Breaks ties of the wrapped comparator by ReminderItem.minute. The wrapped result wins unless it
 * is 0, and compareValues puts a null minute before any value. Example: equal icons with minutes
 * 45 and 10 put the 10 first.
 */
package com.selrobex.android.features.feature_reminders

class ReminderSecondaryComparator(
    private val comparator: Comparator<RemindersComposeFragmentViewModel.ReminderItemExpandable>,
) :
    Comparator<RemindersComposeFragmentViewModel.ReminderItemExpandable> {
    override fun compare(
        o1: RemindersComposeFragmentViewModel.ReminderItemExpandable?,
        o2: RemindersComposeFragmentViewModel.ReminderItemExpandable?,
    ): Int = comparator.compare(o1, o2).takeIf { it != 0 }
        ?: compareValues(
            o1?.reminderItem?.minute,
            o2?.reminderItem?.minute
        )
}
