/*
 * Asks the wrapped comparator first and compares reminderType.customOrdinal only when that returns
 * 0, so the type is the last tie-breaker. A null type sorts before any ordinal. In
 * reminderComparator it wraps ReminderSecondaryComparator, giving the order icon, then minute,
 * then type.
 */
package com.selrobex.android.features.feature_reminders

class ReminderTypeComparator(
    private val comparator: Comparator<RemindersComposeFragmentViewModel.ReminderItemExpandable>,
) :
    Comparator<RemindersComposeFragmentViewModel.ReminderItemExpandable> {
    override fun compare(
        o1: RemindersComposeFragmentViewModel.ReminderItemExpandable?,
        o2: RemindersComposeFragmentViewModel.ReminderItemExpandable?,
    ): Int =
        comparator.compare(o1, o2).takeIf { it != 0 }
            ?: compareValues(
                o1?.reminderItem?.reminderType?.customOrdinal,
                o2?.reminderItem?.reminderType?.customOrdinal
            )
}
