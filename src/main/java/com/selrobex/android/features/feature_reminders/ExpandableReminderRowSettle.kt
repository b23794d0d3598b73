package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.core.a1_2

/**
 * Collapsed items never reach the callback, and it fires at most once per call, with the item
 * passed in.
 */
@Suppress("detekt:UnusedPrivateMember")
internal suspend fun expandableReminderRowSettle(
    reminderItem: RemindersComposeFragmentViewModel.ReminderUiItem,
    expandState: a1_2<Boolean>,
    onExpandSettled: (RemindersComposeFragmentViewModel.ReminderUiItem) -> Unit
) {
    // Report only once the expand animation has come to rest in the expanded state
    if (!reminderItem.isExpanded || !expandState.h() || !expandState.a()) return

    onExpandSettled(reminderItem)
}
