/*
 * After waiting one frame, checks whether the first expanded reminder is among the visible list
 * items. If it is not, the function stores its id in the shared scroll-target state for other code
 * to act on. When nothing is expanded, it returns without changing anything.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

private suspend fun settleScroll(
    uiState: State<RemindersComposeFragmentViewModel.ScreenState>,
    listState: LazyListState,
    settledScrollTargetId: MutableState<Long?>
) {
    val target = uiState.value.reminderItems.firstOrNull { it.isExpanded } ?: return
    // Wait one frame so the list layout reflects the current state
    withFrameNanos { }
    val targetId = target.reminder.id
    // The test compares list item keys with reminder ids, so it only works if the list is keyed by
    // reminder id.
    val alreadyOnScreen = listState.layoutInfo.visibleItemsInfo.any { it.key == targetId }
    if (!alreadyOnScreen) {
        settledScrollTargetId.value = targetId
    }
}
