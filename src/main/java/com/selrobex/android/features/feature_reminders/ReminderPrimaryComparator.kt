/*
 * Orders reminder rows by their ReminderItem's iconResId, ascending, through compareValues. It is
 * the innermost key of the chain that reminderComparator builds in the view model.
 */
package com.selrobex.android.features.feature_reminders

class ReminderPrimaryComparator :
    Comparator<RemindersComposeFragmentViewModel.ReminderItemExpandable> {
    override fun compare(
        o1: RemindersComposeFragmentViewModel.ReminderItemExpandable,
        o2: RemindersComposeFragmentViewModel.ReminderItemExpandable,
    ): Int =
        compareValues(
            o1.reminderItem.iconResId,
            o2.reminderItem.iconResId
        )
}
